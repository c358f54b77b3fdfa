/*
 * Displays the user agreement: the page is fetched as HTML text through HttpHelper and rendered in
 * a WebView, and the title bar's left button closes the screen. onCreate sets up the WebView
 * before starting the request, with JavaScript on, a single-column layout and a client that keeps
 * link navigation inside the view. The success callback loads the returned string with no base
 * URL.
 */
package cn.fendetra.angelguiderdoc.ctl.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.fendetra.angelguiderdoc.R
import cn.fendetra.angelguiderdoc.http.APIConfigBase
import cn.fendetra.angelguiderdoc.http.HttpHelper
import cn.finalteam.okhttpfinal.BaseHttpRequestCallback

import kotlinx.android.synthetic.main.activity_user_protocol.*

open class UserProtocolActivity : BaseActivity() {

    val PROTOCOL = APIConfigBase.HTTP_BASE_URL + "/api/mobile/userAgreement"

    private inner class MyViewClient : WebViewClient() {
        /**
         * Loading the url in this same view and returning true keeps clicked links from opening in
         * another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_protocol)

        title_bar.setImmersive(true)

        title_bar.setLeftClickListener(View.OnClickListener {
            finish()
        })

        val settings = mWebView.settings
        mWebView.webViewClient = MyViewClient()
        settings.javaScriptEnabled = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        HttpHelper.getInstance().get(PROTOCOL, object : BaseHttpRequestCallback<String>() {
            override fun onSuccess(s: String) {
                super.onSuccess(s)
                mWebView.loadDataWithBaseURL(null, s, "text/html", "utf-8", null)
            }
        })
    }
}
