package com.base.lib_base.funinterfaces;

/**
 * 用于fragment通知用户退出登录
 */
public interface FragmentLogoutListener {

    /**
     * 用户退出登录
     */
    void onLogout();
}
