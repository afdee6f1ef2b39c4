/*
 * A no-argument action that does nothing when it is invoked.
 */
package com.brivania.metronome.user.ui

private object EmptyAction : () -> Unit {
    override fun invoke() {}
}
