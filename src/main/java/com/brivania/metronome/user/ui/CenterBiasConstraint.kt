/*
 * A vertical bias of 0.3 leaves 30% of the spare parent height above the child and 70% below it.
 */
package com.brivania.metronome.user.ui

import androidx.constraintlayout.compose.ConstrainScope

internal object CenterBiasConstraint : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        // 垂直方向居中偏上
        scope.linkTo(scope.parent.top, scope.parent.bottom, bias = 0.3f)
    }
}
