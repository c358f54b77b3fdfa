package cn.fendetra.angelguiderdoc.utils

import android.content.Context

/**
 * The failure-style toast BaseActivity.showToast(String) shows, for screens that are no
 * BaseActivity.
 */
fun Context.showToast(message: String) {
    ToastUtil.showToast(this, ToastUtil.TOAST_STYLE_FAILURE, message)
}
