/*
 * Centres an element vertically with a bias of 0.3. With 1000px of free space, it sits 300px from
 * the top.
 */
package com.brivania.metronome.user.ui

import androidx.constraintlayout.compose.ConstrainScope

internal object VerticalCenterBias : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.linkTo(scope.parent.top, scope.parent.bottom, bias = 0.3f)
    }
}
