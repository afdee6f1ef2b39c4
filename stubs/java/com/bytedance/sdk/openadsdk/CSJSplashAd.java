package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's splash ad: its view is a placeholder filling the slot with a solid
 * colour and the word "广告", with a "跳过" button at the top right. Tapping "跳过" closes the ad
 * (onSplashAdClose, code 1), tapping the rest of it is an ad click (onSplashAdClick), and attaching
 * it to a window shows it (onSplashAdShow).
 */
public class CSJSplashAd {

    /** Told when the splash ad is shown, clicked and closed. */
    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd splashAd);

        void onSplashAdClick(CSJSplashAd splashAd);

        void onSplashAdClose(CSJSplashAd splashAd, int closeType);
    }

    private final FrameLayout splashView;
    private SplashAdListener listener;

    CSJSplashAd(Context context) {
        splashView = new FrameLayout(context);
        splashView.setBackgroundColor(Color.rgb(0x3A, 0x6E, 0xA5));

        TextView word = new TextView(context);
        word.setText("广告");
        word.setTextColor(Color.WHITE);
        word.setTextSize(32);
        word.setGravity(Gravity.CENTER);
        splashView.addView(word, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        TextView skip = new TextView(context);
        skip.setText("跳过");
        skip.setTextColor(Color.WHITE);
        skip.setTextSize(16);
        skip.setPadding(32, 16, 32, 16);
        skip.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END);
        skipParams.setMargins(32, 64, 32, 32);
        splashView.addView(skip, skipParams);

        word.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSplashAdClick(this);
            }
        });
        skip.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSplashAdClose(this, 1);
            }
        });
        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onSplashAdShow(CSJSplashAd.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }
}
