package com.bytedance.sdk.openadsdk;

/** Stand-in for the ad SDK's load type of an ad request. */
public enum TTAdLoadType {
    LOAD
}
