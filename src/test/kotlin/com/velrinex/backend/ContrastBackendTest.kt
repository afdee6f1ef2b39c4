/*
 * Checks what ContrastBackend writes to the DataStore at start-up, using the shared BackendServer.
 * setUp stores a fixed device id and removes the switch, trial and VIP keys, so every key the test
 * sees was written by the run under test. Each test builds a ContrastBackend and calls awaitPrefs,
 * which runs the main looper and polls the stored preferences until the answers have landed.
 * tearDown restores the server's failing and VIP state, since the same server serves every test in
 * the process.
 */
package com.velrinex.backend

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.velrinex.backend.constants.PreferencesKeys
import com.velrinex.backend.constants.dataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.BackendServer

/**
 * ContrastBackend's start-up config against the backend stand-in (one per process: the app builds
 * its Retrofit client once, on the host the shared server sets).
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class ContrastBackendTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = BackendServer.shared()
    private val deviceId = "contrast-backend-test"

    @Before
    fun setUp() = runBlocking {
        // The stored id is reused by ContrastBackend, so the VIP query asks for this one.
        context.dataStore.edit {
            // ContrastBackend reuses this stored id, so the server's VIP flag can be set for this
            // device alone.
            it[PreferencesKeys.UNIQUELY_ID] = deviceId
            it.remove(PreferencesKeys.PAY_SWITCH)
            it.remove(PreferencesKeys.AD_SWITCH)
            it.remove(PreferencesKeys.SCORE_SWITCH)
            it.remove(PreferencesKeys.TRIAL_TIMES)
            it.remove(PreferencesKeys.IS_VIP)
        }
        // edit returns the new Preferences; Unit makes setUp return nothing, as JUnit needs.
        Unit
    }

    @After
    fun tearDown() {
        server.setFailing(false)
        server.setVip(deviceId, false)
    }

    @Test
    fun startUpStoresTheServerConfig() {
        server.setVip(deviceId, true)
        // Recorded before construction so exactly one new download can be told apart.
        val downloads = server.downloadCount()

        ContrastBackend(context)

        val prefs = awaitPrefs {
            it[PreferencesKeys.TRIAL_TIMES] != null && it[PreferencesKeys.IS_VIP] != null && server.downloadCount() > downloads
        }
        // Expected values come from the server's switch row 2, and 1 in a column means on.
        val row = server.switchRow(2)
        assertEquals(row["pay_switch"] == 1, prefs[PreferencesKeys.PAY_SWITCH])
        assertEquals(row["ad_switch"] == 1, prefs[PreferencesKeys.AD_SWITCH])
        // The score switch is expected on whatever the row holds.
        assertEquals(true, prefs[PreferencesKeys.SCORE_SWITCH])
        assertEquals(row["try_num"], prefs[PreferencesKeys.TRIAL_TIMES])
        assertEquals(true, prefs[PreferencesKeys.IS_VIP])
        assertEquals(downloads + 1, server.downloadCount())
    }

    @Test
    fun refusedConfigKeepsTheSwitchesAndStoresNotVip() {
        runBlocking {
            context.dataStore.edit {
                // Earlier values that a refused answer must leave as they are.
                it[PreferencesKeys.PAY_SWITCH] = false
                it[PreferencesKeys.TRIAL_TIMES] = 7
                it[PreferencesKeys.IS_VIP] = true
            }
        }
        server.setVip(deviceId, true)
        // The server now answers with a code other than 1 while still holding VIP for this device.
        server.setFailing(true)

        ContrastBackend(context)

        // A code other than 1: the switch answer writes nothing, the VIP answer stores false.
        val prefs = awaitPrefs { it[PreferencesKeys.IS_VIP] == false }
        assertEquals(false, prefs[PreferencesKeys.IS_VIP])
        assertEquals(false, prefs[PreferencesKeys.PAY_SWITCH])
        // Still null because setUp removed these keys and the refused answer writes no switch.
        assertEquals(null, prefs[PreferencesKeys.AD_SWITCH])
        assertEquals(null, prefs[PreferencesKeys.SCORE_SWITCH])
        assertEquals(7, prefs[PreferencesKeys.TRIAL_TIMES])
    }

    /** Runs the main looper (where the answers arrive) until [done] holds or 20 s pass. */
    private fun awaitPrefs(done: (Preferences) -> Boolean): Preferences {
        // After 20 s the last snapshot is returned even if done never held, so the test's asserts
        // report what was stored.
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            // The answers are handled on the main looper, which Robolectric runs only when told
            // to.
            shadowOf(Looper.getMainLooper()).idle()
            // Reads one current snapshot of the store.
            val prefs = runBlocking { context.dataStore.data.first() }
            if (done(prefs) || System.currentTimeMillis() > deadline) return prefs
            Thread.sleep(50)
        }
    }
}
