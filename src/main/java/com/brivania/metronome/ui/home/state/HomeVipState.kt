/*
 * Decides whether a gated action runs or the membership page opens, from flags and counters copied
 * out of DataStore preferences into Compose state. initState keeps collecting updates, and until
 * the first emission the checks see the field defaults. A trial use is recorded by writing the
 * incremented count back to DataStore, and numberOfUsage changes only when that write comes back
 * through the collector.
 */
package com.brivania.metronome.ui.home.state

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.datastore.preferences.core.edit
import com.velrinex.backend.constants.PreferencesKeys
import com.velrinex.backend.constants.dataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * 判断是否为会员、是否锁定按钮以及设置使用次数
 */
class HomeVipState(
    private val context: Context,
    override val coroutineContext: CoroutineContext,
    private val navigateToVipPage: () -> Unit
) : CoroutineScope {

    private var openPayment by mutableStateOf<Boolean>(false)
    private var numberOfTrials by mutableIntStateOf(1)
    private var numberOfUsage by mutableIntStateOf(0)
    var isVip by mutableStateOf<Boolean>(false)

    suspend fun initState() {
        // collect keeps suspending while the scope is active, so initState does not return while
        // preferences are observed.
        context.dataStore.data.collect {
            openPayment = it[PreferencesKeys.PAY_SWITCH] ?: true
            numberOfTrials = it[PreferencesKeys.TRIAL_TIMES] ?: 1
            numberOfUsage = it[PreferencesKeys.USAGE_TIMES] ?: 0
            isVip = it[PreferencesKeys.IS_VIP]?: false
        }
    }

    fun withVip(action: () -> Unit) {
        if (isVip) action()
        else if (openPayment) navigateToVipPage.invoke()
        else action()
    }

    fun withVipAndTrials(action: () -> Unit) {
        if (isVip) action()
        else if (numberOfUsage < numberOfTrials) {
            action()
            updateUsages()
        }
        else if (openPayment) navigateToVipPage.invoke()
        else action()
    }

    private fun updateUsages() {
        launch {
            context.dataStore.edit {
                it[PreferencesKeys.USAGE_TIMES] = numberOfUsage + 1
            }
        }
    }
}
