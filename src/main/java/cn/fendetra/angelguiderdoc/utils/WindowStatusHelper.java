/*
 * When an activity's window already has FLAG_TRANSLUCENT_STATUS, adds a full-width view as tall as
 * the status bar at the top of its decor view, so a background can be painted behind the
 * translucent status bar. The flag is read once in the constructor, so it must be set before the
 * helper is created; otherwise setStatusBarViewResource does nothing.
 */
package cn.fendetra.angelguiderdoc.utils;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class WindowStatusHelper {


    /**
     * 添加到decorView中的状态栏占位View
     */
    private View mStatusBarView;

    /**
     * 判断是否需要执行之后的操作
     */
    private boolean mStatusBarAvailable;


    public WindowStatusHelper(Activity activity) {
        Window window = activity.getWindow();
        ViewGroup viewGroup = (ViewGroup) window.getDecorView();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Only the window attributes at construction time count; setting the flag later has no
        // effect here.
        if ((attributes.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                != 0 ) {
            mStatusBarAvailable = true;
        }
        if (mStatusBarAvailable) {
            addStatusBarView(activity, viewGroup);
        }
    }

    private void addStatusBarView(Activity activity, ViewGroup mContainer) {
        mStatusBarView = new View(activity);
        // The tag lets other code find this view inside the decor view.
        mStatusBarView.setTag("statusBarView");
        // The height comes from CommonUtil.getStatusBarHeight, so the view covers exactly the
        // status bar area.
        int statusBarHeight = CommonUtil.getStatusBarHeight(activity);
        // FrameLayout params are used because the decor view is a FrameLayout, and TOP gravity
        // pins the view under the status bar.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                statusBarHeight);
        params.gravity = Gravity.TOP;
        mStatusBarView.setLayoutParams(params);
        mContainer.addView(mStatusBarView);
        Log.e("dukeJi",""+mContainer.getChildCount());
    }

    public void setStatusBarViewResource(@DrawableRes int resId) {
        // Does nothing when the flag was absent at construction, because no view was ever added
        // then.
        if (mStatusBarAvailable && mStatusBarView != null) {
            mStatusBarView.setBackgroundResource(resId);
        }
    }
}
