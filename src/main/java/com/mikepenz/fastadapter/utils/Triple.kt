/*
 * Immutable holder for three values, covariant in each type, with data-class equality and copy.
 */
package com.mikepenz.fastadapter.utils

data class Triple<out T, out U, out V>(
    val first: T,
    val second: U,
    val third: V
)
