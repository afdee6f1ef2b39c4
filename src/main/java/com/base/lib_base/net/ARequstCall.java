/*
 * Request callback with required failure and success handlers; cache parse errors are ignored
 * unless overridden.
 */
package com.base.lib_base.net;

public abstract class ARequstCall<T> {
    public abstract void onFailedCall(int code, String error);

    /**
     * 也可能是缓存数据
     */
    public abstract void onSuccessCall(T bean);

    /**
     * 缓存解析出错
     */
    public void onCacheError(){

    }
}
