/*
 * Shows the settings screen: the user's name and avatar from the application's user info, rows
 * that open the base-information, protocol and dialer screens, a logout button, and a version
 * check. Picking an avatar works through EventBus: a click posts AlbumChooseEvent, and the chosen
 * bitmap comes back to savePic on the "album" tag, so the fragment registers itself in
 * onViewCreated. The version request stores its result in mVersion. Only after that result arrives
 * can the version row open the update dialog, which downloads the APK and hands it to the system
 * installer.
 */
package cn.fendetra.angelguiderdoc.ctl.fragment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import cn.fendetra.angelguiderdoc.BuildConfig
import cn.fendetra.angelguiderdoc.R
import cn.fendetra.angelguiderdoc.app.AngelGuiderApplication
import cn.fendetra.angelguiderdoc.ctl.activity.BaseInformationActivity
import cn.fendetra.angelguiderdoc.ctl.activity.UserProtocolActivity
import cn.fendetra.angelguiderdoc.ctl.dialog.CustomUpdateDialog
import cn.fendetra.angelguiderdoc.event.AlbumChooseEvent
import cn.fendetra.angelguiderdoc.event.AlbumEvent
import cn.fendetra.angelguiderdoc.http.HttpHelper
import cn.fendetra.angelguiderdoc.http.HttpRequest
import cn.fendetra.angelguiderdoc.http.callback.ModuleBaseHttpRequestCallback
import cn.fendetra.angelguiderdoc.http.response.VersionInfoResponse
import cn.fendetra.angelguiderdoc.module.UpdateBean
import cn.fendetra.angelguiderdoc.utils.ContextHelper
import cn.finalteam.okhttpfinal.FileDownloadCallback
import cn.finalteam.toolsfinal.StringUtils
import com.bumptech.glide.Glide
import java.io.File
import kotlinx.android.synthetic.main.fragment_main_setting.*
import org.jetbrains.anko.onClick
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subcriber

