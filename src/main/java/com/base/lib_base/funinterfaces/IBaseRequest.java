/*
 * Callback contract for one network request: failure, typed success result, progress updates and
 * user cancellation.
 */
package com.base.lib_base.funinterfaces;

public interface IBaseRequest<T> {

    void onRequestError(int code, String error);    //请求失败，或者抛出异常

    void onRequestSuccess(T bean);  //请求成功，返回javabean

    void onRequest(float progress); //正在请求中的进度，可用来更新进度条

    void onUserCanceled();  //用户取消网络请求

}
