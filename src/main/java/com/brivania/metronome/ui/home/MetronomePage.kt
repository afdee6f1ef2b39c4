/*
 * Builds the metronome's main screen: a top bar, a row of beat lamps, a bottom control panel with
 * a BPM knob, a collapsible floating menu, and two pickers that slide in over everything. One
 * MetronomePlayerState from rememberMetronomePlayerState is created here and passed down, so every
 * control reads and writes the same tempo, beat, note and voice. overallPageState decides which
 * overlay is visible, and each picker returns it to None when it closes. Tap input, voice changes
 * and beat changes go through vipState.withVip rather than touching the player state directly.
 */
package com.brivania.metronome.ui.home

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedIconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.calvolin.logger.ClayLogger
import com.calvolin.logger.Logger
import com.calvolin.metronome.MetronomePlayerState
import com.calvolin.metronome.rememberMetronomePlayerState
import com.brivania.metronome.R
import com.brivania.metronome.theme.darkBackgroundColor
import com.brivania.metronome.theme.backgroundColor
import com.brivania.metronome.ui.home.picker.VoicePicker
import com.brivania.metronome.ui.home.picker.beat.BeatNotePicker
import com.brivania.metronome.ui.home.picker.beat.obtainNoteAsset
import com.brivania.metronome.ui.home.state.rememberHomeVipState
import com.brivania.metronome.ui.home.widget.BeatLampList
import com.brivania.metronome.ui.home.widget.MAX_BPM
import com.brivania.metronome.ui.home.widget.MIN_BPM
import com.brivania.metronome.ui.home.widget.PbmKnob

private val logger: Logger = ClayLogger.logger {}

/**
 * Inside the Box, children drawn later sit on top. The float button therefore covers the control
 * panel, and both pickers, declared last, cover everything else. The four navigation lambdas are
 * only forwarded to buttons and vipState; this composable never calls them itself.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MetronomePage(
    modifier: Modifier = Modifier,
    navigateToExam: () -> Unit,
    navigateToMine: () -> Unit,
    navigateToTrainingList: () -> Unit,
    navigateToPay: () -> Unit,
) {
    // This single player state is the source for the lamps, the bottom controller and both
    // pickers, so a change made through one of them shows in the others.
    val state = rememberMetronomePlayerState()
    // Holds one of None, VoicePick or BeatPick; each SlideAnimation below compares it to its own
    // value, so at most one picker is visible at a time.
    val overallPageState = remember { mutableStateOf<MetronomePageState>(None) }
    val vipState = rememberHomeVipState(navigateToPay)
    val showRewardDialog = remember { mutableStateOf(false) }
    val hasNavigatedToPay = rememberSaveable { mutableStateOf(false) }
    val vipEnable = mutableStateOf(true)
    val context = LocalContext.current

    // contentAlignment is TopStart, so any child without its own align modifier stacks from the
    // top-left corner.
    Box(modifier = modifier.background(darkBackgroundColor), contentAlignment = Alignment.TopStart) {
        Column(modifier = Modifier.fillMaxSize()) {
            CenterAlignedTopAppBar(
                title = {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Bottom,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            text = "无广PBM",
                            fontSize = 24.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        Text(text = "无广告的Plain Beat Metronome(无聊美股拍)", fontSize = 12.sp)
                    }
                },
                navigationIcon = {
                    TextButton(
                        onClick = { overallPageState.openVoicePicker() },
                        content = { Text("返回") },
                    )
                },
                actions = {
                    if (vipEnable.value) {
                        Image(
                            painterResource(R.drawable.vip_icon),
                            contentDescription = "icon",
                            modifier = Modifier
                                .size(20.dp)
                                .combinedClickable(onClick = { vipState.vipClick(context, navigateToPay) }),
                        )
                    }
                    TextButton(onClick = navigateToMine, content = { Text("我的") })
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = darkBackgroundColor),
            )

            // Both this list and the controller use weight, so they split the height left after
            // the app bar in the ratio 0.4 to 1. For example, 700 dp of free height gives the
            // lamps 200 dp and the controller 500 dp.
            BeatLampList(
                Modifier
                    .fillMaxWidth()
                    .weight(0.4f)
                    .background(darkBackgroundColor),
                state.currentBeatToneList,
                state.currentToneIndex,
                state::changeTone,
            )

            // Only the top corners are rounded, so the panel reads as a sheet rising from the
            // bottom edge over the dark background.
            BottomController(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(
                        backgroundColor,
                        shape = RoundedCornerShape(
                            topStart = 16.dp,
                            topEnd = 16.dp,
                        )
                    ),
                state = state,
                onBeatClick = { overallPageState.value = BeatPick },
                onUserTap = {
                    vipState.withVip(action = {
                        state.userTap()
                    })
                },
            )
        }
        // navigationBarsPadding is applied after the fixed padding, so the button stays above the
        // system navigation bar as well as 16 dp from the bottom.
        MoreExpandFloatButton(
            onExamClick = navigateToExam,
            navigateToTrainingList = navigateToTrainingList,
            Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 24.dp, bottom = 16.dp)
                .navigationBarsPadding(),
        )

        // The lambda is evaluated inside SlideAnimation, so a change of overallPageState is read
        // there rather than in this function's body.
        SlideAnimation(visible = { overallPageState.value == VoicePick }) {
            VoicePicker(
                Modifier.fillMaxSize(),
                state.currentVoice,
                onClose = { overallPageState.value = None },
                { voice -> vipState.withVip(action = { state.currentVoice = voice }) },
                { voice -> state.voicePreview(voice) },
            )
        }

        // Aligned to BottomCenter with full width, so the beat picker slides up from the bottom
        // edge instead of covering the whole screen the way the voice picker does.
        SlideAnimation(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter),
            visible = { overallPageState.value == BeatPick },
        ) {
            // Beat, note and sub-beat are applied in that order and the picker is closed within
            // the same action passed to withVip. If that action does not run, the picker stays
            // open and none of the three values change.
            BeatNotePicker(
                state.currentBeat,
                state.currentNote,
                state.currentSubBeat,
                { overallPageState.value = None },
                { beat, note, subBeat ->
                    vipState.withVip(action = {
                        state.changeBeat(beat)
                        state.changeNote(note)
                        state.changeSubBeat(subBeat)
                        overallPageState.value = None
                    })
                },
            )
        }
    }
}

/**
 * The label "text" is the clip description. setPrimaryClip replaces whatever is on the clipboard,
 * and the cast fails if the service lookup does not return a ClipboardManager.
 */
