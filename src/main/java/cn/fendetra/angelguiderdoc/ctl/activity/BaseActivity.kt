/*
 * Supplies a common parent for the app's screens. It tracks each activity's lifecycle in ActUtils
 * and in the application, and offers toast, keyboard, status-bar, loading-dialog and network
 * helpers. onCreate registers the activity and onDestroy removes it, so subclasses must call super
 * in both. onStart marks the activity as the application's current one, and onStop closes any
 * shown loading dialog. The loading dialog is built on first use and reused afterwards.
 */
package cn.fendetra.angelguiderdoc.ctl.activity

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import cn.fendetra.angelguiderdoc.R
import cn.fendetra.angelguiderdoc.app.AngelGuiderApplication
import cn.fendetra.angelguiderdoc.ctl.dialog.CustomDialog
import cn.fendetra.angelguiderdoc.utils.ActUtils
import cn.fendetra.angelguiderdoc.utils.ToastUtil
import cn.fendetra.angelguiderdoc.utils.WindowStatusHelper
import android.support.v7.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {
    /**
     * Set only by initImmerse, and only on KitKat or later; it stays null otherwise.
     */
    var windowStatusHelper: WindowStatusHelper? = null
    /**
     * Toast提示相关的
     */
    open fun showToast(resource: Int) {
        val t = Toast.makeText(this, resource, Toast.LENGTH_SHORT)
        // Replaces the default toast view with the app's toast layout, so the resource text is
        // written into its m_tv view by hand.
        t.view = View.inflate(this, R.layout.toast, null)
        t.view.findViewById<TextView>(R.id.m_tv).text = this.resources.getText(resource)
        t.setGravity(Gravity.NO_GRAVITY, 0, 300)
        t.show()
    }

    /**
     * Created lazily by showLoadingDialog and kept for reuse; dismissed by hideLoadingDialog and
     * on every onStop.
     */
    var mLoading: CustomDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActUtils.getInstance().addActivity(this)
        // Applies the translucent status bar to every subclass before it sets its own layout.
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
    override fun onDestroy() {
        super.onDestroy()
        ActUtils.getInstance().killActivity(this)
    }

    /**
     * String messages go through ToastUtil in the failure style; showSuccessToast is the
     * success-style counterpart.
     */
    fun showToast(message: String) {
        ToastUtil.showToast(this, ToastUtil.TOAST_STYLE_FAILURE, message)
    }

    fun showSuccessToast(message: String) {
        ToastUtil.showToast(this, ToastUtil.TOAST_STYLE_SUCCESS, message)
    }

    fun closeInput() {
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm?.let {
            // Uses the decor view's window token, so the keyboard is hidden without knowing which
            // view has focus.
            imm.hideSoftInputFromWindow(this.window.decorView.windowToken, 0)

        }

    }

    /**
     * 初始化沉浸式
     * Init immersive method.
     */
    protected fun initImmerse() {
        // Below KitKat nothing is changed and windowStatusHelper stays null.
        if (hasKitKat()) {
            //状态栏透明
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            windowStatusHelper = WindowStatusHelper(this)
            windowStatusHelper!!.setStatusBarViewResource(R.color.colorPrimaryDark)
        }
    }

    fun hasKitKat(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
    }

    fun showLoadingDialog(title: String) {
        // Builds the dialog only on the first call; later calls show the same instance again.
        if (mLoading == null) {
            mLoading = CustomDialog.Builder(this).create()
        }
        mLoading?.show()
    }

    fun hideLoadingDialog() {
        mLoading?.dismiss()
    }

    override fun onStop() {
        super.onStop()
        hideLoadingDialog()
    }
    override fun onStart() {
        super.onStart()
        (application as AngelGuiderApplication).setCurrentActivity(this)
    }
    /**
     * 判断是否连接网络
     * @param context
     * *
     * @return 连接返回true, 反之false
     */
    open fun isNetworkConnected(context: Context?): Boolean {
        // Returns false for a null context or when there is no active network; otherwise it
        // reports whether the active network is available.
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
