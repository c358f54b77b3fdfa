/*
 * Provides shared helpers for the app's fragments: failure-style and success-style toasts through
 * ToastUtil, a loading dialog that is built once and reused, an API-level check and a network
 * check. The fragment dismisses the dialog in onStop so it does not stay up once the fragment is
 * no longer visible.
 */
package cn.fendetra.angelguiderdoc.ctl.fragment

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.support.v4.app.Fragment

import cn.fendetra.angelguiderdoc.ctl.dialog.CustomDialog
import cn.fendetra.angelguiderdoc.utils.ToastUtil

/**
 * fragment基类
 */
open class BaseFragment : Fragment() {

    /**
     * Stays null until the first showLoadingDialog call, then holds the same dialog for every
     * later call.
     */
    var mLoading: CustomDialog? = null

    fun showToast(message: String) {
        ToastUtil.showToast(activity, ToastUtil.TOAST_STYLE_FAILURE, message)
    }

    fun showSuccessToast(message: String) {
        ToastUtil.showToast(activity, ToastUtil.TOAST_STYLE_SUCCESS, message)
    }

    fun showLoadingDialog(title: String) {
        if (mLoading == null) {
            mLoading = CustomDialog.Builder(activity).create()
        }
        // Checking isShowing first keeps an already visible dialog from being shown a second time.
        if (!mLoading!!.isShowing) {
            mLoading?.show()
        }
    }

    fun hideLoadingDialog() {
        if (mLoading?.isShowing==true) {
            mLoading?.dismiss()
        }
    }

    fun hasKitKat(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT

    override fun onStop() {
        super.onStop()
        hideLoadingDialog()
    }

    fun isNetworkConnected(context: Context?): Boolean {
        // Returns false when the context is null, when there is no active network, or when the
        // active network reports it is not available.
        if (context != null) {
            val mConnectivityManager = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val mNetworkInfo = mConnectivityManager.activeNetworkInfo
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable
            }
        }
        return false
    }
}
