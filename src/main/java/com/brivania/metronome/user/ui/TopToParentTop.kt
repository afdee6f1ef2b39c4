/*
 * Pins an element's top edge to its parent's top edge with no margin.
 */
package com.brivania.metronome.user.ui

import androidx.constraintlayout.compose.ConstrainScope

internal object TopToParentTop : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
    }
}
