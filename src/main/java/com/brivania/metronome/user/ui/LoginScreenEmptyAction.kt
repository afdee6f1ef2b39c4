/*
 * No-op callback for places that need a handler but no effect.
 */
package com.brivania.metronome.user.ui

private object LoginScreenEmptyAction : () -> Unit {
    override fun invoke() {
        // 空操作
    }
}
