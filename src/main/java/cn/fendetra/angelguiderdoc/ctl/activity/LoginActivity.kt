/*
 * Shows the login screen, where the login button works only while the agreement box is checked and
 * sends user, password and server address through HttpHelper. A successful reply stores the
 * address, user info and customer-service flag, calls DemoHelper.loginConversation and opens
 * MainActivity. A global layout listener estimates the soft keyboard height on each layout pass
 * and calls hideLogo or showLogo, which slide the content and banner up or back. showStatus
 * records which of the two positions the views are in, so each animation runs once per change.
 */
package cn.fendetra.angelguiderdoc.ctl.activity

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import cn.fendetra.angelguiderdoc.DemoHelper
import cn.fendetra.angelguiderdoc.R
import cn.fendetra.angelguiderdoc.app.AngelGuiderApplication
import cn.fendetra.angelguiderdoc.constant.Constants
import cn.fendetra.angelguiderdoc.http.HttpHelper
import cn.fendetra.angelguiderdoc.http.callback.ModuleBaseHttpRequestCallback
import cn.fendetra.angelguiderdoc.http.response.AccountBeanResponse
import cn.fendetra.angelguiderdoc.utils.PreferencesUtils
import cn.fendetra.angelguiderdoc.utils.ToastUtil
import cn.fendetra.angelguiderdoc.utils.showToast
import cn.finalteam.toolsfinal.StringUtils
import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.startActivity

class LoginActivity : AppCompatActivity() {

    /**
     * Set to this activity in onCreate; the network callbacks later cast it back to LoginActivity
     * to show toasts.
     */
    var mContext: Context? = null
    var screenHeight: Int = 0//屏幕高度
    var keyHeight: Int = 0//软件盘弹起后所占高度阀值
    /**
     * True while content and banner sit at their resting position; hideLogo and showLogo flip it
     * so repeated layout passes do not restart the same animation.
     */
    var showStatus: Boolean = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        mContext = this
        mCbAgree.setOnCheckedChangeListener { _, isChecked ->
            // Login is possible only while the agreement is checked.
            mBtnLogin.isEnabled = isChecked
        }
        // Tapping empty space in the content hides the keyboard and moves the views back.
        content.setOnClickListener {
            hideInput()
        }
        mTvVersion.text = "V1.2.5"
        if (hasKitKat()) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // Prefills the server address stored by the last successful login.
        mEtUrl.setText(PreferencesUtils.getString(mContext, Constants.sp_origin))
        mBtnLogin.setOnClickListener {
            // Fields are checked in the order user, password, address; only the first empty one is
            // reported and no request is sent.
            if (StringUtils.isEmpty(mEtUser.text.toString())) {
                ToastUtil.showToast(mContext!!, ToastUtil.TOAST_STYLE_FAILURE, resources.getString(R.string.no_user))
            } else if (StringUtils.isEmpty(mEtPsw.text.toString())) {
                ToastUtil.showToast(mContext!!, ToastUtil.TOAST_STYLE_FAILURE, resources.getString(R.string.no_psw))
            } else if (StringUtils.isEmpty(mEtUrl.text.toString())) {
                ToastUtil.showToast(mContext!!, ToastUtil.TOAST_STYLE_FAILURE, resources.getString(R.string.no_url))
            } else {
                // Values are trimmed before sending, though the address saved on success is the
                // untrimmed field text.
                HttpHelper.getInstance().postLogin(mEtUser.text.toString().trim(),
                        mEtPsw.text.toString().trim(), mEtUrl.text.toString().trim(), object : ModuleBaseHttpRequestCallback<AccountBeanResponse>() {
                    override fun onLogicSuccess(t: AccountBeanResponse) {
                        super.onLogicSuccess(t)
                        // The address is saved only here, so an address that fails to log in never
                        // replaces the stored one.
                        PreferencesUtils.putString(mContext, Constants.sp_origin, mEtUrl.text.toString())
                        (application as AngelGuiderApplication).saveUserInfo(t.data!!)
                        PreferencesUtils.putBoolean(mContext,"isCustomServer",t.data!!.isCustomerService)
                        DemoHelper.getInstance().loginConversation()
                        // MainActivity is opened only after user info is saved and
                        // loginConversation is called, then this screen finishes so Back does not
                        // return to it.
                        startActivity<MainActivity>()
                        finish()
                    }

                    override fun onLogicFailure(t: AccountBeanResponse) {
                        super.onLogicFailure(t)
                        (mContext as LoginActivity).showToast(t.message!!)
                    }

                    override fun onFailure(errorCode: Int, msg: String) {
                        super.onFailure(errorCode, msg)
                        (mContext as LoginActivity).showToast(msg)
                    }
                })

            }
        }
        val context = applicationContext
        val myLayout = window.decorView

