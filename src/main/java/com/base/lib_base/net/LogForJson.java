package com.base.lib_base.net;

import android.text.TextUtils;

import okhttp3.Response;
import okhttp3.internal.http.HttpHeaders;

import org.json.JSONException;
import org.json.JSONObject;

public class LogForJson {


    /**
     * Pretty-prints a JSON object with one-space indent; input that is not a JSON object is
     * returned as it is.
     */
    public static String warp(String jsonStr) {
        // Empty or null input gives a fixed message, not an exception.
        if (TextUtils.isEmpty(jsonStr)) return "json数据是空";
        String result;
        try {
            JSONObject jsonResult = new JSONObject(jsonStr);
            result = jsonResult.toString(1);
        } catch (JSONException e) {
            e.printStackTrace();
            result = jsonStr;
        }
        return result;
    }

    /**
    * 从网络请求的response中获得result的字符串
    */
    public static String logForResponse(Response response) {
        // The copy shares the same body, so the body is read through peekBody, which leaves the
        // original response's body unread for its caller.
        Response responseTemp = response.newBuilder().build();
        try {
            if (HttpHeaders.hasBody(responseTemp)) {
                // peekBody reads the whole body into memory.
                String responseResult = responseTemp.peekBody(Long.MAX_VALUE).string();
                return  warp(responseResult);
            }
        } catch (Exception e) { }
        return "";
    }
}
