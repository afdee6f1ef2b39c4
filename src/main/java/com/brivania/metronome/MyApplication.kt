/*
 * Application entry point marked for Hilt, which sets up dependency injection app-wide.
 */
package com.brivania.metronome

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class MyApplication : Hilt_MyApplication() {

}
