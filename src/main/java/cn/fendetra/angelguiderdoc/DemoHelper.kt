package cn.fendetra.angelguiderdoc

import android.content.Context
import android.util.Log
import cn.fendetra.angelguiderdoc.app.AngelGuiderApplication
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient

/**
 * Starts the chat client and signs the stored account into it (chat user name: the account id).
 */
class DemoHelper private constructor() {
    private var appContext: Context? = null

    fun init(context: Context) {
        appContext = context.applicationContext
        EMClient.getInstance().init(context)
        // The chat client keeps no session across starts: an account still stored signs in again.
        if (!(appContext as AngelGuiderApplication).userInfo?.token.isNullOrEmpty()) loginConversation()
    }

    fun loginConversation() {
        val account = (appContext as AngelGuiderApplication).userInfo
        EMClient.getInstance().login(account?.id, account?.token, object : EMCallBack {
            override fun onSuccess() {
                Log.d("DemoHelper", "chat login: " + account?.id)
            }

            override fun onError(code: Int, error: String) {
                Log.e("DemoHelper", "chat login failed: " + error)
            }
        })
    }

    companion object {
        private val instance = DemoHelper()

        @JvmStatic
        fun getInstance(): DemoHelper = instance
    }
}
