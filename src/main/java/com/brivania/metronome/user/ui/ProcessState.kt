/*
 * Closed set of process states; only Fail carries data, its message string.
 */
package com.brivania.metronome.user.ui

sealed class ProcessState {
    object Normal : ProcessState()
    object Processing : ProcessState()
    object Success : ProcessState()
    class Fail(val message: String) : ProcessState()
}