        // Runs on every layout pass, including when the keyboard opens or closes, so the keyboard
        // state is recomputed each time from the visible window frame.
        content.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // Starts at 0 and keeps the last value read, so if the lookup below throws, the
            // earlier height is reused.
            private var statusBarHeight = 0


            override fun onGlobalLayout() {
                //获取当前窗口视窗的显示尺寸。
                val r = Rect()
                content.getWindowVisibleDisplayFrame(r)

                //获取屏幕的高度，不同的设备高度不同
                val screenHeight = myLayout.rootView.height

                //通过屏幕高度各输入窗口可视尺寸高度，可以得到键盘的高度
                val heightDiff = screenHeight - (r.bottom - r.top)

                //设置状态栏高度为0，解决键盘高度为负的问题。
                if (heightDiff > 100) {
                    statusBarHeight = 0
                }

                // Reads the status bar height from the platform's internal dimen resource by
                // reflection; any exception is only printed.
                try {
                    //获取状态栏高度
                    val c = Class.forName("com.android.internal.R\$dimen")
                    val obj = c.newInstance()
                    val field = c.getField("status_bar_height")
                    val x = Integer.parseInt(field.get(obj).toString())
                    statusBarHeight = context.getResources().getDimensionPixelSize(x)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                //真正的键盘高度需要减去状态栏高度，否则软件判断不准
                val realKeyboardHeight = heightDiff - statusBarHeight

                Log.i("status", "keyboard height = " + realKeyboardHeight)

                // More than 200 px counts as the keyboard being open, so 760 hides the logo, while
                // smaller differences leave it shown.
                if (realKeyboardHeight > 200) {
                    //状态为显示键盘
                    this@LoginActivity.hideLogo()
                } else {
                    //状态为键盘隐藏
                    this@LoginActivity.showLogo()
                }
            }
        })

    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Uses the decor view's window token, so the keyboard is hidden whichever field has focus,
     * then restores the views directly instead of waiting for the layout listener.
     */
    protected fun hideInput() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
        showLogo()

    }

    /**
     * Moves the content up 300 px and the banner up 150 px over 500 ms; both animations start from
     * the content's current offset.
     */
    fun hideLogo() {
        if (showStatus) {
            showStatus = false
            val currentY = content.translationY
            val contentAnim = ObjectAnimator.ofFloat(content, "translationY", currentY, -300f)
            val bannerAnim = ObjectAnimator.ofFloat(mFlBanner, "translationY", currentY, -150f)
            bannerAnim.duration = 500
            contentAnim.duration = 500
            contentAnim.start()
            bannerAnim.start()

        }

    }

    /**
     * Returns both views to offset 0 from their own current offsets in 100 ms, faster than hiding.
     */
    fun showLogo() {
        if (!showStatus) {
            showStatus = true
            val currentY = content.translationY
            val bannerY = mFlBanner.translationY
            val contentAnim = ObjectAnimator.ofFloat(content, "translationY", currentY, 0f)
            val bannerAnim = ObjectAnimator.ofFloat(mFlBanner, "translationY", bannerY, 0f)
            contentAnim.duration = 100
            bannerAnim.duration = 100
            contentAnim.start()
            bannerAnim.start()

        }
    }

    /**
     * FLAG_LAYOUT_NO_LIMITS lets the window lay out past the screen bounds, and it is added
     * whether or not enable is true.
     */
    fun full(enable: Boolean) {
        val p = window.attributes
        if (enable) {
            p.flags = 4
        }
        window.attributes = p
        window.addFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }

    /**
     * Used in onCreate so the translucent status bar flag is applied only from API 19 on.
     */
    fun hasKitKat(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
    }
}
