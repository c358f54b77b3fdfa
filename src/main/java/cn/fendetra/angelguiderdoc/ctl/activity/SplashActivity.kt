/*
 * Shows the splash layout for 1.5 seconds, then opens LoginActivity when the application's stored
 * user info has an empty token and MainActivity otherwise. It finishes itself, so going back from
 * the next screen does not return to the splash.
 */
package cn.fendetra.angelguiderdoc.ctl.activity

import android.os.Bundle
import android.os.Handler

import cn.fendetra.angelguiderdoc.R
import cn.fendetra.angelguiderdoc.app.AngelGuiderApplication
import cn.finalteam.toolsfinal.StringUtils

import org.jetbrains.anko.startActivity

class SplashActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        Handler().postDelayed(Runnable {
            val userInfo = (application as AngelGuiderApplication).userInfo
            if (StringUtils.isEmpty(userInfo!!.token)) {
                startActivity<LoginActivity>()
            } else {
                startActivity<MainActivity>()
            }
            finish()
        }, 1500)
    }
}
