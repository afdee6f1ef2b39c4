package com.brivania.metronome.home

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.datastore.preferences.core.MutablePreferences
import androidx.test.ext.junit.runners.AndroidJUnit4
import coil.imageLoader
import com.brivania.metronome.AppTestSupport
import com.brivania.metronome.R
import com.calvolin.metronome.MetronomePlayer
import com.calvolin.metronome.WavOut
import com.calvolin.metronome.state.Voice
import com.velrinex.backend.constants.PreferencesKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

/** Home on Robolectric's default 320dp screen (wider ones hang dialogs with text fields: robolectric#8460). */
@RunWith(AndroidJUnit4::class)
class HomeTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = compose.waitUntil(20_000) { shown(text) }
    private fun click(text: String) = compose.onNodeWithText(text).performClick()
    private fun string(id: Int) = AppTestSupport.context.getString(id)

    /** Home, once initial() has loaded the sounds and (last) started the stream. */
    private fun launchHome(setup: (MutablePreferences) -> Unit = {}) = AppTestSupport.run {
        // Reset before launch, so the wait below sees this launch's stream start and not an
        // earlier test's.
        MetronomePlayer.clearOutputReset()
        launch(setup).also { waitFor("我的"); idleUntil { MetronomePlayer.getOutputReset() } }
    }

    /** Runs the app's clock with real time, so its beat reaches the audio device as on a phone. */
    private fun realTime(ms: Long) {
        // With autoAdvance off, only the loop below moves the clock, in step with wall time.
        compose.mainClock.autoAdvance = false
        val start = System.nanoTime()
        var done = 0L
        while (done < ms) {
            Thread.sleep(5)
            // Whole milliseconds elapsed since start.
            val now = (System.nanoTime() - start) / 1_000_000
            // ignoreFrameDuration stops the step from being rounded up to whole frames.
            compose.mainClock.advanceTimeBy(now - done, ignoreFrameDuration = true)
            done = now
        }
        // Restored so later waits advance the clock themselves.
        compose.mainClock.autoAdvance = true
    }

    /** Plays [ms] from the knob's centre, then stops: the sounds of [voice] heard, checked against [gapsMs]. */
    private fun play(voice: Voice, ms: Long, vararg gapsMs: Long): List<String> {
        // Only these three sounds count; other sounds, such as the wheel click, are ignored.
        val assets = listOf(voice.lowAsset, voice.midAsset, voice.highAsset)
        val from = WavOut.frames()
        compose.mainClock.autoAdvance = false
        click("开始")
        realTime(ms)
        click("停止")
        // 4410 frames is 100 ms at 44.1 kHz.
        val stopped = WavOut.frames() + 4410 // a beat just before the stop may still reach the device
        // Nothing heard in the next 700 ms after that point shows that playback stopped.
        realTime(700)
        assertTrue(shown("开始") && WavOut.sounds(stopped, assets).isEmpty())
        // The first gapsMs.size + 1 sounds give gapsMs.size gaps.
        val sounds = WavOut.sounds(from, assets).take(gapsMs.size + 1)
        // Each gap in frames divided by its expected frames (ms x 44.1); for example, 11025 frames
        // against 250 ms gives 1.0.
        val timing = sounds.zipWithNext { a, b -> b.first - a.first }.zip(gapsMs.toList()) { f, gap -> f / (gap * 44.1) }
        // A single gap may be off by up to 70%, but the mean must be within 25%.
        assertTrue("$timing", timing.all { it in 0.3..1.7 } && timing.average() in 0.75..1.25)
        return sounds.map { it.second }
    }

    private fun setBpm(text: String, button: String) {
        // The dialog's only text field; the whole text is replaced.
        compose.onNode(hasSetTextAction()).performTextReplacement(text)
        click(button)
    }

    /** The Tap button lies over the right half of "+" on a 320dp screen. */
    private fun plus() = compose.onNodeWithText("+").performTouchInput { click(Offset(2f, centerY)) }

    /** Drags through [points] on the knob's ring, as directions from the centre (the button is half the knob). */
    private fun knob(points: List<Offset>) = compose.onNodeWithText("开始").performTouchInput {
        // 0.8 x the button width lies between the button's edge (0.5) and the knob's edge (1.0,
        // since the button is half the knob).
        points.forEachIndexed { i, d -> (center + d * (width * 0.8f)).let { if (i == 0) down(it) else moveTo(it) } }
        up()
    }

    /** Drags a NumberWheel (three rows shown) slowly by [rows] items and lets it snap. */
    private fun turn(wheel: SemanticsNodeInteraction, rows: Int) = wheel.performTouchInput {
        // Three rows are shown, so one row is a third of the wheel's height.
        val row = height / 3f
        // Starts a quarter row in from the edge the drag moves away from, so the whole drag stays
        // on the wheel.
        val y = if (rows < 0) row / 4 else height - row / 4
        // Moves by rows rows plus 8 px in the same direction, over 1 s so it is not a fling.
        swipe(Offset(centerX, y), Offset(centerX, y - rows * row - 8f * Integer.signum(rows)), 1_000)
    }

    @Test
    fun bpmButtonsDialogKnobAndTempoName() {
        launchHome().use {
            // The defaults are 120 bpm and allegro.
            assertTrue(shown("120") && shown(string(R.string.allegro)))
            plus()
            click("121")
            // 399 followed by two presses of + ends at 400, so + stops at the maximum.
            setBpm("399", "确定")
            plus()
            plus()
            click("400")
            assertTrue(shown(string(R.string.prestissimo)))
            // 5 followed by a press of - ends at 20, the lower bound.
            setBpm("5", "确定")
            click("-")
            click("20")
            // 取消 discards 300, so 20 remains.
            setBpm("300", "取消")
            assertTrue(shown("20") && shown(string(R.string.zhuangban)))

            // 3 to 6 o'clock is half of 20..400, with the gear click; a new turn reports even where the last one ended.
            val from = WavOut.frames()
            // A quarter turn from 3 to 6 o'clock spans half the range: 20 + 380 / 2 = 210.
            knob(listOf(Offset(1f, 0f), Offset(0.7f, 0.7f), Offset(0f, 1f)))
            assertTrue(shown("210"))
            // 8820 frames is 200 ms at 44.1 kHz, enough time for the click to reach the output.
            WavOut.waitFrames(8820)
            assertTrue(WavOut.sounds(from, listOf("wav/clickwheel.wav")).isNotEmpty())
            plus()
            // This turn starts where the last one ended; despite the + in between (211), it must
            // report 210.
            knob(listOf(Offset(0f, 0.7f), Offset(0f, 1f)))
            assertTrue(shown("210"))
        }
    }

    @Test
    fun voicePickerLampsAndPlay() {
        launchHome().use {
            val (low, mid, high) = Voice.Mechanical.run { listOf(lowAsset, midAsset, highAsset) }
            // 返回 opens the voice picker, and Close dismisses it.
            click("返回")
            waitFor("音色")
            compose.onNodeWithContentDescription("Close").performClick()
            compose.waitUntil(5_000) { !shown("音色") }
            click("返回")
            waitFor(Voice.Mechanical.name)
            val from = WavOut.frames()
            compose.mainClock.autoAdvance = false
            // Picking a voice plays its preview: high, mid, mid, low within 1.8 s.
            click(Voice.Mechanical.name)
            realTime(1_800)
            assertEquals(listOf(high, mid, mid, low), WavOut.sounds(from, listOf(low, mid, high)).map { it.second })
            compose.onNodeWithContentDescription("Check").performClick()
            compose.waitUntil(5_000) { !shown("音色") }

            // Lamps High, Mid, Low, Low; a tap cycles None -> Low -> Mid -> High -> None.
            val lamps = compose.onAllNodesWithContentDescription("Image")
            // Taps of 1, 3, 1 and 2 turn High, Mid, Low, Low into None, Low, Mid, High.
            listOf(1, 3, 1, 2).forEachIndexed { lamp, taps -> repeat(taps) { lamps[lamp].performClick() } }
            click("120")
            // At 240 bpm, each beat is 60000 / 240 = 250 ms.
            setBpm("240", "确定")
            // 250 ms a beat; the first, silent, beat lies between high and low.
            assertEquals(listOf(low, mid, high, low, mid, high), play(Voice.Mechanical, 2_100, 250, 250, 500, 250, 250))
        }
    }

    /** The assets the app's images loaded since [launchHome] (coil's memory cache keys). */
    private fun loaded() = AppTestSupport.context.imageLoader.memoryCache!!.keys.map { it.key }

    @Test
    fun tapTempoAndBeatNotePicker() {
        // Emptied first, so the keys below come only from this launch.
        AppTestSupport.context.imageLoader.memoryCache!!.clear()
        launchHome().use {
            // The beat button shows the sub-beat image of its own note value (4).
            compose.waitUntil(20_000) { loaded().any { "xifen" in it } }
            // Only one sub-beat image was loaded: the one for note value 4.
            assertEquals(listOf("file:///android_asset/xifen/xifen4_1_white.png"), loaded().filter { "xifen" in it })
            val taps = listOf("*", "**", "***", null).map { stars ->
                val before = System.currentTimeMillis()
                click("Tap")
                val after = System.currentTimeMillis()
                // Stars show after each of the first three taps, which are about 400 ms apart.
                stars?.let { assertTrue(shown(it)); Thread.sleep(400) }
                before to after
            }
            // Bounds for three intervals over four taps; spans of 1200..1230 ms give
            // 60000/410..60000/400 = 146..150.
            val bpm = (60000 / ((taps[3].second - taps[0].first) / 3))..(60000 / ((taps[3].first - taps[0].second) / 3))
            // Clicks whichever value in that range is shown, which opens the bpm dialog.
            click("${bpm.first { shown("$it") }}")
            setBpm("60", "确定")

            // ✕ changes nothing; ✓ applies 2 beats, then eighths, then sub-beat pattern 1 (the beat, then a low).
            click("4/4")
            waitFor("节拍")
            val wheels = compose.onAllNodes(hasScrollToIndexAction())
            // Two rows down from 4 beats gives 2.
            turn(wheels[0], -2)
            // Of the two Close nodes, [0] discards and [1] applies, as the results below show.
            compose.onAllNodesWithContentDescription("Close")[0].performClick()
            compose.waitUntil(5_000) { !shown("节拍") }
            click("4/4")
            waitFor("节拍")
            turn(wheels[0], -2)
            turn(wheels[1], 1)
            // useUnmergedTree is true; [1] is the second clickable SubBeat node.
            compose.onAllNodes(hasContentDescription("SubBeat") and hasClickAction(), true)[1].performClick()
            compose.onAllNodesWithContentDescription("Close")[1].performClick()
            waitFor("2/8")
            val (low, mid, high) = Voice.AllegroLight.run { listOf(lowAsset, midAsset, highAsset) }
            assertEquals(listOf(high, low, mid, low, high, low), play(Voice.AllegroLight, 1_600, 250, 250, 250, 250, 250))

            // The wheel's last value, 16 beats: the lamps share the width, none pushed off or squeezed.
            click("2/8")
            waitFor("节拍")
            // Five turns of 3 rows move from 2 up by 15, to 16, the wheel's last value.
            repeat(5) { turn(wheels[0], 3) }
            compose.onAllNodesWithContentDescription("Close")[1].performClick()
            waitFor("16/8")
            val widths = compose.onAllNodesWithContentDescription("Image").fetchSemanticsNodes().map { it.boundsInRoot }
            val screen = compose.onRoot().fetchSemanticsNode().boundsInRoot.width
            // All 16 lamps fit inside the screen, and none is narrower than 90% of the first one.
            assertTrue("$widths", widths.size == 16 && widths.all { it.right <= screen && it.width >= widths[0].width * 0.9f })
        }
    }

    @Test
    fun vipCrownGateMenuAndMine() {
        // A VIP with pay on: the crown shows a toast and Tap works.
        launchHome { it[PreferencesKeys.PAY_SWITCH] = true; it[PreferencesKeys.IS_VIP] = true }.use {
            compose.onNodeWithContentDescription("icon").performClick()
            assertEquals("您已是会员", ShadowToast.getTextOfLatestToast())
            click("Tap")
            assertTrue(shown("*"))
        }
        // A non-VIP with pay on: Tap leads to the pay screen.
        launchHome { it[PreferencesKeys.PAY_SWITCH] = true }.use {
            click("Tap")
            waitFor("开通会员")
        }
        launchHome().use { scenario ->
            val back = { scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }; waitFor("我的") }
            val menu = compose.onNode(hasContentDescription("") and hasClickAction())
            compose.onNodeWithContentDescription("icon").performClick()
            waitFor("开通会员")
            back()
            menu.performClick()
            click("考核")
            waitFor("视奏")
            back()
            menu.performClick()
            click("练习")
            waitFor(string(R.string.Training))
            back()
            click("我的")
            waitFor("登录")
        }
    }
}
