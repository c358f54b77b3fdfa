/*
 * Fetches version information from the server and passes it on as a local broadcast, holding the
 * application it was first created with. fetchUpgradeInfo calls HttpHelper's version request; on
 * logical success the response data is put under the upgrade-info extra and sent with the upgrade
 * action, which the receiver registered by the application picks up and hands to its upgrade
 * check.
 */
package cn.fendetra.angelguiderdoc.ctl.controller;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.fendetra.angelguiderdoc.app.AngelGuiderApplication;
import cn.fendetra.angelguiderdoc.constant.ConstantsJava;
import cn.fendetra.angelguiderdoc.http.HttpHelper;
import cn.fendetra.angelguiderdoc.http.callback.ModuleBaseHttpRequestCallback;
import cn.fendetra.angelguiderdoc.http.response.VersionInfoResponse;

public class InitController {

    static InitController instance = null;

    private AngelGuiderApplication mApplication;

    public InitController(Application application) {
        // The cast throws ClassCastException unless the Application is an AngelGuiderApplication.
        mApplication = (AngelGuiderApplication) application;
    }

    /**
     * Creates the shared instance on the first call; later calls return it and ignore their
     * argument.
     */
    public static InitController getInstance(Application application) {

        if (instance == null) {
            instance = new InitController(application);
        }

        return instance;
    }

    public synchronized void fetchUpgradeInfo() {

        HttpHelper.getInstance().getVersionInfo(new ModuleBaseHttpRequestCallback<VersionInfoResponse>() {
            @Override
            public void onLogicSuccess(VersionInfoResponse versionInfoResponse) {
                super.onLogicSuccess(versionInfoResponse);
                LocalBroadcastManager lbm=LocalBroadcastManager.getInstance(mApplication);
                Intent intent=new Intent(ConstantsJava.BROADCAST_UPDATE_UPGRADE_INFO);
                // This extra is what the application's receiver reads back as an UpdateBean.
                intent.putExtra(ConstantsJava.INTENT_EXTRA_UPGRADE_INFO,versionInfoResponse.getData());
                lbm.sendBroadcast(intent);

            }
        });


    }
}
