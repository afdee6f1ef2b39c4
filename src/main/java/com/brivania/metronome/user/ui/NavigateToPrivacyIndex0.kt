package com.brivania.metronome.user.ui

/**
 * Always passes index 0 to navigateToPrivacy, ignoring no other input.
 */
internal class NavigateToPrivacyIndex0(private val navigateToPrivacy: (Int) -> Unit) : () -> Unit {
    override fun invoke() {
        navigateToPrivacy(PRIVACY_PRIVACY_RULE)
    }
}
