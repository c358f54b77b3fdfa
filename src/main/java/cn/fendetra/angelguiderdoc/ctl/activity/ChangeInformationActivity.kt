/*
 * Lets the user edit one profile text field, picked by which intent extra arrives: "brief" for the
 * introduction or "special" for the major. A counter tracks the length against 200 as the user
 * types. Tapping the title bar's left button hands the text to putInfo. putInfo updates the
 * application's cached AccountBean, saves it locally, sends the key and value through HttpHelper,
 * and closes the screen on any outcome.
 */
package cn.fendetra.angelguiderdoc.ctl.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import cn.fendetra.angelguiderdoc.R
import cn.fendetra.angelguiderdoc.app.AngelGuiderApplication
import cn.fendetra.angelguiderdoc.http.HttpHelper
import cn.fendetra.angelguiderdoc.http.callback.ModuleBaseHttpRequestCallback
import cn.fendetra.angelguiderdoc.http.response.SimpleApiResponse
import cn.fendetra.angelguiderdoc.module.AccountBean
import cn.finalteam.toolsfinal.StringUtils
import kotlinx.android.synthetic.main.activity_change_information.*

class ChangeInformationActivity : BaseActivity() {
    // Passed to HttpHelper as the request tag.
    val TAG = "ChangeInformationActivity"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_information)
        val brief: String? = intent?.getStringExtra("brief")
        val special: String? = intent?.getStringExtra("special")
        title_bar.setImmersive(true);
        // Each extra is sent even when empty (no text yet), and then still picks the field.
        if (brief != null) {
            mEtInformation.setText(brief)
            title_bar.setTitle("修改简介")
            // A 15-character brief, for example, shows "15/200".
            mTvNum.setText(brief?.length.toString() + "/200")
        }
        // If both extras arrive, this block sets the final text and title, yet the click handler
        // below then sends both keys.
        if (special != null) {
            mEtInformation.setText(special)
            title_bar.setTitle("修改专长")
            mTvNum.setText(special?.length.toString() + "/200")

        }

        mEtInformation.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                mTvNum.setText(s?.length.toString() + "/200")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Leaving the screen via the title bar saves the edited text
        title_bar.setLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (brief != null) {
                    putInfo("introduction", mEtInformation.text.toString())
                }
                if (special != null) {
                    putInfo("major", mEtInformation.text.toString())
                }
            }
        })
    }

    // The key is the server field name and also picks which AccountBean property changes; keys
    // other than the three cases are still sent but leave the cached account unchanged.
    fun putInfo(key: String, value: String) {
        var user: AccountBean? = (getApplication() as AngelGuiderApplication).userInfo
        when (key) {
            "major" -> user?.major = value
            "birthday" -> user?.birthday = value
            "introduction" -> user?.introduction = value
        }
        if (user != null) {
            (getApplication() as AngelGuiderApplication).saveUserInfo(user)
        }
        // The local save above happens first, so the cache keeps the new value even when this
        // request fails; every callback finishes the activity.
        HttpHelper.getInstance().putUserInfo(TAG, user!!.doctorId, key, value, object : ModuleBaseHttpRequestCallback<SimpleApiResponse>() {
            override fun onLogicSuccess(t: SimpleApiResponse) {
                finish()
            }

            override fun onLogicFailure(t: SimpleApiResponse) {
                super.onLogicFailure(t)
                finish()
            }

            override fun onFailure(errorCode: Int, msg: String) {
                super.onFailure(errorCode, msg)
                finish()
            }
        })
    }
}
