/*
 * Drives the training screens through Compose UI tests on Robolectric and checks one TrainingState
 * rule directly. Each UI test seeds preferences, launches the app with AppTestSupport.launch and
 * reaches the training list with openTrainingList, then opens a level with openLevel. The scoring
 * test pauses the Compose clock, and watchPads reads each beat's side from the pad that shrinks.
 * tap then answers on that side. Star levels are stored as a 30-byte array per training type, one
 * byte per level.
 */
package com.brivania.metronome.training

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brivania.metronome.AppTestSupport
import com.brivania.metronome.exam.texts
import com.brivania.metronome.ui.training.TrainingType
import com.brivania.metronome.ui.training.repository.TrainingDataStoreKey
import com.brivania.metronome.ui.training.state.TrainingLevelStarsState
import com.brivania.metronome.ui.training.state.TrainingState
import com.velrinex.backend.constants.PreferencesKeys
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(AndroidJUnit4::class)
class TrainingTest {
    /**
     * An empty rule: AppTestSupport.launch starts each activity, and the rule only finds and
     * drives its nodes.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Parent job for the TrainingState scope in the last test, cancelled after each test so its
     * coroutines end with it.
     */
    private val job = Job()

    /**
     * Robolectric's MediaPlayer shadow needs media info for every data source; this gives each one
     * a 500 ms duration and no preparation delay.
     */
    @Before
    fun sounds() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }

    @After
    fun stop() = job.cancel()

    /**
     * True once at least one node carries the text, so it can be polled inside waitUntil without
     * an assertion failing.
     */
    private fun has(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    private fun openTrainingList() {
        // The home screen can take a while to compose on first launch, hence the longer wait.
        compose.waitUntil(20_000) { has("我的") }
        // onNode must match exactly one node, so this matcher is expected to be unique on the home
        // screen.
        compose.onNode(hasContentDescription("") and hasClickAction()).performClick()
        compose.onNode(hasText("练习")).performClick()
        // A type with no stored stars shows level 1, so this also marks the list as loaded.
        compose.waitUntil(10_000) { has("等级:1") }
    }

    private fun openLevel(level: Int) {
        // Scrolls the scrollable list until the level's node is composed and on screen, so the
        // click below has a target.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Lv.$level"))
        compose.onNode(hasText("Lv.$level")).performClick()
    }

    @Test
    fun trainingListShowsBothTypesWithTheirLevelFromTheStarsAndTheBanner() {
        // Seeds the Follow stars as [3, 2, 0, …] (levels 1 and 2 hold stars), which the list is
        // expected to show as 等级:2.
        AppTestSupport.launch { it[TrainingDataStoreKey.trainingFollowLevelKey] = ByteArray(30).also { b -> b[0] = 3; b[1] = 2 } }.use { scenario ->
            openTrainingList()
            compose.waitUntil(10_000) { has("等级:2") }
            // Polls the activity's texts() until the banner text 广告 appears.
            AppTestSupport.idleUntil { var t = emptyList<String>(); scenario.onActivity { t = it.texts() }; "广告" in t }
            // The first Image opens the first type's level list.
            compose.onAllNodes(hasContentDescription("Image")).onFirst().performClick()
            compose.waitUntil(10_000) { has("听音模仿") && has("Lv.1") }

            // The list's star collectors ended with it: a change of the store reaches the level list's alone.
            val tag = TrainingLevelStarsState::class.java.name
            // Each log line under TrainingLevelStarsState's class name that starts with "[" counts
            // as one star emission.
            val stars = { ShadowLog.getLogsForTag(tag).count { it.msg.startsWith("[") } }
            val before = stars()
            // Zeroing every level's stars is the store change that should reach only the open
            // level list's collector.
            AppTestSupport.edit { it[TrainingDataStoreKey.trainingFollowLevelKey] = ByteArray(30) }
            AppTestSupport.idleUntil { stars() > before }
            // The half-second real-time wait gives any other collector still alive time to log
            // too, so the exact count below would catch it.
            Thread.sleep(500)
            compose.waitForIdle()
            assertEquals(before + 1, stars())
        }
    }

    @Test
    fun levelListHas30LevelsAndGatesLevel4AndUp() {
        AppTestSupport.launch { it[PreferencesKeys.PAY_SWITCH] = true }.use { scenario ->
            openTrainingList()
            // The second Image opens the other training type.
            compose.onAllNodes(hasContentDescription("Image"))[1].performClick()
            compose.waitUntil(10_000) { has("跟上节拍") }
            // Scrolling to Lv.30 fails if the list has no 30th level.
            compose.onNode(hasScrollAction()).performScrollToNode(hasText("Lv.30"))
            openLevel(4)
            // With PAY_SWITCH on, level 4 opens the membership screen instead of the level.
            compose.waitUntil(10_000) { has("开通会员") }
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            openLevel(3)
            compose.waitUntil(10_000) { has("第3关（简单)") }
        }
    }

    /** The replay button (its label 重播 is cleared from semantics by ExtendedFloatingActionButton) beside the back button. */
    private fun replayShown() = compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).fetchSemanticsNodes().size == 2

    private fun pads() = compose.onAllNodes(hasContentDescription("GU") or hasContentDescription("DIAOCA"))

    /** Watches the pattern play as the user sees it: the pad of each beat shrinks while it sounds; gives the sides. */
    private fun watchPads(): List<Boolean> {
        // rest is the widest pad width seen so far, taken as the unpressed size.
        var rest = 0f
        val sides = mutableListOf<Boolean>()
        var down = false
        var t = 0
        // Stops only after at least four beats and once the replay button is back, which marks the
        // end of the pattern.
        while (sides.size < 4 || !replayShown()) {
            // 300 steps of 48 ms cap the wait at about 14.4 s of Compose time.
            check(t++ < 300)
            compose.mainClock.advanceTimeBy(48)
            val widths = pads().fetchSemanticsNodes().map { it.boundsInRoot.width }
            rest = maxOf(rest, widths.maxOrNull() ?: 0f)
            // A pad counts as pressed when it is under 97% of its resting width; e.g. rest 100 and
            // widths [95, 100] give [true, false], a left beat.
            val pressed = widths.map { it < rest * 0.97f }
            // Records only the rising edge, when some pad shrinks after none was shrunk, so one
            // beat adds one side even across several frames.
            if (pressed.any { it } && !down) sides += pressed[0]
            down = pressed.any { it }
        }
        return sides
    }

    /**
     * Pad 0 is the left pad; a plain down and up at its center is one tap.
     */
    private fun tap(left: Boolean) = pads()[if (left) 0 else 1].performTouchInput { down(center); up() }

    @Test
    fun trainingScoresEveryGroupsHitsButNotMissesWrongSidesOrLateTapsAndOffersTheNextLevel() {
        AppTestSupport.launch().use {
            openTrainingList()
            compose.onAllNodes(hasContentDescription("Image")).onFirst().performClick()
            compose.waitUntil(10_000) { has("Lv.1") }
            // From here the test moves time itself, so watchPads sees every frame of the pattern.
            compose.mainClock.autoAdvance = false
            openLevel(1)
            val first = watchPads()
            first.take(3).forEach { tap(it) } // a beat without its tap: the group fails and plays again
            assertEquals(first, watchPads())
            first.forEachIndexed { i, left -> tap(if (i == 3) !left else left) } // wrong side: 3 of 4
            // The 3 s are real time while the Compose clock stays paused, yet the fourth tap still
            // counts as late.
            watchPads().forEachIndexed { i, left -> if (i == 3) Thread.sleep(3_000); tap(left) } // late: 3 of 4
            watchPads().forEach { tap(it) } // the last group: 4 of 4
            compose.mainClock.autoAdvance = true
            // The three groups after the replay give 3 + 3 + 4 = 10 hits of 12 beats, which rounds
            // to 83%.
            compose.waitUntil(10_000) { has("83%") && has("重试") && has("下一关") }
            // Level 1 of the Listener type is expected to hold 2 stars for that result, with every
            // other byte still zero.
            AppTestSupport.idleUntil { AppTestSupport.prefs()[TrainingDataStoreKey.trainingListenerLevelKey]?.toList() == ByteArray(30).also { it[0] = 2 }.toList() }
            compose.onNode(hasText("下一关")).performClick()
            compose.waitUntil(10_000) { has("第2关（简单)") && !has("重试") }
        }
    }

    @Test
    fun nextLevelAfterLevel30StaysAtTheLastLevelTheStarsHold() {
        // Starts on the last level; the scope runs on Main under the test's job.
        val state = TrainingState(AppTestSupport.context, Dispatchers.Main + job, TrainingType.Listener, 30)
        state.nextLevel()
        assertEquals(30, state.currentLevel)
    }
}
