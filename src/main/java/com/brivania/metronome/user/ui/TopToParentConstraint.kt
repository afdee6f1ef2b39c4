package com.brivania.metronome.user.ui

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Pins only the top edge to the parent's top; horizontal placement is left unset.
 */
internal object TopToParentConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
    }
}
