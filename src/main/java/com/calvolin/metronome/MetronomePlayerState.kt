/*
 * Holds the metronome's state for Compose to observe, and runs the metronome in the coroutine
 * context it is given. initial sets up the stream, loads every sound into MetronomePlayer under a
 * mutex, and starts the stream. triggerSwitch launches or cancels the playback job. That job walks
 * the beat tone list after each beat is expanded by the subdivision pattern. For each tone it
 * triggers the current voice's sample and lights that beat's light for part of the sub-beat. The
 * loop reads the durations, derived from tempo, note and subdivision, at each step, so changes
 * take effect without a restart.
 */
package com.calvolin.metronome

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.platform.LocalContext
import com.calvolin.logger.ClayLogger
import com.calvolin.logger.Logger
import com.calvolin.metronome.state.Tone
import com.calvolin.metronome.state.Voice
import com.calvolin.metronome.state.allVoices
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.yield

class MetronomePlayerState(
    private val context: Context,
    override val coroutineContext: CoroutineContext
) : CoroutineScope {

    private val logger: Logger = ClayLogger.logger {}

    /**
     * Logs the stack trace of a failure in the coroutine it is installed on. Only initial installs
     * it.
     */
    private val errorHandler = CoroutineExceptionHandler { _, error ->
        logger.error { error.stackTraceToString() }
    }

    private val player by lazy { MetronomePlayer }

    /**
     * Holds the index returned when the click-wheel sound loads. It stays 0 until initial has
     * loaded it.
     */
    private var gearTriggerAudioIndex = 0

    /**
     * Not assigned until the first start, which is why triggerSwitch checks isInitialized.
     */
    private lateinit var metronomeJob: Job

    var isPlaying by mutableStateOf(false)

    /**
     * Serializes the bodies of initial, so overlapping calls cannot interleave setup and loading.
     */
    private val mutex = Mutex()

    fun initial() {
        launch(Dispatchers.IO + errorHandler) {
            mutex.withLock {
                val time = System.currentTimeMillis()
                player.setupAudioStream()

                gearTriggerAudioIndex = player.loadAudio(context, "wav/clickwheel.wav")
                // Writes each voice's low, mid and high indexes. Beats triggered before this loop
                // finishes use whatever indexes the voices held before.
                allVoices.forEach {
                    it.lowIndex = player.loadAudio(context, it.lowAsset)
                    it.midIndex = player.loadAudio(context, it.midAsset)
                    it.highIndex = player.loadAudio(context, it.highAsset)
                }

                player.startAudioStream()
                logger.info { "Player init time ${System.currentTimeMillis() - time}" }
            }
        }
    }

    /**
     * 基本节拍（Beat）：
     * 基本节拍也被称为拍子(Beats)，它是音乐的基本单位，通常是指根据每分钟节拍数(BPM)（Beats Per Minute）来定义的。例如，每分钟130拍(BPM 130)意味着每分钟有130个拍子，每个拍子的持续时间为 60秒 / 130 = 0.4615秒。
     *
     * 子节拍（SubBeat）：
     * 子节拍是将每个拍子进一步细分的结果。1、2 将拍子分为两份，3~7 分为三份，8~14 分为四份，其余不细分。
     *
     * 子节拍持续时间（SubBeat Duration）：
     * 子节拍持续时间 = 基本节拍持续时间 / 细分份数。
     */
    val currentBeatToneList: SnapshotStateList<Tone> = mutableStateListOf(Tone.High, Tone.Mid, Tone.Low, Tone.Low)

    /**
     * Beats per bar equals the size of the tone list, and changeBeat resizes that list.
     */
    val currentBeat by derivedStateOf { currentBeatToneList.size }

    var currentNote by mutableStateOf(4)

    var currentSubBeat by mutableStateOf(0)

    var currentToneIndex by mutableStateOf(-1)

    /**
     * For example, 120 BPM with note 4 gives 60000/120*4/4 = 500 ms, and note 8 gives 250 ms. Both
     * currentBeatPerMinute and currentNote must be nonzero.
     */
    private val currentBeatDuration by derivedStateOf {
        60000L / currentBeatPerMinute * 4 / currentNote
    }

    private val currentSubBeatDuration by derivedStateOf {
        // For example, a 500 ms beat with subdivision code 5 falls in the thirds branch and gives
        // 166 ms (integer division).
        when {
            currentSubBeat <= 0 -> currentBeatDuration
            currentSubBeat < 3 -> currentBeatDuration / 2
            currentSubBeat < 8 -> currentBeatDuration / 3
            else -> currentBeatDuration / 4
        }
    }

    private val currentLightDuration: Long by derivedStateOf {
        // For example, a 166 ms sub-beat lights for 50 ms and stays dark for 116 ms. At 50 ms or
        // less the light fills the whole sub-beat.
        when {
            currentSubBeatDuration > 300 -> 100
            currentSubBeatDuration > 100 -> 50
            currentSubBeatDuration > 50 -> 30
            else -> currentSubBeatDuration
        }
    }

    /**
     * The loop never returns. Only cancelling metronomeJob ends it, at a yield or a delay, and
     * triggerStop, not this method, clears isPlaying.
     */
    private suspend fun metronomeSendCycle() {
        isPlaying = true
        while (true) {
            yield()
            // The size is read once per bar. Each index then re-reads the derived list, so if the
            // list shrinks mid-bar, getOrNull returns null and the bar ends early.
            val size = currentSubBeatTones.size
            for (index in 0 until size) {
                val tones = currentSubBeatTones.getOrNull(index) ?: break
                // Every tone in a beat's subdivision triggers a sound and waits one sub-beat, and
                // all of them light the same beat index. A beat that expands to three tones
                // therefore lasts three sub-beats.
                tones.forEach { tone ->
                    beatTrigger(currentVoice.obtainIndex(tone))
                    lightAndDelay(index)
                }
            }
        }
    }

    private suspend fun lightAndDelay(ledIndex: Int) {
        currentToneIndex = ledIndex
        // The light stays on for this long. The rest of the sub-beat is spent dark, so one call
        // lasts about one sub-beat.
        val lightDuration = currentLightDuration
        delay(lightDuration)
        // -1 means no light is lit. triggerStop sets the same value.
        currentToneIndex = -1
        val remainingDuration = currentSubBeatDuration - currentLightDuration
        delay(remainingDuration)
    }

    /**
     * 每个拍子细分后的音色列表
     */
    private val currentSubBeatTones by derivedStateOf {
        // Recomputed whenever the tone list or currentSubBeat changes.
        currentBeatToneList.map { beatTone -> calculateSubBeat(currentSubBeat, beatTone) }
    }

    /**
     * Codes 1–2 give two tones, 3–7 give three and 8–14 give four. Any other code, including 0,
     * returns only the original tone.
     */
    private fun calculateSubBeat(subBeat: Int, originTone: Tone): List<Tone> {
        return when (subBeat) {
            1 -> listOf(originTone, Tone.Low)
            2 -> listOf(Tone.Low, originTone)

            3 -> listOf(originTone, Tone.Low, Tone.Low)
            4 -> listOf(Tone.None, originTone, originTone)
            5 -> listOf(originTone, Tone.None, originTone)
            6 -> listOf(originTone, originTone, Tone.None)
            7 -> listOf(Tone.None, originTone, Tone.None)

            8 -> listOf(originTone, originTone, originTone, originTone)
            9 -> listOf(Tone.None, originTone, Tone.None, originTone)
            10 -> listOf(originTone, originTone, originTone, originTone)
            11 -> listOf(originTone, Tone.None, Tone.None, originTone)
            12 -> listOf(originTone, originTone, Tone.None, originTone)

            13 -> listOf(Tone.None, originTone, originTone, Tone.None)
            14 -> listOf(Tone.None, originTone, originTone, Tone.None)

            else -> listOf(originTone)
        }
    }

    fun changeTone(index: Int) {
        // An out-of-range index is ignored. Otherwise the tone steps None→Low→Mid→High→None.
        val tone = currentBeatToneList.getOrNull(index) ?: return
        currentBeatToneList[index] = tone.changed()
    }

    fun triggerSwitch() {
        // Starts if no job has been created yet, or if the previous job has finished or been
        // cancelled.
        if (!::metronomeJob.isInitialized || !metronomeJob.isActive) {
            triggerStart()
        } else triggerStop()
    }

    private fun triggerStart() {
        metronomeJob = launch {
            metronomeSendCycle()
        }
    }

    private fun triggerStop() {
        // Cancellation takes effect at the loop's next suspension point, so a sound that has
        // already been triggered still plays.
        metronomeJob.cancel()
        isPlaying = false
        currentToneIndex = -1
    }

    fun gearTrigger() {
        player.trigger(gearTriggerAudioIndex)
    }

    private fun beatTrigger(index: Int) {
        player.trigger(index)
    }

    var currentVoice by mutableStateOf<Voice>(Voice.AllegroLight)

    fun voicePreview(voice: Voice) {
        // Plays high, mid, mid, low at 500 ms spacing. It runs apart from metronomeJob, so it can
        // overlap a running metronome.
        launch {
            beatTrigger(voice.highIndex)
            delay(500)
            beatTrigger(voice.midIndex)
            delay(500)
            beatTrigger(voice.midIndex)
            delay(500)
            beatTrigger(voice.lowIndex)
        }
    }

    /**
     * Timestamps of taps in the current run. A gap of more than 3000 ms starts a new run.
     */
    private val userTapList = mutableStateListOf<Long>()

    var currentBeatPerMinute by mutableStateOf(120)

    /**
     * Each branch covers the range from the previous bound up to just below its own bound. For
     * example, 120 falls below 133, so it maps to R.string.allegro.
     */
    val currentBpmDescText by derivedStateOf {
        when {
            currentBeatPerMinute < 40 -> context.getString(R.string.zhuangban)
            currentBeatPerMinute < 50 -> context.getString(R.string.guangban)
            currentBeatPerMinute < 55 -> context.getString(R.string.slow_tempo)
            currentBeatPerMinute < 65 -> context.getString(R.string.adagio)
            currentBeatPerMinute < 70 -> context.getString(R.string.lento)
            currentBeatPerMinute < 73 -> context.getString(R.string.moderato)
            currentBeatPerMinute < 78 -> context.getString(R.string.andante)
            currentBeatPerMinute < 84 -> context.getString(R.string.andantino)
            currentBeatPerMinute < 98 -> context.getString(R.string.medium_speed)
            currentBeatPerMinute < 100 -> context.getString(R.string.allegretto)
            currentBeatPerMinute < 133 -> context.getString(R.string.allegro)
            currentBeatPerMinute < 141 -> context.getString(R.string.vivace)
            currentBeatPerMinute < 151 -> context.getString(R.string.brisk)
            currentBeatPerMinute < 168 -> context.getString(R.string.cheerful)
            currentBeatPerMinute < 178 -> context.getString(R.string.presto)
            else -> context.getString(R.string.prestissimo)
        }
    }

    val currentBpmText by derivedStateOf {
        // With one to three taps recorded, the text shows that many stars. With none, or from the
        // fourth tap on, it shows the tempo.
        when (userTapList.size) {
            1 -> "*"
            2 -> "**"
            3 -> "***"
            else -> "$currentBeatPerMinute"
        }
    }

    fun userTap() {
        val now = System.currentTimeMillis()
        if (userTapList.isEmpty()) {
            userTapList.add(now)
        } else if (now - userTapList.last() > 3000) {
            userTapList.clear()
            userTapList.add(now)
        } else if (userTapList.size < 3) {
            userTapList.add(now)
        } else {
            userTapList.add(now)
            // Averages the last three intervals. For example, taps at 0, 500, 1000 and 1500 ms
            // give 1500/3 = 500 ms, so 60000/500 = 120 BPM, and the result is clamped to 20..400.
            currentBeatPerMinute = (60000L / ((userTapList.last() - userTapList[userTapList.lastIndex - 3]) / 3)).toInt()
                .let {
                    when {
                        it > 400 -> 400
                        it < 20 -> 20
                        else -> it
                    }
                }
        }
    }

    /**
     * Adds Low tones at the end or trims beats from the end, so the beats that remain keep their
     * tones. An equal size changes nothing.
     */
    fun changeBeat(beat: Int) {
        val difference = beat - currentBeatToneList.size
        if (difference > 0) {
            buildList(difference) {
                repeat(difference) {
                    add(Tone.Low)
                }
            }.let(currentBeatToneList::addAll)
        } else if (difference < 0) {
            // Here difference is negative. For example, size 6 with beat 4 gives removeRange(4,
            // 6).
            currentBeatToneList.removeRange(currentBeatToneList.size + difference, currentBeatToneList.size)
        }
    }

    fun changeNote(note: Int) {
        if (note != currentNote) {
            currentNote = note
            // Subdivision 0 means one tone per beat with the full beat duration.
            currentSubBeat = 0
        }
    }

    fun changeSubBeat(subBeat: Int) {
        if (subBeat != currentSubBeat) {
            currentSubBeat = subBeat
        }
    }
}

@Composable
fun rememberMetronomePlayerState(): MetronomePlayerState {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Remembered, so the state object is built once and kept across recompositions.
    val state = remember { MetronomePlayerState(context, scope.coroutineContext) }
    // The Unit key makes initial run once each time this composable enters the composition.
    LaunchedEffect(Unit) {
        state.initial()
    }
    return state
}

/**
 * Reads the whole asset into memory, passes the bytes to the native loader and returns the index
 * it gives back. openFd needs the asset to be stored uncompressed.
 */
internal fun MetronomePlayer.loadAudio(context: Context, asset: String): Int {
    val afd = context.assets.openFd(asset)
    val input = afd.createInputStream()
    val bytes = input.readBytes()
    val indx = this.loadAudioBytes(bytes)
    input.close()
    afd.close()
    return indx
}
