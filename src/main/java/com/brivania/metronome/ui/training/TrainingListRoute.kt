/*
 * Draws the training picker: a top bar with a back button, one tappable card for each of the
 * Listener and Follow training types, and a banner ad view below them when one is available. The
 * route measures the window width in pixels, converts it to dp and passes it with 64f to the
 * banner ad state. Each card layers a type-specific banner image, a tip image and a badge with the
 * last level and up to three stars from rememberTrainingLevelStarsState. Tapping a card hands its
 * TrainingType to the navigation callback.
 */
package com.brivania.metronome.ui.training

import android.app.Activity
import android.os.Build
import android.util.DisplayMetrics
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Grade
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.brivania.metronome.R
import com.brivania.metronome.ui.training.state.rememberBannerADState
import com.brivania.metronome.ui.training.state.rememberTrainingLevelStarsState

@Composable
fun TrainingListRoute(
    navigateUp: () -> Unit,
    navigateToTrainingLevelList: (TrainingType) -> Unit
) {
    val density = LocalDensity.current
    // The cast requires the composable to be hosted directly in an Activity context; any other
    // context type throws ClassCastException here.
    val activity = LocalContext.current as Activity
    // Window width in pixels; the window metrics API is only available from API 30
    val widthPixels = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        activity.windowManager.currentWindowMetrics.bounds.width()
    } else {
        val metrics = DisplayMetrics()
        // getRealMetrics reports the full display size without subtracting system decorations, so
        // it can differ from the window bounds used on newer devices.
        activity.windowManager.defaultDisplay.getRealMetrics(metrics)
        metrics.widthPixels
    }
    // toDp divides the pixel count by the density. For example, 1080 px at density 3.0 becomes
    // 360.dp, so screenWidth.value is 360f.
    val screenWidth = with(density) { widthPixels.toDp() }
    val bannerADState = rememberBannerADState(screenWidth.value, 64f)
    Column(
        modifier = Modifier
            .fillMaxSize()
    ) {
        TopAppBar(
            title = { Text(text = stringResource(id = R.string.Training)) },
            navigationIcon = {
                IconButton(onClick = navigateUp) {
                    Icon(Icons.Filled.ArrowBack, "backIcon")
                }
            }
        )
        // Both cards share this modifier, so each is full width with 16dp side margins and sits
        // 16dp below the element above it.
        val listModifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .padding(top = 16.dp)
        // Both cards get the same callback; each card passes in its own type, so the caller learns
        // which card was tapped.
        TrainingListItem(
            trainingType = TrainingType.Listener,
            onClick = navigateToTrainingLevelList,
            modifier = listModifier
        )
        TrainingListItem(
            trainingType = TrainingType.Follow,
            onClick = navigateToTrainingLevelList,
            modifier = listModifier
        )
        // The ad view is only composed when the state holds a non-null view. weight(1f) gives it
        // whatever height the column has left after the bar and both cards.
        bannerADState.bannerADView?.also { adView ->
            AndroidView(
                factory = { adView },
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
            )
        }
    }
}

/**
 * Each when over trainingType is used as an expression and must cover every case. Adding a
 * TrainingType value therefore fails to compile until all three image lookups in this function
 * handle it.
 */
@Composable
fun TrainingListItem(
    trainingType: TrainingType,
    onClick: (TrainingType) -> Unit,
    modifier: Modifier = Modifier
) {
    val image = painterResource(
        id = when (trainingType) {
            TrainingType.Listener -> R.drawable.game_banner1
            TrainingType.Follow -> R.drawable.game_banner2
        }
    )
    val text = painterResource(
        id = when (trainingType) {
            TrainingType.Listener -> R.drawable.game_tip1
            TrainingType.Follow -> R.drawable.game_tip2
        }
    )
    // lastLevelAndStars.first is shown as the level number and .second as the count of lit stars.
    val levelAndStarsState = rememberTrainingLevelStarsState(trainingType = trainingType)
    // The whole card is one click target. Box stacks its children, so the Column below is drawn
    // over the banner image from the top-left corner.
    Box(
        modifier = modifier
            .clickable {
                onClick(trainingType)
            },
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            painter = image,
            contentDescription = "Image",
            modifier = Modifier
                .fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 16.dp)
        ) {
            // The tip image takes 35% of the padded row width, and its height follows from its own
            // aspect ratio.
            Image(
                painter = text,
                contentDescription = "Text",
                modifier = Modifier
                    .fillMaxWidth(0.35f),
                contentScale = ContentScale.FillWidth
            )
            // With a fixed height of 24dp, aspectRatio 5.475 makes the badge about 131.4dp wide.
            Box(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .height(24.dp)
                    .aspectRatio(5.475f),
                contentAlignment = Alignment.TopStart
            ) {
                // The background fills the badge height and scales its width to match, and the Row
                // below is drawn on top of it.
                Image(
                    painter = painterResource(
                        id = when (trainingType) {
                            TrainingType.Listener -> R.drawable.game_bg1
                            TrainingType.Follow -> R.drawable.game_bg2
                        }
                    ),
                    contentDescription = "Bg",
                    modifier = Modifier.fillMaxHeight(),
                    contentScale = ContentScale.FillHeight
                )
                Row(
                    modifier = Modifier.fillMaxHeight(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The level number is appended directly to the fixed label text.
                    Text(
                        text = "等级:${levelAndStarsState.lastLevelAndStars.first}",
                        modifier = Modifier.padding(start = 8.dp),
                        fontSize = 12.sp
                    )
                    // Star n is yellow when the count is at least n. With a count of 2, the first
                    // two stars are yellow and the third is gray. A count of 0 leaves all three
                    // gray, and any count above 3 still shows three yellow stars.
                    levelAndStarsState.lastLevelAndStars.second.also {
                        Icon(
                            imageVector = Icons.Filled.Grade,
                            contentDescription = "Garde",
                            modifier = Modifier
                                .padding(start = 4.dp)
                                .size(12.dp),
                            tint = if (it > 0) Color.Yellow else Color.LightGray
                        )
                        Icon(
                            imageVector = Icons.Filled.Grade,
                            contentDescription = "Garde",
                            modifier = Modifier
                                .padding(start = 4.dp)
                                .size(12.dp),
                            tint = if (it > 1) Color.Yellow else Color.LightGray
                        )
                        Icon(
                            imageVector = Icons.Filled.Grade,
                            contentDescription = "Garde",
                            modifier = Modifier
                                .padding(start = 4.dp)
                                .size(12.dp),
                            tint = if (it > 2) Color.Yellow else Color.LightGray
                        )
                    }
                }
            }
        }
    }
}
