package com.brivania.metronome.user.ui

/**
 * Click action of the 《用户协议》 link: opens the privacy screen on the user agreement.
 */
internal class NavigateToPrivacyIndex1(private val navigateToPrivacy: (Int) -> Unit) : () -> Unit {
    override fun invoke() {
        navigateToPrivacy(PRIVACY_USER_RULE)
    }
}
