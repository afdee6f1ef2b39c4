package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's ad loader: every load succeeds with one placeholder ad, reported
 * through the caller's listener on the main thread (posted, as a real load answers later).
 */
public class TTAdNative {

    /** Told how a splash ad loaded and rendered. */
    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd splashAd);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd splashAd);

        void onSplashRenderFail(CSJSplashAd splashAd, CSJAdError error);
    }

    /** Told which express (banner) ads loaded. */
    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    /** The placeholder is ready at once, so the timeout (milliseconds) never runs out. */
    public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout) {
        mainHandler.post(() -> {
            CSJSplashAd splashAd = new CSJSplashAd(context);
            listener.onSplashLoadSuccess(splashAd);
            listener.onSplashRenderSuccess(splashAd);
        });
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        mainHandler.post(() -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            ads.add(new TTNativeExpressAd(context, adSlot.expressWidth, adSlot.expressHeight));
            listener.onNativeExpressAdLoad(ads);
        });
    }
}
