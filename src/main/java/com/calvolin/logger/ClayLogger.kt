package com.calvolin.logger

/**
 * Hands out a [Logger] tagged with the class that declares the [func] lambda: the lambda only
 * names its caller and is never run.
 */
object ClayLogger {

    fun logger(func: () -> Unit): Logger {
        val name = func.javaClass.name
        // Cuts at the first '$'; a name without one, such as an object's, stays whole.
        return Logger(name.substringBefore('$'))
    }
}
