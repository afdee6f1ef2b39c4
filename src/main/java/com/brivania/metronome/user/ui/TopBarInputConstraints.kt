/*
 * Constraint lambda that bounds a child horizontally by the parent and vertically by the top bar's
 * bottom and the input's top.
 */
package com.brivania.metronome.user.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class TopBarInputConstraints(
    private val topBarRef: ConstrainedLayoutReference,
    private val inputRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
        // With both top and bottom linked, a shorter child sits centred in the gap between the two
        // references.
        scope.top.linkTo(topBarRef.bottom)
        scope.bottom.linkTo(inputRef.top)
    }
}
