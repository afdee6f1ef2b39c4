package com.bytedance.sdk.openadsdk;

/** Stand-in for the ad SDK's splash load/render error: its message. */
public class CSJAdError {

    private final String msg;

    public CSJAdError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
