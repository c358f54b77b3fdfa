/*
 * Shows short toasts centered on screen, either in the system look or in a success or failure
 * layout whose m_tv_toast TextView carries the message. Each call builds a new Toast and stores
 * it, along with any inflated view, in static fields that the next call overwrites; an earlier
 * toast is not cancelled.
 */
package cn.fendetra.angelguiderdoc.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.fendetra.angelguiderdoc.R;

/**
 * message显示工具类
 */

public class ToastUtil {

    /**
     * Holds the last toast built; it is replaced on each showToast call.
     */
    private static Toast mToast;// 声明一个Toast
    public static final int TOAST_STYLE_FAILURE = 3001;//toast显示模式：失败
    public static final int TOAST_STYLE_SUCCESS = 3002;//toast显示模式：成功
    public static final int TOAST_STYLE_SIMPLE = 3003;//toast显示模式：简单样式
    /**
     * Holds the custom view of the last success or failure toast; simple toasts do not reset it.
     */
    private static View view;


    /**
     * 使用系统带的toast
     *
     * @param context
     * @param message
     */
    public static void toast(Context context, String message) {
        // Routed through the simple style, so the text appears in the system look but centered.
        showToast(context, TOAST_STYLE_SIMPLE, message);
    }

    /**
     * 使用系统带的toast
     *
     * @param context
     * @param resId
     */
    public static void toast(Context context, int resId) {
        // Unlike the other methods, this keeps the system's default position and does not touch
        // mToast.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 自定义样式
     *
     * @param context
     * @param style
     * @param message
     */
    @SuppressLint("InflateParams")
    public static void showToast(Context context, int style, String message) {
        // The toast is created with the message first, so the simple style can use the system view
        // unchanged.
        mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        switch (style) {
            case TOAST_STYLE_SUCCESS:
                view = View.inflate(context, R.layout.toast_success, null);
                TextView tv_toast_success = view.findViewById(R.id.m_tv_toast);
                tv_toast_success.setText(message);
                // setView replaces the system view, which is why the message must be set on the
                // inflated TextView.
                mToast.setView(view);
                break;
            case TOAST_STYLE_FAILURE:
                view = View.inflate(context, R.layout.toast_fail, null);
                TextView tv_toast_failure = view.findViewById(R.id.m_tv_toast);
                tv_toast_failure.setText(message);
                mToast.setView(view);
                break;
            case TOAST_STYLE_SIMPLE:
            // Unknown style codes fall back to the simple system toast.
            default:
                break;
        }

        mToast.setGravity(Gravity.CENTER, 0, 0);

        mToast.show();
    }

    /**
     * 居中显示toast
     *
     * @param context
     * @param message
     */
    public static void showToast(Context context, String message) {
        // Gives the same result as toast(context, message).
        mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }
}
