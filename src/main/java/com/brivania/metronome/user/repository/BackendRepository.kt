/*
 * Fetches a product catalogue and VIP status from a remote API, saves them to local DataStores,
 * and keeps a local usage counter. Each network call is an RxJava stream that runs on the IO
 * scheduler and delivers its result on the main thread. The result handler then launches a
 * coroutine on Dispatchers.IO to write the DataStore. Readers observe productsFlow instead of
 * awaiting a return value. obtainProducts and obtainVipState return as soon as the request is
 * subscribed, before anything is stored.
 */
package com.brivania.metronome.user.repository

import android.content.Context

import androidx.datastore.preferences.core.edit

import com.velrinex.backend.ContrastBackend
import com.velrinex.backend.api.net.MathUtils
import com.velrinex.backend.api.net.ObserverResult
import com.velrinex.backend.api.net.RequestClient
import com.velrinex.backend.constants.PreferencesKeys
import com.velrinex.backend.constants.getDataStore
import com.velrinex.backend.constants.getProductsDataStore
import com.velrinex.backend.entity.response.MobileProductsResponseData
import com.gartadex.ps.tools.net.OrderVipBean
import com.gartadex.ps.tools.net.ProductBean

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Singleton
class BackendRepository @Inject constructor(@ApplicationContext private val context: Context){
    private val backend : ContrastBackend by lazy {
        ContrastBackend.getInstance(context)
    }

    val dataStore = getDataStore(context)
    val productsFlow = getProductsDataStore(context).data

    suspend fun obtainProducts() {
        RequestClient.getApiInstance().product("202411271100", "1")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : ObserverResult<ProductBean>(){
                override fun onResult(result: ProductBean) {
                    // Any code other than 1 leaves the stored products unchanged.
                    if(result.code != 1){
                        return
                    }

                    val data = mutableListOf<MobileProductsResponseData.Product>()
                    // A null inner list produces an empty list, which still replaces the
                    // previously stored products.
                    result.data!!.data?.forEach {
                        val product = MobileProductsResponseData.Product()
                        product.id = it.id
                        product.name = it.name
                        product.desc = it.desc
                        // The numeric type becomes a string, and price and original_price must be
                        // non-null to convert to Float.
                        product.vipType = it.type.toString()
                        product.currentPrice = it.price!!.toFloat()
                        product.originPrice = it.original_price!!.toFloat()
                        data.add(product)
                    }
                    CoroutineScope(Dispatchers.IO).launch {
                        val productsDataStore = getProductsDataStore(context)
                        // updateData replaces the whole stored value with the new list rather than
                        // merging into it.
                        productsDataStore.updateData {
                            data
                        }
                    }
                }

            })
    }

    suspend fun obtainVipState() {
        RequestClient.getApiInstance().queryVip("202411271100", MathUtils.getBlueId(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : ObserverResult<OrderVipBean>(){
                override fun onResult(result: OrderVipBean) {
                    // The response data is written to IS_VIP whatever the response code is.
                    val data = result.data
                    CoroutineScope(Dispatchers.IO).launch {
                        val dataStore = getDataStore(context)
                        dataStore.edit {
                            it[PreferencesKeys.IS_VIP] = data
                        }
                    }
                }

            })
    }

    suspend fun addUsage() {
        getDataStore(context).edit {
            // The edit block runs as one DataStore transaction, so the read and the write cannot
            // interleave with another edit. A missing key counts as 0, so the first call stores 1.
            val usage = (it[PreferencesKeys.USAGE_TIMES] ?: 0)
            val addUsage = usage + 1
            it[PreferencesKeys.USAGE_TIMES] = addUsage
        }
    }
}
