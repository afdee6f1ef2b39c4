package com.velrinex.backend

import com.velrinex.backend.entity.statistics.request.ActionType
import com.velrinex.backend.entity.statistics.request.MobileActionRequest

/**
 * Names this library in log tags.
 */
object Contrast {
    fun logger(): String = "contrast"
}

/**
 * Base URL of the statistics service: the system property metronome.statistics.host when set.
 */
fun retrofitHost(): String =
    System.getProperty("metronome.statistics.host", "http://statistics.example/api/v1/")

/**
 * Includes the cause chain and suppressed exceptions, as stackTraceToString prints them.
 */
fun handlerMessage(throwable: Throwable): String = throwable.stackTraceToString()

/**
 * Reports one user action of this install to the statistics service.
 */
suspend fun recordAction(actionType: ActionType, desc: String) {
    // Failures of the call, such as IO or HTTP errors, are thrown to the caller.
    ContrastStatistics.statisticsApi.action(
        MobileActionRequest(ContrastStatistics.uniquelyId, actionType, desc)
    )
}
