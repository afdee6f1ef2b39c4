/*
 * Constrains an element horizontally to the parent and vertically between the top bar's bottom and
 * the input's top. With the default bias this centres it in that gap.
 */
package com.brivania.metronome.user.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class InputBelowTopBar(
    private val topBarRef: ConstrainedLayoutReference,
    private val inputRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.linkTo(scope.parent.start, scope.parent.end)
        scope.linkTo(topBarRef.bottom, inputRef.top)
    }
}
