/*
 * Application subclass that, at start-up, prepares the HTTP clients and helpers, restores the
 * saved account from preferences and listens for local upgrade broadcasts. The account is kept in
 * memory and in preferences together through saveUserInfo, and screens record themselves with
 * setCurrentActivity so upgrade dialogs have an activity to show on. When an upgrade broadcast
 * arrives, handleUpgrade compares the sent version code with the installed one through needUpdate
 * and, if the sent one is newer, asks UpgradeManager to show its dialog on the current activity.
 */
package cn.fendetra.angelguiderdoc.app;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.multidex.MultiDex;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.fendetra.angelguiderdoc.DemoHelper;
import cn.fendetra.angelguiderdoc.constant.ConstantsJava;
import cn.fendetra.angelguiderdoc.constant.JavaConstants;
import cn.fendetra.angelguiderdoc.http.HttpHelper;
import cn.fendetra.angelguiderdoc.http.HttpRequest;
import cn.fendetra.angelguiderdoc.module.AccountBean;
import cn.fendetra.angelguiderdoc.module.UpdateBean;
import cn.fendetra.angelguiderdoc.utils.ContextHelper;
import cn.fendetra.angelguiderdoc.utils.PreferencesUtils;
import cn.fendetra.angelguiderdoc.utils.UpgradeManager;
import cn.finalteam.okhttpfinal.FileDownloadCallback;
import cn.finalteam.okhttpfinal.OkHttpFinal;
import cn.finalteam.okhttpfinal.OkHttpFinalConfiguration;
import cn.finalteam.okhttpfinal.Part;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Interceptor;

public class AngelGuiderApplication extends Application {

    /**
     * Codes compared in handleUpgrade's switch; needUpdate returns NEED_UPDATE or UNNEED_UPDATE.
     */
    private static final int NEED_DOWNLOAD = 1101;
    private static final int NEED_UPDATE = 1102;
    private static final int UNNEED_UPDATE = 1103;

    /**
     * Set in onCreate and returned by getInstance; null until the application has been created.
     */
    public static AngelGuiderApplication instance;

    AngelGuiderApplication mContext;
    /**
     * Left null until some screen calls setCurrentActivity; getCurrentActivity hands it to the
     * upgrade dialog.
     */
    FragmentActivity mCurrentActivity;

    /**
     * Cached account, loaded in onCreate and replaced only after a successful save; stays null if
     * loading from preferences throws.
     */
    AccountBean mUserInfo;

    /**
     * Installs MultiDex before onCreate so classes in secondary dex files can be loaded once the
     * app starts running.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        mContext = this;

        //SDK初始化
        try {
            // Failures here and in ContextHelper.init are only printed, so the rest of start-up
            // still runs.
            HttpHelper.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<Part> commonParams = new ArrayList<>();
        Headers commonHeaders = new Headers.Builder().build();
        List<Interceptor> interceptorList = new ArrayList<>();
        // Global OkHttpFinal setup with no shared parameters, headers or interceptors, the
        // JavaConstants.REQ_TIMEOUT timeout and debug mode on.
        OkHttpFinalConfiguration.Builder builder = new OkHttpFinalConfiguration.Builder()
                .setCommenParams(commonParams)
                .setCommenHeaders(commonHeaders)
                .setTimeout(JavaConstants.REQ_TIMEOUT)
                .setInterceptors(interceptorList)
                .setDebug(true);
        OkHttpFinal.getInstance().init(builder.build());

        try {
            // Restores the account written by saveUserInfo; either reflection exception is logged
            // and leaves mUserInfo null.
            mUserInfo = PreferencesUtils.getObjectFromSp(this, AccountBean.class);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        try {
            ContextHelper.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        IntentFilter intentFilter = new IntentFilter(JavaConstants.BROADCAST_UPDATE_UPGRADE_INFO);
        // Only broadcasts sent in this process through LocalBroadcastManager with this action
        // reach the receiver, such as the one InitController sends after fetching version info.
        LocalBroadcastManager.getInstance(this).registerReceiver(new UpgradeBroadcastReceiver(), intentFilter);
        DemoHelper.getInstance().init(this);

    }

    public AccountBean getUserInfo() {
        return mUserInfo;
    }

    /**
     * Writes to preferences first and updates the cached copy only if that save does not throw, so
     * a failed save leaves the cached account unchanged.
     */
    public void saveUserInfo(AccountBean userInfoModel) {
        try {
            PreferencesUtils.save(this, userInfoModel);
            mUserInfo = userInfoModel;
            Log.e("userInfo", mUserInfo.toString());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores an empty AccountBean instead of null, so getUserInfo still returns an object after
     * clearing.
     */
    public void clearUserInfo() {
        saveUserInfo(new AccountBean());
    }

    /**
     * Inner, non-static receiver so it can call the application's handleUpgrade.
     */
    class UpgradeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            handleUpgrade(intent);
        }
    }

