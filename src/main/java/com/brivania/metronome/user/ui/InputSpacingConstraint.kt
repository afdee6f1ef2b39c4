/*
 * Constraint lambda that places a child 24dp below the given input reference; it sets only the top
 * edge and leaves horizontal placement open.
 */
package com.brivania.metronome.user.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class InputSpacingConstraint(private val inputRef: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(inputRef.bottom, 24.dp)
    }
}
