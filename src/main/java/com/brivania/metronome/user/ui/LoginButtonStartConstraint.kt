/*
 * Constraint lambda that puts a child 8dp below the given login reference, with its start edge
 * inset 16dp from that reference's start; nothing else is constrained here.
 */
package com.brivania.metronome.user.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class LoginButtonStartConstraint(private val loginRef: ConstrainedLayoutReference)
    : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(loginRef.bottom, 8.dp)
        scope.start.linkTo(loginRef.start, 16.dp)
    }
}
