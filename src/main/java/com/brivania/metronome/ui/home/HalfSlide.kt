/*
 * Halves a slide displacement using integer division, which truncates toward zero: 7 becomes 3,
 * and -7 becomes -3.
 */
package com.brivania.metronome.ui.home

private object HalfSlide : (Int) -> Int {
    override fun invoke(displacement: Int): Int = displacement / 2
}
