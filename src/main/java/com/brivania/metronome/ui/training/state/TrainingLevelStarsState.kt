package com.brivania.metronome.ui.training.state

import android.content.Context
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.calvolin.logger.ClayLogger
import com.calvolin.logger.Logger
import com.velrinex.backend.constants.dataStore
import com.brivania.metronome.ui.training.TrainingType
import com.brivania.metronome.ui.training.repository.TrainingDataStoreKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext

class TrainingLevelStarsState(
    private val context: Context,
    override val coroutineContext: CoroutineContext,
    val trainingType: TrainingType
) : CoroutineScope {

    val logger: Logger = ClayLogger.logger { }

    val starsList: SnapshotStateList<Int> =
        mutableStateListOf()

    fun initial() {
        logger.info { trainingType }
        // The collection lasts as long as this scope, and every new DataStore emission rebuilds
        // the list.
        launch {
            context.dataStore.data.collect {
                val dataStoreKey = when (trainingType) {
                    TrainingType.Listener -> TrainingDataStoreKey.trainingListenerLevelKey
                    TrainingType.Follow -> TrainingDataStoreKey.trainingFollowLevelKey
                }

                // With no stored value for this training type, 30 levels start at zero stars.
                val list = it[dataStoreKey] ?: ByteArray(30) { 0 }
                // Clearing before adding makes the list mirror the stored bytes instead of
                // appending to them.
                starsList.clear()
                starsList.addAll(list.map { it.toInt() })
                logger.info { starsList.toList() }
            }
        }
    }

    // Number of levels before the first zero-star level, paired with the stars of the last of them;
    // falls back to level 1 when there is no such level.
    val lastLevelAndStars by derivedStateOf {
        // Example: [3, 2, 0, …] gives index 2, so (2, 2). All zeros give index 0, so (1, 0). With
        // no zero (every level has stars), index is the list size, so the last level is given.
        val index = starsList.indexOfFirst { it == 0 }.takeIf { it >= 0 } ?: starsList.size
        if (index - 1 < 0) {
            1 to (starsList.getOrNull(index - 1) ?: 0)
        } else {
            index to (starsList.getOrNull(index - 1) ?: 0)
        }
    }
}

@Composable
fun rememberTrainingLevelStarsState(trainingType: TrainingType): TrainingLevelStarsState {
    val context = LocalContext.current
    // The scope of this composition: the collection ends when the screen leaves.
    val coroutineContext = rememberCoroutineScope().coroutineContext
    val obj = remember { TrainingLevelStarsState(context, coroutineContext, trainingType) }
    LaunchedEffect(obj) {
        obj.initial()
    }
    return remember { obj }
}
