package com.calvolin.metronome

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Robolectric runner for every test (surefire sets android.junit.runner to it): a JVM loads libmetronome for one
 * class loader only, and Robolectric gives each configuration (e.g. @GraphicsMode) its own, so MetronomePlayer
 * comes from the test class path, one engine for all of them, as on a phone one per process.
 */
class SharedEngineRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    /**
     * Taking the class from the parent loader keeps one copy of it. A second copy would load
     * libmetronome again, and the JVM refuses a native library already loaded by another class
     * loader.
     */
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquireClass(MetronomePlayer::class.java.name)
            .build()
}
