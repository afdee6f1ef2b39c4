package com.velrinex.backend.entity.statistics.request

/**
 * Kinds of user action reported by ContrastStatistics.action; no caller names one yet.
 */
enum class ActionType
