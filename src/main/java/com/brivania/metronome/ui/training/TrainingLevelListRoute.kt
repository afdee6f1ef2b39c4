/*
 * Shows a list of 30 levels for one training type, each row with its level number and up to three
 * stars. TrainingLevelListRoute reads the star counts from state remembered for that type, then
 * builds the top bar and the lazy list. TrainingLevelItem draws a single row. Tapping a row passes
 * the type and the 1-based level to navigateToTraining.
 */
package com.brivania.metronome.ui.training

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Grade
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.brivania.metronome.ui.training.state.rememberTrainingLevelStarsState

@Composable
fun TrainingLevelListRoute(
    trainingType: TrainingType,
    navigateUp: () -> Unit,
    navigateToTraining: (type: TrainingType, level: Int) -> Unit
) {
    // The state is keyed by trainingType, and its starsList is indexed from 0, so entry i holds
    // the stars for level i + 1.
    val trainingLevelStarsState = rememberTrainingLevelStarsState(trainingType)
    Column(Modifier.fillMaxSize()) {
        TopAppBar(
            title = {
                Text(
                    text = when (trainingType) {
                        // The title is a when expression, so it must cover every TrainingType
                        // value; adding a type breaks compilation until a branch is added here.
                        TrainingType.Listener -> "听音模仿"
                        TrainingType.Follow -> "跟上节拍"
                    }
                )
            },
            navigationIcon = { IconButton(navigateUp) { Icon(Icons.Default.ArrowBack, "") } }
        )

        LazyColumn {
            // The row count is fixed at 30, whatever the size of starsList.
            items(30) {
                // getOrElse falls back to 0 for indexes past the end of the list. For example,
                // with 5 saved entries, row index 7 shows three grey stars.
                val starCount = trainingLevelStarsState.starsList.getOrElse(it) { 0 }
                // The level shown and the level sent to navigation are both index + 1, so row 0 is
                // Lv.1.
                TrainingLevelItem(
                    level = it + 1,
                    stars = starCount,
                    onClick = { navigateToTraining(trainingType, it + 1) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .padding(top = 8.dp),
                )
            }
        }
    }
}

@Composable
fun TrainingLevelItem(
    level: Int,
    stars: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The modifier order puts the border outermost and the click area over the padded content, so
    // the whole bordered box reacts to taps.
    Row(
        modifier = modifier
            .border(1.dp, Color.LightGray, RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("Lv.$level")
        // The weighted spacer takes the leftover width, pushing the stars to the row's right edge.
        Spacer(Modifier.weight(1f))
        // Each star lights once the count passes its position: stars 2 gives yellow, yellow,
        // grey. A count of 0 or less greys all three, and anything above 3 looks the same as 3.
        Icon(
            Icons.Default.Grade, "Garde",
            Modifier.padding(start = 24.dp),
            tint = if (stars > 0) Color.Yellow else Color.LightGray
        )
        Icon(
            Icons.Default.Grade, "Garde",
            Modifier.padding(start = 16.dp),
            tint = if (stars > 1) Color.Yellow else Color.LightGray
        )
        Icon(
            Icons.Default.Grade, "Garde",
            Modifier.padding(start = 16.dp),
            tint = if (stars > 2) Color.Yellow else Color.LightGray
        )
    }
}