fun Context.copyText(text: String) {
    val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val cl = ClipData.newPlainText("text", text)
    cm.setPrimaryClip(cl)
}

/**
 * Starts an explicit launcher activity in another app's package. startActivity throws
 * ActivityNotFoundException if that package or component is not installed.
 */
fun Context.launchWechat() {
    val intent = Intent()
    val comp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
    intent.action = Intent.ACTION_MAIN
    intent.addCategory(Intent.CATEGORY_LAUNCHER)
    // Required because the receiver may be a non-Activity Context, and starting an activity from
    // one needs a new task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.component = comp
    this.startActivity(intent)
}

/**
 * Lays out three stacked parts: the button row, the knob, and an empty spacer. It also owns the
 * flag for the BPM entry dialog.
 */
@Composable
private fun BottomController(
    modifier: Modifier = Modifier,
    state: MetronomePlayerState,
    onBeatClick: () -> Unit,
    onUserTap: () -> Unit,
) {
    // This flag is remembered here rather than in MetronomePage, so only this controller
    // recomposes when the dialog opens or closes.
    val showBpmDialog = remember { mutableStateOf(false) }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // derivedStateOf recomputes when the snapshot state it reads changes. That is why
            // remember needs no keys here, as long as currentNote and currentSubBeat are
            // observable state.
            val currentBeatNoteAsset = remember {
                derivedStateOf {
                    obtainNoteAsset(state.currentNote, state.currentSubBeat)
                }
            }
            ElevatedButton(
                onClick = onBeatClick,
                modifier = Modifier.requiredWidth(100.dp),
                elevation = ButtonDefaults.elevatedButtonElevation(16.dp),
            ) {
                // Shows the time signature as beat over note; for example, a beat of 3 with a note
                // of 4 displays "3/4".
                Text(text = "${state.currentBeat}/${state.currentNote}")
                // The asset string from obtainNoteAsset is parsed into a Uri so Coil can load the
                // sub-beat image from it.
                AsyncImage(
                    model = Uri.parse(currentBeatNoteAsset.value),
                    contentDescription = "SubBeat",
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .size(24.dp)
                        .padding(start = 4.dp),
                    contentScale = ContentScale.FillBounds,
                )
            }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(text = "BPM")
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The guard uses a strict comparison. At exactly MIN_BPM the minus button does
                    // nothing, so this path cannot take the tempo below MIN_BPM.
                    OutlinedIconButton(
                        onClick = {
                            if (state.currentBeatPerMinute > MIN_BPM) state.currentBeatPerMinute =
                                state.currentBeatPerMinute - 1
                        },
                        modifier = Modifier.size(20.dp),
                        content = { Text(text = "-") },
                    )
                    // Tapping the number opens BpmInputDialog, which is composed at the end of
                    // this function while showBpmDialog is true.
                    TextButton(onClick = { showBpmDialog.value = true }) {
                        Text(
                            text = state.currentBpmText,
                            modifier = Modifier.width(80.dp),
                            fontSize = 30.sp,
                            textAlign = TextAlign.Center,
                        )
                    }

                    // This mirrors the minus button. At MAX_BPM a press is ignored, so each press
                    // moves the tempo by exactly 1 within the bounds.
                    OutlinedIconButton(
                        onClick = {
                            if (state.currentBeatPerMinute < MAX_BPM) state.currentBeatPerMinute =
                                state.currentBeatPerMinute + 1
                        },
                        modifier = Modifier.size(20.dp),
                        content = { Text(text = "+") },
                    )
                }
                Text(text = state.currentBpmDescText)
            }
            ElevatedButton(
                onClick = onUserTap,
                modifier = Modifier.requiredWidth(100.dp),
                elevation = ButtonDefaults.elevatedButtonElevation(16.dp),
                content = {
                    Text(text = "Tap")
                },
            )
        }

        // The new BPM is assigned before gearTrigger runs, so that call sees the updated tempo.
        // Play and pause both go through triggerSwitch.
        PbmKnob(
            Modifier
                .fillMaxWidth(0.6f)
                .align(Alignment.CenterHorizontally),
            onAngleChange = { newBpm -> state.currentBeatPerMinute = newBpm;state.gearTrigger() },
            playing = state.isPlaying,
            onPlayClick = { state.triggerSwitch() },
        )

        // With SpaceBetween, this empty trailing child takes the bottom slot, so the knob sits in
        // the middle gap instead of being pushed to the bottom edge.
        Box(modifier = Modifier.fillMaxWidth())
    }

    // AlertDialog opens its own window, so composing it outside the Column does not change the
    // panel's layout.
    if (showBpmDialog.value) {
        BpmInputDialog(
            onDismiss = { showBpmDialog.value = false },
            bpm = state.currentBeatPerMinute,
            onInput = { state.currentBeatPerMinute = it },
        )
    }
}

