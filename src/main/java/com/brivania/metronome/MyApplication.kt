package com.brivania.metronome

import dagger.hilt.android.HiltAndroidApp

/**
 * Hilt generates the superclass from this annotation, so the class must extend it.
 */
@HiltAndroidApp
class MyApplication : Hilt_MyApplication() {

}