    /**
     * Reads the UpdateBean extra; a broadcast without it does nothing. Example: installed code 5
     * and sent code 7 give NEED_UPDATE and a dialog, while sent code 5 gives UNNEED_UPDATE and
     * nothing happens.
     */
    private void handleUpgrade(Intent intent) {
        UpdateBean updateInfo = (UpdateBean) intent.getSerializableExtra(
                JavaConstants.INTENT_EXTRA_UPGRADE_INFO);
        if (updateInfo != null) {
            final UpgradeManager upgradeManager = new UpgradeManager(this, updateInfo);
            switch (needUpdate(updateInfo.getVersionCode())) {
                case NEED_DOWNLOAD:
                    if (isWifiConnected(this)) {
                        final File apkFile = new File("/sdcard/app-server-release-"+updateInfo.getVersionCode()+".apk");
                        final  File tmpFile=new File("/sdcard/app-server-release-"+updateInfo.getVersionCode()+".tmp");
                        if (tmpFile.exists())
                            tmpFile.delete();
                        HttpRequest.download(updateInfo.getDownloadUrl(), tmpFile, new FileDownloadCallback() {
                            @Override
                            public void onStart() {
                                Log.e("progress","start+");
                            }

                            @Override
                            public void onProgress(int progress, long networkSpeed) {
                                Log.e("progress","progress+"+progress);
                            }

                            @Override
                            public void onDone() {
                                Log.e("progress","done+");
                                if (tmpFile.exists()&&tmpFile.isFile())
                                    tmpFile.renameTo(apkFile);
                                LocalBroadcastManager lbm=LocalBroadcastManager.getInstance(getCurrentActivity());
                                Intent intent=new Intent(ConstantsJava.BROADCAST_UPDATE_UPGRADE_INFO);
                                lbm.sendBroadcast(intent);
                            }

                            @Override
                            public void onFailure() {
                                Log.e("progress","failure+");

                                if (tmpFile.exists()) {
                                    tmpFile.delete();
                                }
                            }
                        });
                    }
                    break;
                case NEED_UPDATE:
                    // Uses whichever activity was last passed to setCurrentActivity.
                    upgradeManager.showResultDialog(getCurrentActivity(), true);
                    break;
                case UNNEED_UPDATE:
                    break;
            }
        }
    }

    /**
     * Falls back to 99999 when the package lookup fails, so then any sent code up to 99999 counts
     * as no update. Only a strictly greater sent code asks for an update: installed 12 and sent 12
     * give UNNEED_UPDATE, sent 13 gives NEED_UPDATE.
     */
    public int needUpdate(int thatVersion) {
        int currentVersionCode = 99999;
        try {
            PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            currentVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        return currentVersionCode < thatVersion ? NEED_UPDATE : UNNEED_UPDATE;
    }

    /**
     * Reports whether the Wi-Fi entry from ConnectivityManager is currently connected; other
     * network types are not considered.
     */
    private Boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetworkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * Called by screens so upgrade dialogs are shown on the activity passed last.
     */
    public void setCurrentActivity(FragmentActivity currentActivity) {
        this.mCurrentActivity = currentActivity;
    }
    public static AngelGuiderApplication getInstance() {
        return instance;
    }
}
