/*
 * Checks the metronome audio engine by reading back what it wrote to the output WAV file. WavOut
 * reads that file's interleaved 16-bit stereo frames, reads the samples of mono asset WAVs, and
 * finds where each asset sound appears intact in the output. The engine test zeroes every voice's
 * slot indexes, loads the real assets, and waits for the output stream to start. It then triggers
 * sounds and compares the frames written after each trigger. A second test feeds bytes that are
 * not a WAV file to the loader.
 */
package com.calvolin.metronome

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brivania.metronome.AppTestSupport
import com.calvolin.metronome.state.Tone
import com.calvolin.metronome.state.Voice
import com.calvolin.metronome.state.allVoices
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** What the audio device stand-in wrote to METRONOME_WAV_OUT (16-bit stereo), by frame. */
internal object WavOut {
    /**
     * The path can be set with METRONOME_WAV_OUT.
     */
    private val file = File(System.getenv("METRONOME_WAV_OUT") ?: "target/metronome-out.wav")

    /**
     * Skips the 44-byte header and counts 4 bytes per frame (two 16-bit channels); e.g. 17,684
     * bytes give 4,410 frames, and a missing file gives 0.
     */
    fun frames() = ((file.length() - 44) / 4).coerceAtLeast(0)

    /**
     * The target is fixed before waiting, so this waits for count new frames beyond those already
     * written.
     */
    fun waitFrames(count: Long) = (frames() + count).let { end -> AppTestSupport.idleUntil { frames() >= end } }

    /**
     * Copies length bytes from at as little-endian 16-bit samples.
     */
    private fun shorts(b: ByteArray, at: Int, length: Int) =
        ByteBuffer.wrap(b, at, length).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().let { buffer -> ShortArray(buffer.remaining()).also { a -> buffer.get(a) } }

    /** The samples of a mono asset WAV. */
    fun asset(name: String): ShortArray {
        val b = AppTestSupport.context.assets.open(name).readBytes()
        val size = { at: Int -> ByteBuffer.wrap(b, at + 4, 4).order(ByteOrder.LITTLE_ENDIAN).int }
        // Chunks start after the 12-byte RIFF header; each chunk is a 4-byte id, a 4-byte size and
        // its body, skipped until the data chunk.
        var at = 12
        while (String(b, at, 4) != "data") at += 8 + size(at)
        return shorts(b, at + 8, size(at))
    }

    /** Left and right channels from frame [from] on. */
    fun channels(from: Long): Pair<ShortArray, ShortArray> {
        val b = file.readBytes()
        // The length is cut to whole frames, so a partly written last frame is left out.
        val s = shorts(b, (44 + 4 * from).toInt(), ((b.size - 44 - 4 * from) / 4 * 4).toInt())
        // Even samples are the left channel and odd ones the right; e.g. [a, b, c, d] gives left
        // [a, c] and right [b, d].
        return ShortArray(s.size / 2) { s[2 * it] } to ShortArray(s.size / 2) { s[2 * it + 1] }
    }

    /** Each whole, unmixed sound of [assets] from frame [from] on: (its first frame, asset). */
    fun sounds(from: Long, assets: List<String>): List<Pair<Long, String>> {
        val out = channels(from).first
        val samples = assets.associateWith(::asset)
        val found = mutableListOf<Pair<Long, String>>()
        var i = 0
        while (i < out.size) {
            // Only a non-zero sample can start a sound, so silence is skipped one frame at a time.
            val hit = if (out[i].toInt() == 0) null else samples.firstNotNullOfOrNull { (name, s) ->
                val p = i - s.indexOfFirst { it.toInt() != 0 }
                // Needs every sample equal and the whole asset inside the output, so a mixed or
                // cut-off sound is not found.
                if (p >= 0 && p + s.size <= out.size && s.indices.all { out[p + it] == s[it] }) Triple(p, s.size, name) else null
            }
            // A match is recorded in absolute frames, and the scan resumes after the whole sound.
            if (hit == null) i++ else { found += (from + hit.first) to hit.third; i = hit.first + hit.second }
        }
        return found
    }
}

@RunWith(AndroidJUnit4::class)
class MetronomeEngineTest {

    @Test
    fun realAssetsLoadIntoDistinctSlotsAndATriggerSoundsFromItsFirstFrame() {
        // Clears the reset flag so the wait below sees the stream that initial() starts.
        MetronomePlayer.clearOutputReset()
        // Zeroed indexes mean any non-zero value checked below was assigned by this load.
        allVoices.forEach { it.lowIndex = 0; it.midIndex = 0; it.highIndex = 0 }
        MetronomePlayerState(AppTestSupport.context, Job() + Dispatchers.Default).initial()
        AppTestSupport.idleUntil { MetronomePlayer.getOutputReset() } // initial() starts the stream last
        val indexes = allVoices.flatMap { listOf(it.lowIndex, it.midIndex, it.highIndex) }
        // All low, mid and high indexes of every voice must differ, 33 values in all, so no two
        // sounds share a slot.
        assertEquals(33, indexes.toSet().size)
        assertTrue(indexes.all { it > 0 }) // clickwheel.wav came first

        // Lets the stream run before the silence check starts.
        WavOut.waitFrames(4410)
        val silent = WavOut.frames()
        MetronomePlayer.trigger(Voice.PianoMid.obtainIndex(Tone.None))
        WavOut.waitFrames(8820)
        // A Tone.None trigger must leave both channels silent from the recorded frame on.
        WavOut.channels(silent).let { (l, r) -> assertTrue((l + r).all { it.toInt() == 0 }) }

        // The whole sample in both channels, from its first frame, in the next pulls after the trigger.
        val from = WavOut.frames()
        MetronomePlayer.trigger(Voice.PianoMid.obtainIndex(Tone.High))
        WavOut.waitFrames(8820)
        val high = WavOut.asset(Voice.PianoMid.highAsset)
        val sounds = WavOut.sounds(from, listOf(Voice.PianoMid.highAsset, Voice.PianoMid.midAsset))
        // Only the high sample is found, so the trigger picked the tone's own slot and no mid
        // sound was mixed in.
        assertEquals(listOf(Voice.PianoMid.highAsset), sounds.map { it.second })
        val start = (sounds[0].first - from).toInt()
        // The sound must start within 4,410 frames of the trigger frame.
        assertTrue("starts $start frames after the trigger", start in 0..4410)
        val (left, right) = WavOut.channels(from)
        // Left is silent before the start, and right holds the asset's samples in full from it.
        assertTrue(left.take(start).all { it.toInt() == 0 } && right.copyOfRange(start, start + high.size).contentEquals(high))
    }

    @Test
    fun bytesThatAreNotAWavGiveNoSlot() {
        // The header says RIFF but the rest is not a WAVE, and the loader answers -1 for no slot.
        assertEquals(-1, MetronomePlayer.loadAudioBytes("RIFF\u0000\u0000\u0000\u0000not a wave".toByteArray()))
    }
}
