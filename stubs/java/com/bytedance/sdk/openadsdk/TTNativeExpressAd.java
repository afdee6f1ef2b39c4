package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's express (banner) ad: its view is a placeholder with a solid colour and
 * the word "广告". render() succeeds at once, handing the view and the slot's express size to
 * onRenderSuccess; tapping the view is an ad click (onAdClicked), attaching it to a window shows it
 * (onAdShow).
 */
public class TTNativeExpressAd {

    /** Told how the express ad rendered, and when it is shown and clicked. */
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final TextView expressView;
    private final float width;
    private final float height;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, float width, float height) {
        this.width = width;
        this.height = height;
        expressView = new TextView(context);
        expressView.setText("广告");
        expressView.setTextColor(Color.DKGRAY);
        expressView.setTextSize(20);
        expressView.setGravity(Gravity.CENTER);
        expressView.setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
        expressView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, 0);
            }
        });
        expressView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAdShow(v, 0);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** A single placeholder does not rotate, so the interval changes nothing. */
    public void setSlideIntervalTime(int intervalTime) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        if (listener != null) {
            listener.onRenderSuccess(expressView, width, height);
        }
    }

    /** The ad is done with: its listener is dropped, so the view reports nothing more. */
    public void destroy() {
        listener = null;
    }
}
