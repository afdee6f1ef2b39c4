package com.brivania.metronome

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.velrinex.backend.ContrastBackend
import com.velrinex.backend.constants.PreferencesKeys
import com.velrinex.backend.constants.getDataStore
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import standin.backend.BackendServer

/**
 * Starts the app as a user does: the backend stand-in (one per test JVM) behind the app's client, the
 * DataStore as a test needs it, then MainActivity.
 */
object AppTestSupport {
    /**
     * A getter, so each use fetches the current application instead of one captured early.
     */
    val context: Context get() = ApplicationProvider.getApplicationContext()
    val server: BackendServer = BackendServer.shared()
    /**
     * A plain field on a JVM-wide object: it is set once per test JVM and never reset between
     * tests.
     */
    private var configDone = false

    init {
        // Sends android.util.Log output, including the app's logs, to the test's stdout.
        ShadowLog.stream = System.out
    }

    /**
     * Blocks until the first value is emitted, which is the current stored state.
     */
    fun prefs(): Preferences = runBlocking { context.getDataStore().data.first() }

    /**
     * Blocks until the edit is written.
     */
    fun edit(change: (MutablePreferences) -> Unit) = runBlocking { context.getDataStore().edit { change(it) }; Unit }

    /**
     * The start-up config (ContrastBackend, one per process) runs once, before the test sets its own
     * values, so its answers never land in the middle of a test.
     */
    fun startUpConfigOnce() {
        if (configDone) return
        // A device has an ANDROID_ID; Robolectric's settings start without one.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // Cleared first so the wait below passes only after the config has written both keys
        // again.
        edit { it.remove(PreferencesKeys.TRIAL_TIMES); it.remove(PreferencesKeys.IS_VIP) }
        ContrastBackend.getInstance(context)
        // Runs the main looper until both keys are back, or fails after 20 s.
        idleUntil { prefs()[PreferencesKeys.TRIAL_TIMES] != null && prefs()[PreferencesKeys.IS_VIP] != null }
        configDone = true
    }

    /** Launches MainActivity after the first-run dialog was agreed and the guide seen, unless [setup] says otherwise. */
    fun launch(setup: (MutablePreferences) -> Unit = {}): ActivityScenario<MainActivity> {
        startUpConfigOnce()
        edit {
            // clear also drops the config's TRIAL_TIMES and IS_VIP, so setup must set what a test
            // relies on.
            it.clear()
            it[PreferencesKeys.POLICY_FLAG] = true
            it[PreferencesKeys.FIRST_LAUNCH] = false
            it[PreferencesKeys.AD_SWITCH] = false
            it[PreferencesKeys.PAY_SWITCH] = false
            // setup runs last, so it can override any of the defaults above.
            setup(it)
        }
        return ActivityScenario.launch(MainActivity::class.java)
    }

    fun idleUntil(timeoutMs: Long = 20_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            // Throws IllegalStateException("timed out") once the deadline has passed.
            check(System.currentTimeMillis() < deadline) { "timed out" }
            // Runs pending main-thread work; the sleep then gives background threads time to
            // progress.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** A picture of the activity's window (needs @GraphicsMode(NATIVE) on the test class). */
    fun screenshot(scenario: ActivityScenario<MainActivity>, file: File) {
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            // createBitmap rejects a 0 width or height, which a view has before layout.
            val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.parentFile?.mkdirs()
            // The quality value of 100 is ignored for PNG, which is lossless.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
