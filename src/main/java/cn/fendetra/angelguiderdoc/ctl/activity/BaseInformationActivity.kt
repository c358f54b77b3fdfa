/*
 * Shows and edits the signed-in doctor's basic profile: name, gender, birthday, speciality and
 * introduction. Fields are first filled from the cached user in the application, then overwritten
 * when getDocUserInfo returns. onResume refills birthday, speciality and brief from the cache.
 * Speciality and brief are edited in ChangeInformationActivity under request codes 1002 and 1003.
 * Birthday is picked in a date dialog, checked against today, saved into the cached user and sent
 * to the server by putInfo.
 */
package cn.fendetra.angelguiderdoc.ctl.activity

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import cn.fendetra.angelguiderdoc.R
import cn.fendetra.angelguiderdoc.app.AngelGuiderApplication
import cn.fendetra.angelguiderdoc.http.HttpHelper
import cn.fendetra.angelguiderdoc.http.callback.ModuleBaseHttpRequestCallback
import cn.fendetra.angelguiderdoc.http.response.AccountBeanResponse
import cn.fendetra.angelguiderdoc.http.response.SimpleApiResponse
import cn.fendetra.angelguiderdoc.ui.TitleBar
import cn.finalteam.toolsfinal.StringUtils
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_base_information.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivityForResult

class BaseInformationActivity : BaseActivity() {
    val TAG = "BaseInformationActivity"
    /**
     * Id passed to showDialog and matched in onCreateDialog.
     */
    val DATE_DIALOG = 1
    var mYear: Int = 0
    var mMonth: Int = 0
    var mDay: Int = 0
    /**
     * Stores the picked date in the three fields before display, so putInfo checks the same values
     * that are shown.
     */
    private val mdateListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
        mYear = year
        mMonth = monthOfYear
        mDay = dayOfMonth
        display()
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_information)
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener(View.OnClickListener { finish() })
        val account = (application as AngelGuiderApplication).userInfo
        mTvName.text = account?.name
        mTvGender.text = account?.gender
        mTvBirthDay.text = account?.birthday
        mLlBrief.setOnClickListener {
            this@BaseInformationActivity.startActivityForResult<ChangeInformationActivity>(1003, "brief" to mTvBrief.text.toString())
        }

        mFlBirthDay.onClick {
            showDialog(DATE_DIALOG)
        }
        // The picker starts at today's date; these fields are set before any click can open the
        // dialog.
        val ca = Calendar.getInstance()
        mYear = ca.get(Calendar.YEAR)
        mMonth = ca.get(Calendar.MONTH)
        mDay = ca.get(Calendar.DAY_OF_MONTH)

        mFlSpeciality.onClick {
            startActivityForResult<ChangeInformationActivity>(1002, "special" to mTvSpeciality.text.toString())
        }
        HttpHelper.getInstance().getDocUserInfo(TAG,
                object : ModuleBaseHttpRequestCallback<AccountBeanResponse>() {
                    override fun onLogicSuccess(t: AccountBeanResponse) {
                        super.onLogicSuccess(t)
                        // An empty mobile is treated as an account without base information, so
                        // the user is told and the screen is closed.
                        if (StringUtils.isEmpty(t.data?.mobile)) {
                            showToast("您的账户没有基本信息")
                            finish()
                        }
                        mTvName.text = t.data?.name
                        mTvGender.text = t.data?.gender
                        // Keeps only the first ten characters of the server's birthday string.
                        mTvBirthDay.text = t.data?.birthday?.substring(0, 10)
                        mTvSpeciality.text = t.data?.major
                        mTvBrief.text = t.data?.introduction
                    }

                    override fun onLogicFailure(t: AccountBeanResponse) {
                        super.onLogicFailure(t)
                        showToast(t.message!!)
                    }

                    override fun onFailure(errorCode: Int, msg: String) {
                        super.onFailure(errorCode, msg)
                        showToast(msg)
                    }
                })

    }

    /**
     * Managed dialogs are created once per id and then reused by showDialog, so the picker's
     * starting date comes from the fields when it is first opened.
     */
    protected override fun onCreateDialog(id: Int): Dialog? {
        return if (id == DATE_DIALOG) DatePickerDialog(this, mdateListener, mYear, mMonth, mDay) else null
    }

    fun display() {
        // The picker's month is zero-based, so 1990, 0, 5 gives "1990-1-5 ", with no zero padding
        // and a trailing space.
        val s = StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay).append(" ")
        mTvBirthDay.text = s
        putInfo("birthday", s.toString())
    }

    override fun onResume() {
        super.onResume()
        val account = (application as AngelGuiderApplication).userInfo
        // Runs after onCreate and on every return to this screen, so these three fields show
        // cached values until the server response arrives.
        mTvBirthDay.text = account?.birthday
        mTvSpeciality.text = account?.major
        mTvBrief.text = account?.introduction
    }

    /**
     * Only the birthday key updates the cached user, but any key is still sent to the server
     * through putUserInfo.
     */
    fun putInfo(key: String, value: String) {

        // A date after today is refused.
        val picked = Calendar.getInstance()
        // The picked date keeps the current time of day, so choosing today does not compare as
        // after now and is accepted; a refused date is neither saved nor sent.
        picked.set(mYear, mMonth, mDay)
        if (picked.after(Calendar.getInstance())) {
            showToast("请输入合理的出生日期")
        } else {
            val user = (application as AngelGuiderApplication).userInfo
            when (key) {
                "birthday" -> user?.birthday = value
            }
            // Persists the updated user through the application before the server call.
            user?.let {
                (application as AngelGuiderApplication).saveUserInfo(user)
            }
            HttpHelper.getInstance().putUserInfo(TAG, user!!.doctorId, key, value,
                    object : ModuleBaseHttpRequestCallback<SimpleApiResponse>(
                    ) {

                    }
            )
        }
    }

}
