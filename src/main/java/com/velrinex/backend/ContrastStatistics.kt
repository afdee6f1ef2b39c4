/*
 * Reports app activity to a statistics backend in the background. initial stores the app id,
 * unique id and market channel, then starts a loop that sends an active report every minute on the
 * IO dispatcher. action launches one recorded action per call, and errors thrown in launched work
 * go to the shared handler, which logs them.
 */
package com.velrinex.backend

import com.calvolin.logger.ClayLogger
import com.calvolin.logger.Logger
import com.velrinex.backend.api.StatisticsApi
import com.velrinex.backend.constants.MarketChannel
import com.velrinex.backend.entity.statistics.request.ActionType
import com.velrinex.backend.entity.statistics.request.MobileActiveRequest
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object ContrastStatistics : CoroutineScope {

    private val logger: Logger = ClayLogger.logger { "${Contrast.logger()}-statistics" }
    private val handler = CoroutineExceptionHandler { _, throwable ->
        logger.error { handlerMessage(throwable) }
    }
    /**
     * This is a getter, so every launch gets a new context; it holds no Job, so launched
     * coroutines share no parent.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + handler

    internal val statisticsApi = RetrofitSingle.client.create(StatisticsApi::class.java)

    private var appId = ""
    internal var uniquelyId = ""
    private var marketChannel = MarketChannel.HUAWEI

    fun initial(appId: String, uniquelyId: String, marketChannel: MarketChannel) {
        this.appId = appId
        this.uniquelyId = uniquelyId
        this.marketChannel = marketChannel

        // 每分钟上报一次活跃状态
        launch {
            // The request uses this call's parameters, not the fields. The first report goes out
            // at once because the delay follows it, and each call to initial starts another such
            // loop.
            while (true) {
                if (isActive) {
                    // A failed report is only logged, so the loop reports again a minute later.
                    runCatching { statisticsApi.active(MobileActiveRequest(appId, uniquelyId, marketChannel)) }
                        .onFailure { logger.error { handlerMessage(it) } }
                }
                delay(1.minutes)
            }
        }
    }

    /**
     * Returns at once; the work runs in its own coroutine, so the caller gets no result or error
     * back.
     */
    fun action(actionType: ActionType, desc: String) {
        launch {
            recordAction(actionType, desc)
        }
    }

}
