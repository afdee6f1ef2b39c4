package com.brivania.metronome.user.ui

/**
 * Always passes index 1 to navigateToPrivacy, ignoring no other input.
 */
internal class NavigateToPrivacyIndex1(private val navigateToPrivacy: (Int) -> Unit) : () -> Unit {
    override fun invoke() {
        navigateToPrivacy(PRIVACY_USER_RULE)
    }
}