/**
 * Slides content vertically by its full height. initialOffsetY and targetOffsetY return the
 * measured height, so content enters from just below its final position and leaves the same way.
 */
@Composable
private fun SlideAnimation(
    modifier: Modifier = Modifier,
    visible: () -> Boolean,
    content: @Composable () -> Unit,
) {
    AnimatedVisibility(
        visible = visible(),
        modifier = modifier,
        enter = slideInVertically(initialOffsetY = { it }),
        exit = slideOutVertically(targetOffsetY = { it }),
    ) {
        content()
    }
}

/**
 * Collapsed, this is a single arrow in a circle. Expanded, it becomes a rounded row holding the
 * two navigation buttons and a collapse arrow. The expanded flag resets to false whenever the
 * composable leaves and re-enters composition.
 */
@Composable
fun MoreExpandFloatButton(
    onExamClick: () -> Unit,
    navigateToTrainingList: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val expanded = remember { mutableStateOf(false) }
    // The shape switches immediately when the flag changes; only the size is animated.
    val shape = if (expanded.value) RoundedCornerShape(16.dp) else CircleShape
    // Placing background before animateContentSize makes the coloured shape follow the animated
    // size as buttons appear or disappear.
    val modifierSet =
        modifier
            .background(MaterialTheme.colorScheme.primary, shape = shape)
            .animateContentSize()
    Row(modifier = modifierSet, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        if (expanded.value) {
            TextButton(onClick = onExamClick, modifier = Modifier.padding(start = 16.dp), content = { Text("考核") })
            TextButton(
                onClick = navigateToTrainingList,
                modifier = Modifier.padding(horizontal = 16.dp),
                content = { Text("练习") },
            )
            // ArrowForward collapses the menu and ArrowBack expands it; each branch shows only the
            // arrow for the opposite state.
            IconButton(
                onClick = { expanded.value = false },
                content = { Icon(Icons.Rounded.ArrowForward, contentDescription = "") },
            )
        } else {
            IconButton(
                onClick = { expanded.value = true },
                content = { Icon(Icons.Rounded.ArrowBack, contentDescription = "") },
            )
        }
    }
}


/**
 * Editing changes only the local value. onInput is reached only through BpmConfirm on the confirm
 * button, while cancelling or dismissing leaves the tempo unchanged.
 */
@Composable
private fun BpmInputDialog(
    onDismiss: () -> Unit,
    bpm: Int,
    onInput: (Int) -> Unit,
) {
    // Initialised from bpm only on first composition. The dialog is removed whenever it closes, so
    // each opening starts again from the current tempo.
    val value = remember { mutableIntStateOf(bpm) }
    // BpmConfirm and BpmTextChanged are called here, and their return values serve as the click
    // and value-change handlers. Both share the same value holder.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = BpmConfirm(onInput, onDismiss, value),
                content = { Text("确定") },
            )
        },
        dismissButton = {
            TextButton(onClick = onDismiss, content = { Text("取消") })
        },
        text = {
            OutlinedTextField(
                value = value.intValue.toString(),
                // Any number may be typed; BpmConfirm clamps it to 20..400.
                onValueChange = BpmTextChanged(value),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )
        },
    )
}
