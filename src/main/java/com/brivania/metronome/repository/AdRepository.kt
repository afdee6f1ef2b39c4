/*
 * Starts the TTAdSdk ad SDK, loads and renders a splash ad, and passes the rendered view to the
 * caller. Control runs through nested callbacks: SDK init and start, then the splash load, the
 * render, and finally the shown ad's listener. SDK start failure, load failure, render failure and
 * a null rendered ad each call onNext right away. On success, onSuccess gets the view first, and
 * onNext is called later when the ad closes.
 */
package com.brivania.metronome.repository

import android.content.Context
import android.content.res.Resources
import android.util.Log
import android.view.View
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One shared instance is injected, but it keeps no fields, so each call of initialAd runs the
 * whole init and load sequence again.
 */
@Singleton
class AdRepository @Inject constructor() {

    fun initialAd(
        context: Context,
        adAppName: String,
        adAppId: String,
        realHeight: Int,
        adCodeId: String,
        onSuccess: (View) -> Unit, onNext: () -> Unit
    ) {
        // Uses the system-wide display metrics, not the given context's. The width sets both the
        // requested image width and the view's minimum width.
        val dm = Resources.getSystem().displayMetrics

        val ttAdConfig = TTAdConfig.Builder()
            .appId(adAppId)
            .appName(adAppName)
            .supportMultiProcess(true)
            .build()

        // init must come before start, because loading only begins inside start's success
        // callback.
        TTAdSdk.init(context, ttAdConfig)

        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() {

                TTAdSdk.getAdManager().createAdNative(context)
                    .loadSplashAd(
                        AdSlot.Builder()
                            .setCodeId(adCodeId)
                            .setImageAcceptedSize(dm.widthPixels, realHeight)
                            .setAdLoadType(TTAdLoadType.LOAD)
                            .build(),
                        object : TTAdNative.CSJSplashAdListener {
                            override fun onSplashLoadSuccess(splashAd: CSJSplashAd?) {
                                Log.e("ad================", "Ad Load Success")
                            }

                            override fun onSplashLoadFail(error: CSJAdError?) {
                                Log.e("ad================", "Ad Load error:" + error?.msg)
                                // A failed load never reaches rendering, so onNext here ends the
                                // flow.
                                onNext()
                            }

                            override fun onSplashRenderSuccess(csjSplashAd: CSJSplashAd?) {

                                // A null rendered ad has no view to show, so the caller moves on
                                // through onNext instead of waiting.
                                if (csjSplashAd == null) {
                                    onNext()
                                    return
                                }

                                val splashView = csjSplashAd.splashView
                                splashView.minimumWidth = dm.widthPixels
                                splashView.minimumHeight = dm.heightPixels
                                // The caller gets the view before the show/close listener is
                                // attached; after this point only onSplashAdClose calls onNext.
                                onSuccess(splashView)

                                csjSplashAd.setSplashAdListener(object :
                                    CSJSplashAd.SplashAdListener {
                                    override fun onSplashAdShow(splashAd: CSJSplashAd?) {
                                        Log.e("ad================", "Ad Show")
                                    }

                                    override fun onSplashAdClick(splashAd: CSJSplashAd?) {
                                        Log.e("ad================", "Ad Click")
                                    }

                                    override fun onSplashAdClose(splashAd: CSJSplashAd?, code: Int) {
                                        Log.e("ad================", "Ad Close")
                                        onNext()
                                    }
                                })
                            }

                            override fun onSplashRenderFail(
                                csjSplashAd: CSJSplashAd?,
                                error: CSJAdError?
                            ) {
                                Log.e("ad================", "Ad error")
                                onNext()
                            }
                        },
                        5000
                    )
            }

            // When the SDK fails to start, no ad load is attempted.
            override fun fail(code: Int, message: String?) {
                Log.e("ad================", "Ad error:$message")
                onNext()
            }
        })
    }


}
