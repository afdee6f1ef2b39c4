/*
 * Adapter over IBaseRequest with empty error, progress and cancel handlers, so a subclass only has
 * to implement onRequestSuccess.
 */
package com.base.lib_base.funinterfaces;

/**
 * 网络请求接口实现类，请重写onRequestSuccess方法，其他方法按需重写
 */
public abstract class IBaseRequestImp<T> implements IBaseRequest<T> {
    @Override
    public void onRequestError(int code, String error) {
    }

    @Override
    public abstract void onRequestSuccess(T bean) ;

    @Override
    public void onRequest(float progress) {

    }

    @Override
    public void onUserCanceled() {

    }
}
