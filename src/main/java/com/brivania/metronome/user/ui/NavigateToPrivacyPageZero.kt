package com.brivania.metronome.user.ui

/**
 * Binds the privacy policy's index, for use as a no-argument click action.
 */
internal class NavigateToPrivacyPageZero(
    private val navigateToPrivacy: (Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        navigateToPrivacy(PRIVACY_PRIVACY_RULE)
    }
}
