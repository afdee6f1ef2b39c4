package com.brivania.metronome.user

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivania.metronome.user.repository.BackendRepository
import com.brivania.metronome.user.ui.BindState
import com.calvolin.logger.ClayLogger
import com.calvolin.logger.Logger
import com.gartadex.ps.tools.net.OrderVipBean
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.velrinex.backend.api.net.MathUtils
import com.velrinex.backend.api.net.ObserverResult
import com.velrinex.backend.api.net.RequestClient
import com.velrinex.backend.constants.PreferencesKeys
import com.velrinex.backend.entity.response.MobileProductsResponseData
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

private const val WX_APP_ID = "YOUR_WX_APP_ID"

/**
 * Pay screen model: products and VIP state come from [BackendRepository]; buying goes through
 * WeChat pay, whose result [WechatActivity] stores.
 */
@HiltViewModel
class BackendViewModel @Inject constructor(private val repository: BackendRepository) : ViewModel() {

    private val logger: Logger = ClayLogger.logger { }

    val products: Flow<List<MobileProductsResponseData.Product>> = repository.productsFlow

    private val _bindState = MutableStateFlow<BindState>(BindState.Normal)
    val bindState: StateFlow<BindState> get() = _bindState

    init {
        viewModelScope.launch {
            repository.obtainProducts()
            repository.obtainVipState()
        }
    }

    /**
     * Asks the backend whether this device is VIP and binds a VIP answer to IS_VIP.
     */
    fun bindVipState(context: Context) {
        _bindState.update { BindState.Binding }
        RequestClient.getApiInstance().queryVip("202411271100", MathUtils.getBlueId(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverResult<OrderVipBean>() {
                override fun onResult(result: OrderVipBean) {
                    if (result.code == 1 && result.data) {
                        viewModelScope.launch {
                            repository.dataStore.edit { it[PreferencesKeys.IS_VIP] = true }
                        }
                        _bindState.update { BindState.Success }
                    } else {
                        _bindState.update { BindState.Fail }
                    }
                }

                override fun onError(e: Throwable) {
                    _bindState.update { BindState.Fail }
                }
            })
    }

    /**
     * Registers the WeChat app id (stored for [WechatActivity]) and sends the pay request for
     * [product]; without the WeChat app the SDK returns false and nothing is paid.
     */
    fun wechatPay(context: Context, product: MobileProductsResponseData.Product) {
        viewModelScope.launch {
            repository.dataStore.edit { it[PreferencesKeys.WECHAT_APP_ID] = WX_APP_ID }
            val api = WXAPIFactory.createWXAPI(context, WX_APP_ID)
            api.registerApp(WX_APP_ID)
            val request = PayReq()
            request.appId = WX_APP_ID
            request.packageValue = "Sign=WXPay"
            request.extData = product.id.toString()
            val sent = api.sendReq(request)
            logger.info { "wechat pay ${product.id} sent=$sent" }
        }
    }
}
