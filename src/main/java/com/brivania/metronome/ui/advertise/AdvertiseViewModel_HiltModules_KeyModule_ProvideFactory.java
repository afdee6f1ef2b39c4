/*
 * Exposes KeyModule.provide as a Factory<String> through one lazily created shared instance; every
 * get returns the view model's class name.
 */
package com.brivania.metronome.ui.advertise;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AdvertiseViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
    @Override
    public String get() {
        return provide();
    }

    public static AdvertiseViewModel_HiltModules_KeyModule_ProvideFactory create() {
        return AdvertiseViewModel_HiltModules_KeyModule_ProvideFactory.InstanceHolder.INSTANCE;
    }

    public static String provide() {
        // checkNotNullFromProvides fails on a null result from the @Provides method instead of
        // letting null enter the set.
        return Preconditions.checkNotNullFromProvides(AdvertiseViewModel_HiltModules.KeyModule.provide());
    }

    private static final class InstanceHolder {
        private static final AdvertiseViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AdvertiseViewModel_HiltModules_KeyModule_ProvideFactory();
    }
}
