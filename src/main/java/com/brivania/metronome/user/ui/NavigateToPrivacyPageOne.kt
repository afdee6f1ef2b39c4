package com.brivania.metronome.user.ui

/**
 * Binds the user agreement's index, for use where a no-argument action is expected.
 */
internal class NavigateToPrivacyPageOne(
    private val navigateToPrivacy: (Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        navigateToPrivacy(PRIVACY_USER_RULE)
    }
}
