/*
 * Splash phases: ready, showing an ad View, moving on, or asking policy consent.
 */
package com.brivania.metronome.ui.advertise

import android.view.View

sealed class SplashState {
    object Ready : SplashState()

    class ShowAd(val view: View) : SplashState()

    object JumpNext : SplashState()

    object ShowPolicy : SplashState()
}
