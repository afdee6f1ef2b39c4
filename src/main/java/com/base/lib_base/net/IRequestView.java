package com.base.lib_base.net;

/**
 * 结合请求框架的请求开始和结束状态来操作相关组件
 */
public interface IRequestView {

    /**
     * 点击网络请求按钮，开始网络请求前执行的回调，可在此回调中设置请求相关处理，如：禁用界面按钮等
     * @return
     *      返回true：网络请求拦截，不请求网络
     *      返回false：正常进行网络请求
     */
    boolean onStart();



    //展示loading界面。
    void onStartProgress();


    /**
     * Pairs with onStart and onStartProgress to close loading state.
     */
    void onEnd();   //网络请求已回调或者请求失败，进行关闭请求框等操作
}
