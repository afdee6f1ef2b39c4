package com.calvolin.logger

import android.util.Log

/**
 * Thin wrapper over [Log]; the message is built only when it is written.
 */
class Logger(private val tag: String) {

    fun info(msg: () -> Any?) {
        // A null result logs as the text "null", through Kotlin's Any?.toString().
        Log.i(tag, msg().toString())
    }

    fun error(msg: () -> Any?) {
        Log.e(tag, msg().toString())
    }
}
