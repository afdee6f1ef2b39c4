package com.brivania.metronome.user.ui

/**
 * Represents the state of binding process.
 */
sealed class BindState {
    /**
     * Indicates the normal state, with no bind process under way.
     */
    object Normal : BindState()

    /**
     * Indicates a state where the bind process is successful.
     */
    object Success : BindState()

    /**
     * Indicates a state where the bind process has failed.
     */
    object Fail : BindState()

    /**
     * Indicates a state where the bind process is in progress.
     */
    object Binding : BindState()
}
