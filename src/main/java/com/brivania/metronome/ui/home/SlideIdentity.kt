/*
 * Returns a slide displacement unchanged. It is the counterpart to HalfSlide.
 */
package com.brivania.metronome.ui.home

private object SlideIdentity : (Int) -> Int {
    override fun invoke(displacement: Int): Int = displacement
}
