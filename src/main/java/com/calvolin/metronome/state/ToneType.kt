/*
 * Declares an empty sealed type that has no subclasses.
 */
package com.calvolin.metronome.state

sealed class ToneType {
}
