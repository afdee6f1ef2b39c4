package com.brivania.metronome.user.ui

/**
 * Binds argument 1 so the callback can be passed where a no-argument action is expected.
 */
internal class NavigateToPrivacyPageOne(
    private val navigateToPrivacy: (Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        navigateToPrivacy(PRIVACY_USER_RULE)
    }
}
