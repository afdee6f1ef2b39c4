package com.velrinex.backend.constants

/**
 * Only HUAWEI is declared; valueOf accepts just that exact name.
 */
enum class MarketChannel {
    HUAWEI
}
