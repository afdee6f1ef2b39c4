/*
 * Drives a two-pad rhythm exercise. An audition coroutine plays each beat pattern of the current
 * level and raises pad-press flags. The user's first tap then starts a silent replay of the same
 * pattern on the same 800 ms grid. When that replay ends, the two tap lists are compared and a
 * success or failure sound plays. Then the next pattern starts or the same one is auditioned
 * again. After the last pattern the level is marked passed and a star count from the matched beats
 * is saved to DataStore.
 */
package com.brivania.metronome.ui.training.state

import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.datastore.preferences.core.edit
import com.calvolin.logger.ClayLogger
import com.calvolin.metronome.MetronomePlayer
import com.calvolin.metronome.state.SpecialSound
import com.calvolin.metronome.state.Voice
import com.velrinex.backend.constants.dataStore
import com.brivania.metronome.ui.training.TrainingType
import com.brivania.metronome.ui.training.repository.TrainingDataStoreKey
import com.brivania.metronome.ui.training.repository.TrainingRepository
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext

class TrainingState(
    private val context: Context,
    override val coroutineContext: CoroutineContext,
    private val trainingType: TrainingType,
    level: Int
) : CoroutineScope {

    private val logger = ClayLogger.logger {}
    private var auditionJob: Job? = null
    private var standardJob: Job? = null
    private var currentAuditionIndex = 0
    /**
     * Wall-clock time of the round's first tap; each later tap's offset from it is checked against
     * its slot on the 800 ms beat grid.
     */
    var userTapStartTime = 0L
    /**
     * Built from the bundled asset on first use and prepared synchronously; the context-taking
     * constructor exists only from API 34, so older devices use the plain one.
     */
    private val greatPlayer by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            MediaPlayer(context)
        } else {
            MediaPlayer()
        }.apply {
            val afd = context.assets.openFd(SpecialSound.Great.asset)
            setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            prepare()
        }
    }

    private val badPlayer by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            MediaPlayer(context)
        } else {
            MediaPlayer()
        }.apply {
            val afd = context.assets.openFd(SpecialSound.Bad.asset)
            setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            prepare()
        }
    }

    private val player by lazy {
        MetronomePlayer
    }
    var currentLevel by mutableIntStateOf(level)
    /**
     * Beat patterns of the current level, indexed by currentAuditionIndex; each item's isLeft
     * picks the pad and isStart decides whether the 400 ms gap comes after the tap or before it.
     */
    private val trainingLevelList by derivedStateOf {
        TrainingRepository.obtainTrainingByLevel(currentLevel)
    }
    private val leftVoiceIndex = when (trainingType) {
        TrainingType.Listener -> Voice.DrumLight.midIndex
        TrainingType.Follow -> Voice.AllegroHeavy.lowIndex
    }
    private val rightVoiceIndex = when (trainingType) {
        TrainingType.Listener -> Voice.DrumKit.highIndex
        TrainingType.Follow -> Voice.AllegroLight.highIndex
    }
    var leftIsDown by mutableStateOf(false)
    var rightIsDown by mutableStateOf(false)
    var openReplayButton by mutableStateOf(false)
    private val beatDelay = 800L
    private val tapDelay = 200L
    var userIsTaping by mutableStateOf(false)
    val standardTapPointList = mutableStateListOf<Pair<Boolean, Boolean>>()
    val userTapPointList = mutableStateListOf<Pair<Boolean, Boolean>>()
    /**
     * Matched taps summed over all passed patterns of the level; the percentage assumes 12 beats
     * in total, so 9 matches give 9 / 12 * 100 = 75.
     */
    private var passBeatCount by mutableIntStateOf(0)
    val passBeatPercentage by derivedStateOf {
        (passBeatCount / 12.0f * 100.0f).roundToInt()
    }
    var levelPass by mutableStateOf(false)

    /**
     * Each beat fills one 800 ms slot, a 400 ms gap plus 200 ms before and after the sound, so a
     * start beat sounds at once and waits afterwards while any other beat waits first. When the
     * index has no pattern, only the replay button is re-enabled.
     */
    fun audition() {
        auditionJob = launch {
            openReplayButton = false
            delay(600)
            val againDelay = beatDelay - (2 * tapDelay)
            trainingLevelList.getOrNull(currentAuditionIndex)?.forEach {
                if (!it.isStart) {
                    delay(againDelay)
                }
                if (it.isLeft) {
                    leftIsDown = true
                    delay(tapDelay)
                    player.trigger(leftVoiceIndex)
                    leftIsDown = false
                    delay(tapDelay)
                } else {
                    rightIsDown = true
                    delay(tapDelay)
                    player.trigger(rightVoiceIndex)
                    rightIsDown = false
                    delay(tapDelay)
                }
                if (it.isStart) {
                    delay(againDelay)
                }
            } ?: run {
                openReplayButton = true
                return@launch
            }
            openReplayButton = true
        }
    }

    /**
     * The first tap of a round starts the recording job, which resets the start time and clears
     * both lists before this tap is appended.
     */
    fun leftUp() {
        userIsTaping = true
        if (standardJob?.isActive != true) {
            standardStart()
        }
        player.trigger(leftVoiceIndex)
        // A tap counts as on time when it lands no later than 400 ms after its beat
        val openStart = System.currentTimeMillis() - userTapStartTime - (userTapPointList.size * beatDelay) <= 400
        // Example: the second tap (list size 1) at 1,100 ms gives 1,100 - 800 = 300, so it counts
        // as on time; the pair is later compared by index with the standard list.
        userTapPointList.add(Pair(true, openStart))
        leftIsDown = false
    }

    fun rightUp() {
        userIsTaping = true
        if (standardJob?.isActive != true) {
            standardStart()
        }
        player.trigger(rightVoiceIndex)
        val openStart = System.currentTimeMillis() - userTapStartTime - (userTapPointList.size * beatDelay) <= 400
        userTapPointList.add(Pair(false, openStart))
        rightIsDown = false
    }

    /**
     * Cancels the audition so its sounds can't overlap the user's taps, then fills
     * standardTapPointList at the same moments the audition played each beat.
     */
    private fun standardStart() {
        userTapStartTime = System.currentTimeMillis()
        auditionJob?.cancel()
        openReplayButton = false
        standardTapPointList.clear()
        userTapPointList.clear()
        standardJob = launch {
            val againDelay = beatDelay - (2 * tapDelay)
            trainingLevelList.getOrNull(currentAuditionIndex)?.forEach {
                if (!it.isStart) {
                    delay(againDelay)
                }
                delay(tapDelay)
                standardTapPointList.add(Pair(it.isLeft, it.isStart))
                delay(tapDelay)
                if (it.isStart) {
                    delay(againDelay)
                }
            }
            delay(tapDelay)
            userIsTaping = false
        }
        // Runs on normal completion and on cancellation. A pass adds the matched count and moves
        // to the next pattern, or after the last one marks the level passed and saves stars. A
        // fail replays the same pattern.
        standardJob?.invokeOnCompletion {
            checkUserTap().also {
                if (it.first) {
                    greatPlayer.start()
                    passBeatCount += it.second
                    if (currentAuditionIndex < trainingLevelList.lastIndex) {
                        currentAuditionIndex++
                        audition()
                    } else {
                        levelPass = true
                        updateStars()
                    }
                } else {
                    badPlayer.start()
                    audition()
                }
                userTapPointList.clear()
                standardTapPointList.clear()
            }
        }
    }

    /**
     * Starts from a 30-byte zero array when nothing is saved; for example a passBeatPercentage of
     * 75 writes 2 stars at index currentLevel - 1.
     */
    private fun updateStars() {
        launch {
            context.dataStore.edit { preferences ->
                val levelKey = when (trainingType) {
                    TrainingType.Listener -> {
                        TrainingDataStoreKey.trainingListenerLevelKey
                    }

                    TrainingType.Follow -> {
                        TrainingDataStoreKey.trainingFollowLevelKey
                    }
                }
                // One byte per level holding the earned stars (0..3)
                val byteArray: ByteArray = preferences[levelKey] ?: ByteArray(30)
                byteArray[currentLevel - 1] = when {
                    passBeatPercentage < 50 -> 0
                    passBeatPercentage < 75 -> 1
                    passBeatPercentage < 99 -> 2
                    else -> 3
                }
                preferences[levelKey] = byteArray
            }
        }
    }

    /**
     * Unequal list lengths fail with zero matches; otherwise identical pairs at the same index are
     * counted, so 4 beats with 3 matching give (true, 3).
     */
    private fun checkUserTap(): Pair<Boolean, Int> {
        val countList = if (userTapPointList.size == standardTapPointList.size) {
            mutableListOf<Pair<Boolean, Boolean>>().also { list ->
                standardTapPointList.forEachIndexed { index, pair ->
                    if (userTapPointList[index] == pair) {
                        list.add(pair)
                    }
                }
            }
        } else {
            return Pair(false, 0)
        }
        return Pair(countList.size >= 2, countList.size)
    }

    fun replayLevel() {
        levelPass = false
        passBeatCount = 0
        currentAuditionIndex = 0
        audition()
    }

    fun nextLevel() {
        levelPass = false
        passBeatCount = 0
        currentAuditionIndex = 0
        // Moves to the next level. This recomputes trainingLevelList through derivedStateOf before
        // the audition reads it. Level 30 is the last one the 30-byte stars array holds.
        if (currentLevel < 30) currentLevel++
        audition()
    }

}

@Composable
fun rememberTrainingState(trainingType: TrainingType, level: Int): TrainingState {
    val context = LocalContext.current
    val coroutineContext = rememberCoroutineScope().coroutineContext
    return remember { TrainingState(context, coroutineContext, trainingType, level) }
}
