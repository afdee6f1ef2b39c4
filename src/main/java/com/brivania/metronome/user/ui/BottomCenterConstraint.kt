/*
 * Constraint lambda that centres a ConstraintLayout child horizontally and keeps its bottom 16dp
 * above the parent's bottom.
 */
package com.brivania.metronome.user.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal object BottomCenterConstraint : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.linkTo(scope.parent.start, scope.parent.end)
        scope.bottom.linkTo(scope.parent.bottom, 16.dp)
    }
}
