package cn.fendetra.angelguiderdoc.ctl.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.widget.TextView
import cn.fendetra.angelguiderdoc.R
import cn.fendetra.angelguiderdoc.app.AngelGuiderApplication
import cn.fendetra.angelguiderdoc.constant.Constants
import cn.fendetra.angelguiderdoc.ctl.controller.InitController
import cn.fendetra.angelguiderdoc.ctl.fragment.FunctionExceptionTick
import cn.fendetra.angelguiderdoc.ctl.fragment.MainChargeFragment
import cn.fendetra.angelguiderdoc.ctl.fragment.MainChargeHistoryFragment
import cn.fendetra.angelguiderdoc.ctl.fragment.MainConsultFragment
import cn.fendetra.angelguiderdoc.ctl.fragment.MainSettingFragment
import cn.fendetra.angelguiderdoc.event.AlbumChooseEvent
import cn.fendetra.angelguiderdoc.event.AlbumEvent
import cn.fendetra.angelguiderdoc.http.HttpHelper
import cn.fendetra.angelguiderdoc.http.callback.ModuleBaseHttpRequestCallback
import cn.fendetra.angelguiderdoc.http.response.QiNiuTokenResponse
import cn.fendetra.angelguiderdoc.http.response.SimpleApiResponse
import cn.fendetra.angelguiderdoc.recyclerview.UpRecyclerView
import cn.fendetra.angelguiderdoc.utils.SwitchFragmentHelper
import kotlinx.android.synthetic.main.activity_main.*
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subcriber
import java.io.File

/**
 * Home screen: the four main pages behind the bottom tab bar. The `launchnum` extra picks the tab
 * shown (0 charge, 1 charge history, 2 consult, 3 settings), at start and in onNewIntent. It also
 * starts the upgrade check and answers the settings page's avatar tap (AlbumChooseEvent).
 */
class MainActivity : BaseActivity() {
    private val fragments = arrayOf<Fragment>(MainChargeFragment(), MainChargeHistoryFragment(),
            MainConsultFragment.instance, MainSettingFragment())
    private var currentFragment: Fragment? = null
    private lateinit var tabs: Array<TextView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        tabs = arrayOf(mTvTabCharge, mTvTabChargeHistory, mTvTabConsult, mTvTabSetting)
        tabs.forEachIndexed { index, tab ->
            tab.setOnClickListener {
                currentFragment = SwitchFragmentHelper.switchFragment(supportFragmentManager,
                        currentFragment, fragments[index], R.id.mFlContent)
                tabs.forEachIndexed { i, t -> t.isSelected = i == index }
            }
        }
        tabs[intent.getIntExtra("launchnum", 0)].performClick()
        EventBus.getDefault().register(this)
        InitController.getInstance(application).fetchUpgradeInfo()
    }

    /**
     * The app keeps one home screen (singleTask): a screen above it that starts MainActivity comes
     * back here, to the tab its `launchnum` names. The charge history, if already made, is reloaded
     * so that what the screen above saved shows.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        (fragments[1] as MainChargeHistoryFragment).view?.findViewById<UpRecyclerView>(R.id.mRecyclerView)?.refresh()
        tabs[intent.getIntExtra("launchnum", 0)].performClick()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subcriber
    fun chooseAlbum(event: AlbumChooseEvent) {
        startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM)
    }

    /**
     * The picked picture is copied to a file, uploaded under PATH_QI_NIU_STORAGE, and once the
     * upload ends (whatever its outcome) its address becomes the account's avatar and the settings
     * page gets the picture (AlbumEvent tagged "album").
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode != REQUEST_ALBUM || resultCode != Activity.RESULT_OK || uri == null) return
        val file = File(cacheDir, "avatar.jpg")
        contentResolver.openInputStream(uri).use { input -> file.outputStream().use { input!!.copyTo(it) } }
        HttpHelper.getInstance().getQiniu(object : ModuleBaseHttpRequestCallback<QiNiuTokenResponse>() {
            override fun onLogicSuccess(t: QiNiuTokenResponse) {
                super.onLogicSuccess(t)
                val fileName = Constants.PATH_QI_NIU_STORAGE + "/" + System.currentTimeMillis() + ".jpg"
                val address = Constants.QI_NIU_BASE + fileName
                val tick = FunctionExceptionTick()
                tick.setCompletionListener {
                    val app = application as AngelGuiderApplication
                    val user = app.userInfo
                    user.avatar = address
                    app.saveUserInfo(user)
                    HttpHelper.getInstance().putUserInfo(TAG, user.doctorId, "avatar", address,
                            object : ModuleBaseHttpRequestCallback<SimpleApiResponse>() {})
                    EventBus.getDefault().post(AlbumEvent(BitmapFactory.decodeFile(file.path)), "album")
                }
                tick.uploadPic(file.path, fileName, t.data?.token, address)
            }
        })
    }

    companion object {
        private const val REQUEST_ALBUM = 1001
        private const val TAG = "MainActivity"
    }
}
