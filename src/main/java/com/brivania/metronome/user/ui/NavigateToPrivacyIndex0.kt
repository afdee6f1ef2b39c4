package com.brivania.metronome.user.ui

/**
 * Click action of the 《隐私政策》 link: opens the privacy screen on the privacy policy.
 */
internal class NavigateToPrivacyIndex0(private val navigateToPrivacy: (Int) -> Unit) : () -> Unit {
    override fun invoke() {
        navigateToPrivacy(PRIVACY_PRIVACY_RULE)
    }
}
