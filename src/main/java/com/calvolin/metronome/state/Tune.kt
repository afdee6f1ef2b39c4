/*
 * Gives low, mid and high sounds each an asset path and a mutable index, which defaults to 0.
 */
package com.calvolin.metronome.state

sealed class Tune(val asset: String, var index: Int) {
    class Low(asset: String, index: Int = 0) : Tune(asset, index)
    class Mid(asset: String, index: Int = 0) : Tune(asset, index)
    class High(asset: String, index: Int = 0) : Tune(asset, index)
}
