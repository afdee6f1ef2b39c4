/*
 * Reads and writes three app settings in a Preferences DataStore: a policy flag, an ad switch and
 * a first-launch marker. The properties are flows that re-emit on every stored change, while the
 * suspend methods read a one-shot snapshot with first() or write through edit.
 */
package com.brivania.metronome.repository

import android.content.Context
import androidx.datastore.preferences.core.edit
import com.velrinex.backend.constants.PreferencesKeys
import com.velrinex.backend.constants.getDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

@Singleton
class DataStoreRepository @Inject constructor(
    @ApplicationContext private val context: Context) {

    val policyFlagState: Flow<Boolean> = context.getDataStore().data
        .map { preferences ->
            preferences[PreferencesKeys.POLICY_FLAG] ?: false
        }
    /**
     * Unlike policyFlagState, this emits null while the key was never written, so observers can
     * tell unset from false; obtainAdSwitch collapses that null to false.
     */
    val adSwitch: Flow<Boolean?> = context.getDataStore().data
        .map { preferences ->
            preferences[PreferencesKeys.AD_SWITCH]
        }
    suspend fun updatePolicy(policy: Boolean) {
        context.getDataStore().edit { mutablePrefs ->
            mutablePrefs[PreferencesKeys.POLICY_FLAG] = policy
        }

    }
    suspend fun obtainAdSwitch(): Boolean {
        val preferences = context.getDataStore().data.first()
        return preferences[PreferencesKeys.AD_SWITCH] ?: false
    }

    suspend fun obtainFirstLaunch(): Boolean {
        val preferences = context.getDataStore().data.first()
        // A missing key means changeFirstLaunch has never run, so the default is true.
        return preferences[PreferencesKeys.FIRST_LAUNCH] ?: true
    }

    suspend fun changeFirstLaunch() {
        context.getDataStore().edit { mutablePrefs ->
            mutablePrefs[PreferencesKeys.FIRST_LAUNCH] = false
        }
    }
}
