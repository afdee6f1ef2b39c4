/*
 * Base fragment that links to its host activity's callback interfaces, inflates a layout chosen by
 * the subclass and keeps view-created and visible flags for lazy loading. onAttach casts the host
 * to each listener interface it implements. onCreateView and setUserVisibleHint both feed
 * lazyLoad. onDetach clears the listeners again.
 */
package com.base.lib_base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.base.lib_base.funinterfaces.FragmentLazyLoadListener;
import com.base.lib_base.funinterfaces.FragmentListener;
import com.base.lib_base.funinterfaces.FragmentLogoutListener;

public abstract class LibBaseFragment extends Fragment{

    /**
     * Returning 0 makes onCreateView return null, so the fragment has no view and the framework
     * never reaches viewCreated.
     */
    public abstract int getLayoutId();
    public abstract void viewCreated(View view, Bundle savedInstanceState);
    public FragmentListener fragmentListener;
    public FragmentLazyLoadListener fragmentLazyLoadListener;
    public FragmentLogoutListener fragmentLogout;
    public Context mContext;
    private boolean isViewCreated;  //界面是否已创建完成
    private boolean isUIVisible;  //是否可见状态
    private View view;

    @Override
    public void onAttach(Activity mContext) {
        try {
            // A host that does not implement the interface throws ClassCastException, which is
            // swallowed, so the field stays null; each cast is tried on its own.
            fragmentListener = (FragmentListener) mContext;
        }catch (Exception e){}
        try {
            fragmentLazyLoadListener = (FragmentLazyLoadListener) mContext;
        }catch (Exception e){}
        try {
            fragmentLogout = (FragmentLogoutListener) mContext;
        }catch (Exception e){}
        this.mContext = mContext;
        super.onAttach(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if(layoutId == 0){
            return null;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(layoutId, container, false);
        isViewCreated = true;
        /* 如果不调用setUserVisibleHint，则需要直接调用懒加载方法 */
        if (fragmentLazyLoadListener != null) {
            // This call only takes effect if setUserVisibleHint(true) already arrived before the
            // view was created.
            if(fragmentLazyLoadListener.isUseLazyLoad()){
                lazyLoad();
            }
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewCreated(view, savedInstanceState);
    }

    public void lazyLoad(){
        if(fragmentLazyLoadListener == null || !fragmentLazyLoadListener.isUseLazyLoad()){
            return;
        }
        // Both flags must be true. Clearing them means a later call acts again only after the view
        // is recreated and shown again.
        if (isViewCreated && isUIVisible) {
            isViewCreated = false;
            isUIVisible = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isUIVisible = true;
            // This covers a hint that arrives after onCreateView. If it comes first, isViewCreated
            // is still false, and the call in onCreateView picks it up.
            lazyLoad();
        } else {
            isUIVisible = false;
        }
    }

    /**
     * 接收广播事件
     */
    public void onReceive(String event, Intent object) {}

    @Override
    public void onDetach() {
        // Listeners are dropped when the fragment leaves its host, so they stay null until the next
        // onAttach.
        if(fragmentListener != null){
            fragmentListener = null;
        }
        if (fragmentLazyLoadListener != null) {
            fragmentLazyLoadListener = null;
        }
        if (fragmentLogout != null) {
            fragmentLogout = null;
        }
        super.onDetach();
    }

    /**
     * 设置状态栏透明，状态栏文字为黑色
     */
    protected void setStatusBar() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            // getActivity is used without a check, so call this only while the fragment is
            // attached.
            View decorView = getActivity().getWindow().getDecorView();

            getActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION|
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }else if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
            // The edited attributes are passed back to the window.
            layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            getActivity().getWindow().setAttributes(layoutParams);
        }
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces the whole flag set, so on API 23 and up the result is
            // exactly LAYOUT_FULLSCREEN plus LIGHT_STATUS_BAR, giving dark icons on the
            // transparent bar.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
