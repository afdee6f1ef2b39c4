package com.base.lib_base.funinterfaces;

/**
 * 用于fragment向activity请求申请权限
 */
public interface FragmentListener {

    /**
     * fragment向activity请求权限，执行这个接口时不能保证fragment处在页面上，建议使用activity来执行请求权限和回调功能。
     * @param permissions  请求的权限数组
     * @param requestCode  请求码
     */
    void onFragmentRequestPermission(String[] permissions, int requestCode);
}
