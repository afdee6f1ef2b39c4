/*
 * Supplier callback that always returns the Lifecycle.Event it was constructed with.
 */
package com.brivania.metronome.user.ui

import androidx.lifecycle.Lifecycle

internal class LifecycleEventProvider(
    private val event: Lifecycle.Event,
) : () -> Lifecycle.Event {
    override fun invoke(): Lifecycle.Event = event
}
