/*
 * Pins only the child's top edge to the parent's top; nothing else is constrained.
 */
package com.brivania.metronome.user.ui

import androidx.constraintlayout.compose.ConstrainScope

internal object TopToParentConstraint : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
    }
}
