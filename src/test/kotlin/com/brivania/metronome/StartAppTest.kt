package com.brivania.metronome

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * The start: MainActivity -> MyApp -> NavGraph at `advertise`, then home. Also the README's start command: it writes a
 * picture of the screen to the file named by -Dapp.screen (default target/screen-start.png).
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest {
    /**
     * An empty rule attaches to the activity that ActivityScenario launches instead of starting
     * its own.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun appStartsThroughTheSplashToHome() {
        // use closes the scenario, destroying the activity, after the screenshot is taken.
        AppTestSupport.launch().use { scenario ->
            compose.waitUntil(20_000) { compose.onAllNodes(hasText("我的")).fetchSemanticsNodes().isNotEmpty() }
            // Taken only after the home text appears, so the picture shows home and not the
            // splash.
            AppTestSupport.screenshot(scenario, File(System.getProperty("app.screen", "target/screen-start.png")))
        }
    }
}
