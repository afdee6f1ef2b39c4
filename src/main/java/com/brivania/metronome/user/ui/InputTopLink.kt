/*
 * Places an element's top edge 24dp below the bottom of the referenced input.
 */
package com.brivania.metronome.user.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class InputTopLink(
    private val inputRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(inputRef.bottom, 24.dp)
    }
}
