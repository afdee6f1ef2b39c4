/*
 * Reports a download to the server, then settles a device id and syncs remote flags into the app's
 * preference DataStore. Creating the object starts a coroutine on the IO dispatcher that sends the
 * download form, then runs initialMobileConfig. That method first blocks until obtainAndroidID has
 * set uniquelyId, because the VIP query and the ContrastStatistics call both read it. Network
 * replies are observed on the main thread, and each DataStore write is launched back onto the IO
 * dispatcher.
 */
package com.velrinex.backend

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.util.Log
import androidx.core.content.pm.PackageInfoCompat
import androidx.datastore.preferences.core.edit
import com.calvolin.logger.ClayLogger
import com.calvolin.logger.Logger
import com.velrinex.backend.api.net.ObserverResult
import com.velrinex.backend.api.net.MathUtils
import com.velrinex.backend.api.net.RequestClient
import com.velrinex.backend.constants.MarketChannel
import com.velrinex.backend.constants.PreferencesKeys
import com.velrinex.backend.constants.dataStore
import com.gartadex.ps.tools.net.BaseBean
import com.gartadex.ps.tools.net.OrderVipBean
import com.gartadex.ps.tools.net.SwitchBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import okhttp3.FormBody

/**
 * Constructing an instance starts network and storage work at once, so callers normally go through
 * getInstance instead of the constructor.
 */
class ContrastBackend(context: Context) {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: ContrastBackend? = null

        /**
         * Returns the cached instance if there is one, otherwise builds and caches one. The
         * context passed on later calls is ignored.
         */
        fun getInstance(context: Context): ContrastBackend {

            return instance ?: ContrastBackend(context).also { instance = it }
        }


    }
    /**
     * Assigned only by obtainAndroidID. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var uniquelyId: String
    private val logger: Logger = ClayLogger.logger {}
    /**
     * Logs any exception that escapes the startup coroutine, so the failure does not propagate
     * further.
     */
    private val handler = CoroutineExceptionHandler { _, throwable ->
        logger.error { throwable.stackTraceToString() }
    }

    init {

        GlobalScope.launch(Dispatchers.IO+handler) {

            val requestBody = FormBody.Builder()
                .add("app_id", "202411271100") // 添加表单参数
                .add("uuid", MathUtils.getBlueId(context))
                .build()

            // The reply is accepted but not used, because onResult has an empty body.
            RequestClient.getApiInstance().downLoadStatistics(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ObserverResult<BaseBean>() {
                    override fun onResult(result: BaseBean) {

                    }
                })

            // Runs right after the statistics request is subscribed, without waiting for its
            // reply.
            initialMobileConfig(context)

        }
    }

    private suspend fun initialMobileConfig(context: Context) {

        // Blocks until the id has been read or stored. If that fails, the error is only logged and
        // uniquelyId stays unassigned for the reads below.
        runBlocking {
            kotlin.runCatching {
                obtainAndroidID(context)
            }.onFailure {
                logger.error { it.stackTraceToString() }
            }
        }


        RequestClient.getApiInstance().getSwitch("202411271100")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverResult<SwitchBean>() {
                override fun onResult(result: SwitchBean) {
                    // Only code 1 writes anything. Any other code leaves the stored switches
                    // unchanged.
                    if (result.code == 1) {
                        val list = result.data
                        // Uses the third entry of the list, so the data must hold at least three
                        // items.
                        val bean = list!![2]
                        CoroutineScope(Dispatchers.IO).launch {
                            context.dataStore.edit { preference ->
                                Log.e("pay_switch=========", bean.pay_switch.toString())
                                Log.e("ad_switch=========", bean.ad_switch.toString())
                                val pay = bean.pay_switch == 1
                                val ad = bean.ad_switch == 1
                                // Example: an installed version code of 5 against a configured
                                // version of "7" gives 5 < 7, so both switches become true. With a
                                // version code of 7 or higher, the server's pay_switch and
                                // ad_switch values are stored as given.
                                val versionCode: Int = PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0)).toInt()
                                val version = bean.version!!
                                // An app older than the configured version gets both switches on
                                if (versionCode < version.toInt()) {
                                    preference[PreferencesKeys.AD_SWITCH] = true
                                    preference[PreferencesKeys.PAY_SWITCH] = true
                                } else {
                                    preference[PreferencesKeys.PAY_SWITCH] = pay
                                    preference[PreferencesKeys.AD_SWITCH] = ad
                                }
                                // Set to true on every successful reply, whatever the version
                                // comparison gives.
                                preference[PreferencesKeys.SCORE_SWITCH] = true
                                preference[PreferencesKeys.TRIAL_TIMES] = bean.try_num
                            }
                        }


                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    Log.e("error===", "获取失败")
                }
            })


        RequestClient.getApiInstance().queryVip("202411271100",uniquelyId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverResult<OrderVipBean>() {
                // With code 1 the returned data is stored as the VIP flag. With any other code the
                // flag is stored as false.
                override fun onResult(result: OrderVipBean) {
                    val isVip = result.data
                    Log.e("isVip1111",isVip.toString())
                    if (result.code == 1) {
                        CoroutineScope(Dispatchers.IO).launch {
                            context.dataStore.edit { preference ->
                                preference[PreferencesKeys.IS_VIP] = isVip
                            }
                        }
                    } else {
                        CoroutineScope(Dispatchers.IO).launch {
                            context.dataStore.edit { preference ->
                                preference[PreferencesKeys.IS_VIP] = false
                            }
                        }
                    }
                }

                // On a network error nothing is written, so the previously stored VIP flag stays
                // in place.
                override fun onError(e: Throwable) {
                    Log.e("error===", "获取失败：" + e.message)
                }
            })

        // The activity report starts here, after the policy was agreed, once the device id is known.
        ContrastStatistics.initial("202411271100", uniquelyId, MarketChannel.HUAWEI)

    }

    /**
     * Returns the stored id if there is one, otherwise the system ANDROID_ID, which is saved on
     * first use. In both cases the result is also assigned to uniquelyId.
     */
    suspend fun obtainAndroidID(
        context: Context
    ): String {

        // Takes a single snapshot of the preferences rather than observing later changes.
        val data = context.dataStore.data.first()
        val androidId = data[PreferencesKeys.UNIQUELY_ID]
        // Only the first run reads Settings.Secure. Later runs reuse the persisted value, so the
        // id stays the same across launches.
        return if (androidId == null) {
            uniquelyId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            context.dataStore.edit { mutablePreferences ->
                mutablePreferences[PreferencesKeys.UNIQUELY_ID] = uniquelyId
            }
            uniquelyId
        } else {
            uniquelyId = androidId
            uniquelyId
        }.also {
            logger.info { "uniquelyId-$uniquelyId" }
        }
    }

}
