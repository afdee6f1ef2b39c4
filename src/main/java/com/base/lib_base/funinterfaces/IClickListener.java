package com.base.lib_base.funinterfaces;

/**
 * 列表点击事件
 */
public interface IClickListener<T> {

    /**
     * 点击事件
     * @param t  javabean
     * @param position  javabean在列表中的位置
     */
    void onClick(T t, int position);
}
