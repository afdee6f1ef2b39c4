/*
 * Tests the advertise start route: the policy dialog, the start-up config and statistics, the
 * splash ad and the guide. Each test seeds the DataStore through AppTestSupport.launch.
 * newStartUpConfig clears ContrastBackend's single instance, so the next getInstance runs the
 * config again against the shared server. Tests read the server's download and statistics counts
 * before launching and wait for them to grow. configStored treats both TRIAL_TIMES and IS_VIP
 * being present as the end of the config. clickPart taps a word inside a clickable text by using
 * its text layout.
 */
package com.brivania.metronome.splash

import android.provider.Settings
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brivania.metronome.AppTestSupport
import com.brivania.metronome.AppTestSupport.prefs
import com.brivania.metronome.MainActivity
import com.brivania.metronome.R
import com.velrinex.backend.ContrastBackend
import com.velrinex.backend.constants.PreferencesKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/** The start route `advertise`: policy dialog, start-up config and statistics, splash ad, guide. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SplashTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * One server for the whole JVM, so its counters only ever grow, and tests compare them to a
     * value read before launching.
     */
    private val server = AppTestSupport.server
    private val home = "我的"

    @Test
    fun firstRunPolicyLinksOpenTheTextsAndAgreeStartsTheConfig() {
        newStartUpConfig()
        // Read after the reset and before launching, so only this launch's downloads count.
        val downloads = server.downloadCount()
        AppTestSupport.launch { it[PreferencesKeys.POLICY_FLAG] = false }.use { scenario ->
            val text = AppTestSupport.context.getString(R.string.policy_text)
            await(text)
            clickPart(text, AppTestSupport.context.getString(R.string.user_agreement))
            await("用户协议")
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            await(text)
            clickPart(text, AppTestSupport.context.getString(R.string.privacy_policy))
            await("节拍器专业工坊隐私政策")
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            await(text)
            // While the dialog waits for consent, no download has been made, even after both links
            // were opened.
            assertEquals(downloads, server.downloadCount())

            compose.onNodeWithText("同意").performClick()
            await(home)
            assertEquals(true, prefs()[PreferencesKeys.POLICY_FLAG])
            // The config starts only after 同意, and the test waits for both a download and the
            // stored answers.
            compose.waitUntil(20_000) { server.downloadCount() > downloads && configStored() }
            // TRIAL_TIMES must equal the try_num field of the server's switch row 2.
            assertEquals(server.switchRow(2)["try_num"], prefs()[PreferencesKeys.TRIAL_TIMES])
        }
    }

    @Test
    fun policyCancelStoresNothingAndClosesTheApp() {
        AppTestSupport.launch { it[PreferencesKeys.POLICY_FLAG] = false }.use { scenario ->
            await("不同意")
            compose.onNodeWithText("不同意").performClick()
            // Polls isFinishing on the main thread, since the activity closes after the tap
            // returns.
            compose.waitUntil(20_000) { var finishing = false; scenario.onActivity { finishing = it.isFinishing }; finishing }
            assertFalse(shown(home))
            // The policy flag stays false as seeded, so the next start shows the dialog again.
            assertEquals(false, prefs()[PreferencesKeys.POLICY_FLAG])
        }
    }

    @Test
    fun splashAdShowsWhenTheSwitchIsOnAndSkipGoesHome() {
        AppTestSupport.launch { it[PreferencesKeys.AD_SWITCH] = true }.use { scenario ->
            val views = ArrayList<View>()
            compose.waitUntil(20_000) {
                // The skip button is a View, not a Compose node, so it is looked up in the
                // window's views. Found views are added to views, and the loop stops at the first
                // non-empty result.
                scenario.onActivity { it.window.decorView.findViewsWithText(views, "跳过", View.FIND_VIEWS_WITH_TEXT) }
                views.isNotEmpty()
            }
            // The ad comes before home.
            assertFalse(shown(home))
            scenario.onActivity { views[0].performClick() }
            await(home)
        }
    }

    @Test
    fun firstLaunchShowsTheGuideThenHomeAndLaterLaunchesGoHome() {
        AppTestSupport.launch { it.remove(PreferencesKeys.FIRST_LAUNCH) }.use {
            await("开始使用")
            // FIRST_LAUNCH is already stored as false while the guide is still showing.
            assertEquals(false, prefs()[PreferencesKeys.FIRST_LAUNCH])
            compose.onNodeWithText("开始使用").performClick()
            await(home)
        }
        // Launches without AppTestSupport.launch, so the false FIRST_LAUNCH from the first launch
        // stays and the guide is skipped.
        ActivityScenario.launch(MainActivity::class.java).use {
            await(home)
            assertFalse(shown("开始使用"))
        }
    }

    @Test
    fun startUpReportsStatistics() {
        newStartUpConfig()
        val reports = server.statisticsCount()
        AppTestSupport.launch().use {
            await(home)
            compose.waitUntil(20_000) { server.statisticsCount() > reports && configStored() }
        }
    }

    @Test
    fun failingBackendStillReachesHome() {
        newStartUpConfig()
        // Reset in finally, because the server is shared with every later test in the JVM.
        server.setFailing(true)
        try {
            AppTestSupport.launch { it[PreferencesKeys.IS_VIP] = true }.use {
                await(home)
                // The config did run against the refusing server: its VIP answer stores false.
                compose.waitUntil(20_000) { prefs()[PreferencesKeys.IS_VIP] == false }
                // launch cleared TRIAL_TIMES, and a failing server leaves it unset.
                assertNull(prefs()[PreferencesKeys.TRIAL_TIMES])
            }
        } finally {
            server.setFailing(false)
        }
    }

    /**
     * ContrastBackend is one per process: drop it so the splash's getInstance runs the config again
     * (with a device id: Robolectric's settings start each test without one).
     */
    private fun newStartUpConfig() {
        // Runs the one-time config first, so its answers can't arrive during this test.
        AppTestSupport.startUpConfigOnce()
        Settings.Secure.putString(AppTestSupport.context.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // Sets the private static field instance to null through reflection.
        ContrastBackend::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun configStored() = prefs()[PreferencesKeys.TRIAL_TIMES] != null && prefs()[PreferencesKeys.IS_VIP] != null

    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    private fun await(text: String) = compose.waitUntil(20_000) { shown(text) }

    /** Taps the [part] of the clickable [text]. */
    private fun clickPart(text: String, part: String) {
        val node = compose.onNodeWithText(text)
        val layouts = mutableListOf<TextLayoutResult>()
        // The text layout action fills layouts, and its first result is used to find the word's
        // position.
        node.fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
        // Takes the box of the part's second character, so the tap lands inside the link. For a
        // part at index 10 that is character 11. A part that isn't found gives index -1, and the
        // tap goes to character 0.
        val box = layouts.first().getBoundingBox(text.indexOf(part) + 1)
        node.performTouchInput { click(box.center) }
    }
}
