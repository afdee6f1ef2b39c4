package com.brivania.metronome.ui.training.repository

import androidx.datastore.preferences.core.byteArrayKey

object TrainingDataStoreKey {
    /**
     * Each training type keeps its own stored byte array, so the two progress records stay apart.
     */
    val trainingListenerLevelKey = byteArrayKey("training_listener")
    val trainingFollowLevelKey = byteArrayKey("training_follow")
}
