/*
 * Loads one banner express ad through the ad SDK, renders it, and exposes the rendered View as
 * Compose state so a composable can show it once ready. The data flows in a fixed order: initial
 * builds the slot and requests the load, the load callback stores the ad, processAd attaches the
 * render listener, and then render() runs. onRenderSuccess publishes the view.
 * rememberBannerADState keeps one instance per composition, starts the load once, and destroys the
 * ad when the composition is left.
 */
package com.brivania.metronome.ui.training.state

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.calvolin.logger.ClayLogger
import com.calvolin.logger.Logger

internal class BannerADState(
    private val context: Context
) {
    private val logger: Logger = ClayLogger.logger { }

    /**
     * Compose state that only onRenderSuccess sets, so readers recompose when a rendered view
     * arrives. It stays null if the load or the render fails.
     */
    var bannerADView: View? by mutableStateOf(null)

    // The loaded ad, destroyed when the banner leaves composition.
    var expressAd: TTNativeExpressAd? = null

    /**
     * width and height go to setExpressViewAcceptedSize as the requested view size. Each call
     * starts a new load, but the remember helper calls it only once.
     */
    fun initial(width: Float, height: Float) {
        val manager: TTAdManager = TTAdSdk.getAdManager()
        val mTTAdNative: TTAdNative = manager.createAdNative(context)

        val adSlot: AdSlot = AdSlot.Builder()
            .setCodeId("951052772")
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setExpressViewAcceptedSize(width, height)
            .setAdLoadType(TTAdLoadType.LOAD)
            .build()

        mTTAdNative.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String?) {
                logger.error { "Banner Ad error $code  $message" }
            }

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {

                // Only the first ad is used; the slot asks for a single ad with setAdCount(1). An
                // empty list shows no banner.
                ads?.firstOrNull()?.let { ad ->
                    expressAd = ad
                    // 30 * 1000 gives 30000, which is passed as the slide interval.
                    ad.setSlideIntervalTime(30 * 1000);
                    // The interaction listener must be set before render() so that the render
                    // callbacks from this ad reach onRenderSuccess.
                    processAd(ad)
                    ad.render()
                }
            }
        })
    }


    private fun processAd(ad: TTNativeExpressAd) {
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {

            override fun onAdClicked(p0: View?, p1: Int) {
                logger.info { "onAdClicked" }
            }

            override fun onAdShow(p0: View?, p1: Int) {
                logger.info { "onAdShow" }
            }

            override fun onRenderFail(p0: View?, p1: String?, p2: Int) {
                logger.info { "onRenderFail" }
            }

            // Only a non-null view is published. A null view, or onRenderFail, leaves bannerADView
            // as it was.
            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                view?.let {
                    bannerADView = it
                    logger.info { "onRenderSuccess  view" }
                    logger.info { "width $width  $height" }
                    logger.info { "width ${it.width}  ${it.height}" }
                }

            }
        })
    }
}

@Composable
internal fun rememberBannerADState(width: Float, height: Float): BannerADState {
    val context = LocalContext.current
    return remember { BannerADState(context = context) }.apply {
        // The Unit key loads once per entry into composition, so later changes to width or height
        // do not reload the ad.
        LaunchedEffect(Unit) {
            initial(width, height)
        }
        DisposableEffect(Unit) {
            // Does nothing if no ad has loaded yet. bannerADView is not cleared here.
            onDispose { expressAd?.destroy() }
        }
    }
}
