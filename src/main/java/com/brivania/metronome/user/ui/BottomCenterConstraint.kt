package com.brivania.metronome.user.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal object BottomCenterConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        // Centers horizontally between parent edges; the bottom sits 16dp above the parent's
        // bottom.
        constrainAs.linkTo(constrainAs.parent.start, constrainAs.parent.end)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom, 16.dp)
    }
}