class MainSettingFragment : BaseFragment() {
    val instance by lazy(LazyThreadSafetyMode.NONE) { MainChargeFragment() }
    var mHeadPic: String? = null
    var fileName: String? = null
    var filePath: String? = null
    var alertDialog: AlertDialog? = null
    var TAG = "MainSettingFragment"
    /**
     * Stays null until getVersionInfo succeeds; the version row's click handler and
     * showHasUpdateDialog both read it.
     */
    var mVersion: UpdateBean? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Sets the translucent-status flag on the host activity's whole window, not only on this
        // fragment's area.
        if (hasKitKat()) {
            activity.window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // Inflated without a parent, so layout params from the container are not applied; the
        // framework attaches the returned view.
        return inflater?.inflate(R.layout.fragment_main_setting, null)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mUserInfo = (activity.application as AngelGuiderApplication).getUserInfo()
        mTvName.setText(mUserInfo?.name)
        // The avatar counts as absent when it is empty or is the literal text "null". mUserInfo
        // must be non-null here, or the !! throws.
        if (!StringUtils.isEmpty(mUserInfo!!.avatar) && !mUserInfo.avatar.equals("null")) {
            mIvHeadDefault.visibility = View.GONE
            mIvHead.visibility = View.VISIBLE
            Glide.with(activity)
                    .load(mUserInfo.avatar)
                    .into(mIvHead)
        } else {
            mIvHeadDefault.visibility = View.VISIBLE
            mIvHead.visibility = View.GONE
        }

        mFlBaseInfo.setOnClickListener {
            startActivity(Intent(activity, BaseInformationActivity::class.java))
        }

        // Posting AlbumChooseEvent asks another subscriber to start the pick; the result returns
        // through savePic.
        mIvHead.onClick {
            EventBus.getDefault().post(AlbumChooseEvent())
        }
        // Without an avatar the default picture shows instead, and it starts the pick the same way.
        mIvHeadDefault.onClick { mIvHead.performClick() }
        // Without this registration savePic would never receive AlbumEvent.
        EventBus.getDefault().register(this)
        mFlProtocol.onClick {
            startActivity(Intent(activity, UserProtocolActivity::class.java))
        }

        mFlVersion.onClick {
            // Opens the dialog only when the fetched versionCode is higher than the installed one:
            // installed 5 with server 6 opens it, server 5 shows the toast. Before the request
            // returns, mVersion is null and the toast shows.
            if (mVersion != null && mVersion?.versionCode!! > BuildConfig.VERSION_CODE) {
                showHasUpdateDialog(activity)
            } else {
                showToast("您已经是最新版本")
            }
        }

        mFlTelephone.onClick {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
        // The now_version resource is used as a format string, with VERSION_NAME filling its
        // placeholder.
        mTvBuildVersion.text = String.format(getString(R.string.now_version), BuildConfig.VERSION_NAME)

        mBtnLogOut.onClick {
            ContextHelper.getInstance().logout(ContextHelper.LOGOUT_FOR_PERSON)
        }
        HttpHelper.getInstance().getVersionInfo(object : ModuleBaseHttpRequestCallback<VersionInfoResponse>() {
            override fun onLogicSuccess(t: VersionInfoResponse) {
                super.onLogicSuccess(t)
                // An equal code hides the label, e.g. installed 7 and server 7. Only a strictly
                // newer server code shows the new version name.
                if (BuildConfig.VERSION_CODE >= t.data?.versionCode!!) {
                    mTvNewVersion?.visibility = View.GONE
                } else {
                    mTvNewVersion?.visibility = View.VISIBLE
                    mTvNewVersion?.setText(t.data?.versionName)
                }
                // Stored whatever the comparison gives, so the click handler can decide later.
                mVersion=t.data
            }

            override fun onLogicFailure(t: VersionInfoResponse) {
                super.onLogicFailure(t)
            }
        })
    }


    /**
     * The tag must match the one the poster uses, or this method is not called.
     */
    @Subcriber(tag = "album")
    fun savePic(event: AlbumEvent) {
        Log.e("album", "aaaaaa")
        // Switches from the default picture to the real avatar view before showing the chosen
        // bitmap.
        mIvHeadDefault.visibility = View.GONE
        mIvHead.visibility = View.VISIBLE
        mIvHead.setImageBitmap(event.mBitmap)
        mBitmap = event.mBitmap
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Reloads the avatar from the current user info on every resume. Here only an empty value
        // counts as absent.
        if (!StringUtils.isEmpty((activity.application as AngelGuiderApplication).getUserInfo()?.avatar)) {
            mIvHeadDefault.visibility = View.GONE
            mIvHead.visibility = View.VISIBLE
            Glide.with(this)
                    .load((activity.application as AngelGuiderApplication).getUserInfo()?.avatar)
                    .into(mIvHead)
        } else {
            mIvHeadDefault.visibility = View.VISIBLE
            mIvHead.visibility = View.GONE
        }
    }

    /**
     * Holds at most one update dialog at a time.
     */
    private var mHasUpdateDialog: Dialog? = null
    var mBitmap: Bitmap? = null
    private fun showHasUpdateDialog(context: Context?) {
        if (null != context) {
            // Dismisses any earlier dialog so repeated clicks do not stack several of them.
            if (null != mHasUpdateDialog) {
                mHasUpdateDialog?.dismiss()
                mHasUpdateDialog = null
            }
            val builder = CustomUpdateDialog.Builder(context)
                    .setMessageGravity(Gravity.LEFT)
            // force equal to 0 marks an optional update, and only then is a dismiss button added.
            // For any other value, only the update button can act, because the dialog is made
            // non-cancelable below.
            if (0 == mVersion?.force) {
                builder.setNegativeButton("暂不更新"
                ) { dialog, which -> dialog.dismiss(); mHasUpdateDialog = null }

            }

            builder.setPositiveButton("更新") { dialog, which ->
                var apkFile = File(Environment.getExternalStorageDirectory(), "app-server-release.apk")
                HttpRequest.download(mVersion?.downloadUrl, apkFile, object : FileDownloadCallback() {
                    override fun onStart() {
                        Log.e("progress", "start+")
                        // Switches the dialog to its progress display; onProgress then passes each
                        // progress value to it.
                        builder.showProgress()
                    }

                    override fun onProgress(progress: Int, networkSpeed: Long) {
                        Log.e("progress", "progress+" + progress)
                        builder.setProgress(progress)
                    }

                    override fun onDone() {
                        Log.e("progress", "done+")
                        var intent = Intent()
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.action = Intent.ACTION_VIEW
                        // A file URI with the package-archive MIME type lets the system installer
                        // open the downloaded APK.
                        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive")
                        context.startActivity(intent)
                        // A forced update keeps its dialog open after the installer starts.
                        if (0 == mVersion?.force) {
                            dialog.dismiss()
                            mHasUpdateDialog = null
                        }
                    }

                    // A failed download is only logged and leaves the dialog as it is.
                    override fun onFailure() {
                        Log.e("progress", "failure+")
                    }
                })
            }
            builder.setMessage(mVersion?.content)
            builder.setTitle("发现新版本：" + mVersion?.versionName)
            // The dialog is built once all buttons and text are set. Back and outside touches
            // cannot close it, so only its buttons do.
            mHasUpdateDialog = builder.create()
            mHasUpdateDialog?.setCanceledOnTouchOutside(false)
            mHasUpdateDialog?.setCancelable(false)
            mHasUpdateDialog?.show()
        }
    }
}
