package com.brivania.metronome.user.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class TopBarInputConstraints(
    private val topBarRef: ConstrainedLayoutReference,
    private val inputRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    /**
     * Spans the parent's width and fills the vertical gap between the top bar's bottom and the
     * input's top.
     */
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        // Both referenced views must exist in the same ConstraintLayout for these links to
        // resolve.
        constrainAs.top.linkTo(topBarRef.bottom)
        constrainAs.bottom.linkTo(inputRef.top)
    }
}
