/*
 * Preferences DataStore keys that hold byte-array data for the listener and follow training modes.
 */
package com.brivania.metronome.ui.training.repository

import androidx.datastore.preferences.core.byteArrayPreferencesKey

object TrainingDataStoreKey {
    val trainingListenerLevelKey = byteArrayPreferencesKey("training_listener")
    val trainingFollowLevelKey = byteArrayPreferencesKey("training_follow")
}
