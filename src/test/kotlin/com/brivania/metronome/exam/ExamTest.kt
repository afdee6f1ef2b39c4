/*
 * Drives the exam (考核) flow through the running app and the sheet-music viewer. sightRead walks
 * home → menu → exam list and taps one 视奏 button by index. nextStarted takes the intent
 * Robolectric recorded for the next started activity, and viewer launches SheetMusicActivity on
 * that intent and collects its TextView texts through texts(). The PAY_SWITCH and IS_VIP values
 * passed to AppTestSupport.launch decide whether a piece opens the viewer, the pay screen or exam
 * play. The last test registers Media under the authority "media", so AllSongsActivity lists its
 * rows next to the assets.
 */
package com.brivania.metronome.exam

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brivania.metronome.AppTestSupport
import com.cyvotro.AllSongsActivity
import com.cyvotro.SheetMusicActivity
import com.velrinex.backend.constants.PreferencesKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/** The TextViews' texts of an activity's window. */
fun Activity.texts(): List<String> {
    // Depth-first: each TextView's own text comes first, then the texts of each child's subtree in
    // child order.
    fun walk(v: View): List<String> = (if (v is TextView) listOf(v.text.toString()) else emptyList()) +
        (if (v is ViewGroup) (0 until v.childCount).flatMap { walk(v.getChildAt(it)) } else emptyList())
    return walk(window.decorView)
}

@RunWith(AndroidJUnit4::class)
class ExamTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun has(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    /** Home -> menu -> 考核, then 视奏 of the piece at [index] of the first tab. */
    private fun sightRead(index: Int) {
        compose.waitUntil(20_000) { has("我的") }
        // The menu button is the clickable node with an empty content description. onNode fails
        // unless exactly one node on home matches.
        compose.onNode(hasContentDescription("") and hasClickAction()).performClick()
        compose.onNode(hasText("考核")).performClick()
        // Waits for the first piece of the first tab, so the 视奏 buttons exist before one is picked
        // by index.
        compose.waitUntil(10_000) { has("1、小星星") }
        // The index counts clickable 视奏 nodes in semantics order. The tests use 0 for a free piece
        // and 3 for a locked one.
        compose.onAllNodes(hasText("视奏") and hasClickAction())[index].performClick()
    }

    private fun viewer(intent: Intent): List<String> {
        var texts = emptyList<String>()
        // onActivity runs the block before returning, so texts is filled before the scenario
        // closes.
        ActivityScenario.launch<SheetMusicActivity>(intent).use { it.onActivity { a -> texts = a.texts() } }
        return texts
    }

    /**
     * Each call removes the intent it returns, so null means no activity was started since the
     * last call.
     */
    private fun nextStarted(): Intent? = shadowOf(AppTestSupport.context as Application).nextStartedActivity

    @Test
    fun freePieceOpensTheViewerOnItsAssetWithItsTitle() {
        AppTestSupport.launch { it[PreferencesKeys.PAY_SWITCH] = true }.use {
            sightRead(0)
            listOf("热门", "儿歌", "经典", "舞曲", "更多").forEach { assertTrue(it, has(it)) }
            val intent = nextStarted()!!
            assertEquals(SheetMusicActivity::class.java.name, intent.component?.className)
            // The piece travels as an android_asset file URI in the intent's data.
            assertEquals("file:///android_asset/exam/小星星-0015.mid", intent.dataString)
            val shown = viewer(intent)
            // A note count line other than 音符数：0 means the viewer read notes from the MIDI file,
            // not only its name.
            assertTrue(shown.toString(), "小星星" in shown && shown.any { it.startsWith("音符数：") && it != "音符数：0" })
        }
    }

    @Test
    fun lockedPieceOpensPayForAUserWhoIsNotVip() {
        AppTestSupport.launch { it[PreferencesKeys.PAY_SWITCH] = true }.use {
            sightRead(3)
            compose.waitUntil(10_000) { has("开通会员") }
            // A user who is not VIP gets the pay screen inside MainActivity, with no activity
            // started.
            assertNull(nextStarted())
        }
    }

    @Test
    fun lockedPieceOpensExamPlayForAVipWhichPlaysPausesAndOpensTheViewer() {
        // Gives every data source a 60 s length and no preparation delay, so the app's MediaPlayer
        // can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        var player: MediaPlayer? = null
        // Keeps the player the app creates, so its isPlaying can be checked after each tap.
        ShadowMediaPlayer.setCreateListener { p, _ -> player = p }
        AppTestSupport.launch { it[PreferencesKeys.PAY_SWITCH] = true; it[PreferencesKeys.IS_VIP] = true }.use {
            sightRead(3)
            compose.waitUntil(10_000) { has("送别") && compose.onAllNodes(hasContentDescription("Play")).fetchSemanticsNodes().isNotEmpty() }
            // For a VIP the locked piece opens exam play in place; the viewer starts only from the
            // click further down.
            assertNull(nextStarted())
            compose.onNode(hasContentDescription("Play")).performClick()
            assertTrue(player!!.isPlaying)
            compose.onNode(hasContentDescription("Play")).performClick()
            assertFalse(player!!.isPlaying)
            // Selects the one clickable node that has no content description at all.
            compose.onNode(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription)).performClick()
            assertEquals("file:///android_asset/exam/小回旋曲.mid", nextStarted()!!.dataString)
        }
    }

    /** The media providers' audio: two MIDI files and an MP3. */
    class Media : ContentProvider() {
        /**
         * Returns the same three rows for any uri, projection or selection. Two are MIDI MIME
         * types and one is audio/mpeg.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("_id", "title", "mime_type")).apply {
                addRow(arrayOf(1, "Minuet", "audio/midi")); addRow(arrayOf(2, "Canon", "audio/mid")); addRow(arrayOf(3, "Song", "audio/mpeg"))
            }
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, v: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun songListFiltersByNameAndOpensTheChosenFileInTheViewer() {
        Robolectric.setupContentProvider(Media::class.java, "media")
        ActivityScenario.launch(AllSongsActivity::class.java).use { scenario ->
            var names = emptyList<String>()
            scenario.onActivity { a -> names = (0 until a.listAdapter.count).map { a.listAdapter.getItem(it).toString() } }
            // Both MIDI rows and the bundled exam asset are listed, but the audio/mpeg row is not.
            assertTrue(names.toString(), names.containsAll(listOf("Canon", "Minuet", "exam/小星星-0015.mid")) && "Song" !in names)
            scenario.onActivity { a -> a.findViewById<TextView>(com.cyvotro.R.id.name_filter).text = "exam/小星" }
            // The filter may apply after the text change returns, so the adapter count is polled
            // until one row is left.
            AppTestSupport.idleUntil { var n = 0; scenario.onActivity { n = it.listAdapter.count }; n == 1 }
            scenario.onActivity { a -> a.listView.performItemClick(null, 0, 0) }
        }
        // The intent stays queued after the scenario closes, so it can be read here.
        val intent = nextStarted()!!
        assertEquals("file:///android_asset/exam/小星星-0015.mid", intent.dataString)
        assertTrue("exam/小星星-0015.mid" in viewer(intent))
        // An android_asset path with no file behind it must end in the viewer's error text, not in
        // a crash.
        val missing = Intent(Intent.ACTION_VIEW, Uri.parse("file:///android_asset/exam/无此曲.mid"), AppTestSupport.context, SheetMusicActivity::class.java)
        assertTrue("无法打开文件" in viewer(missing))
    }
}
