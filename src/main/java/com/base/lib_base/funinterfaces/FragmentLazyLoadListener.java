/*
 * Lets the host activity tell LibBaseFragment whether to use lazy loading.
 */
package com.base.lib_base.funinterfaces;

public interface FragmentLazyLoadListener {

    /**
     * 实现该方法，返回true表示该fragment使用懒加载，放回false表示该fragment不使用懒加载
     */
    boolean isUseLazyLoad();

}
