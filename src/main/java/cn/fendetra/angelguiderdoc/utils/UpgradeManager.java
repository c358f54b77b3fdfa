/*
 * Compares the installed app's versionCode with the one in an UpdateBean and shows the matching
 * dialog. A manual check with nothing new shows an "already latest" notice; when an update exists,
 * the update dialog downloads the new APK, checks it and opens the system installer. Dialogs are
 * kept in static fields, so only one of each kind is up at a time. The static
 * mIsAutoCheckCancelled flag stops later automatic checks from showing the update dialog once the
 * user has declined one, and the force flag decides whether an automatic check can be declined at
 * all.
 */
package cn.fendetra.angelguiderdoc.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;

import cn.fendetra.angelguiderdoc.ctl.dialog.CustomUpdateDialog;
import cn.fendetra.angelguiderdoc.http.HttpRequest;
import cn.fendetra.angelguiderdoc.module.UpdateBean;
import cn.finalteam.okhttpfinal.FileDownloadCallback;

import java.io.File;
import java.util.Arrays;

public class UpgradeManager {
    /**
     * Set when the user declines an automatically shown dialog; while it is true, automatic checks
     * skip the update dialog, but manual checks still show it.
     */
    public static boolean mIsAutoCheckCancelled = false;

    /**
     * Static so that a new UpgradeManager can dismiss a dialog left open by an earlier one.
     */
    private static Dialog mNoUpdateDialog = null, mHasUpdateDialog = null;

    private final int NEED_DOWNLOAD = 1101, NEED_UPDATE = 1102, UNNEED_UPDATE = 1103;
    public UpdateBean mUpdateInfo;
    private int mCurrentVersionCode;

    public UpgradeManager(Context context, UpdateBean updateInfo) {
        mUpdateInfo = updateInfo;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If the lookup fails this stays 0, so any positive server version counts as newer.
            mCurrentVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
    }

    /**
     * 当前版本是否低于服务端版本
     *
     * @return
     */
    public boolean needUpdate() {
        // Example: installed 12 and server 13 give true, while equal codes give false; a null
        // updateInfo makes this throw NullPointerException.
        return mCurrentVersionCode < mUpdateInfo.getVersionCode();
    }

    /**
     * Automatic checks stay silent when there is nothing new, while manual checks confirm it with
     * a dialog.
     */
    public void showResultDialog(Context context, boolean isAutoCheckUpgrade) {
        if (needUpdate()) {
            showHasUpdateDialog(context, isAutoCheckUpgrade);
        } else if (!isAutoCheckUpgrade) {
            showNoUpdateDialog(context);
        }
    }


    /**
     * 显示已有最新版本对话框
     */
    private void showNoUpdateDialog(Context context) {
        // Any old dialog is closed first; a failed dismiss is printed and ignored.
        if (mNoUpdateDialog != null) {
            try {
                mNoUpdateDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            mNoUpdateDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("系统提示");
        builder.setMessage("您当前已经是最新版本");
        builder.setPositiveButton("确定", null);
        mNoUpdateDialog = builder.create();
        mNoUpdateDialog.show();
    }


    private void showHasUpdateDialog(final Context context, final boolean isAutoCheckUpgrade) {
        if (context == null) {
            return;
        }
        // After a decline in this process, automatic checks stop here.
        if (isAutoCheckUpgrade && mIsAutoCheckCancelled) {
            return;
        }
        if (mHasUpdateDialog != null) {
            mHasUpdateDialog.dismiss();
            mHasUpdateDialog = null;
        }

        final CustomUpdateDialog.Builder builder = new CustomUpdateDialog.Builder(context)
                .setMessageGravity(Gravity.LEFT);
        // The decline button is added unless the update is forced (getForce() not 0) and the check
        // was automatic; in that case the dialog, made non-cancelable below, can only be left by
        // updating.
        if (mUpdateInfo.getForce() == 0 || !isAutoCheckUpgrade) {
            builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    if (isAutoCheckUpgrade) {
                        // Only declines of automatic checks are remembered, so manual checks can
                        // be declined again and again.
                        mIsAutoCheckCancelled = true;
                    }
                    dialog.dismiss();
                    mHasUpdateDialog = null;
                }
            });
        }
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // 下载
                final File apkFile = new File(Environment.getExternalStorageDirectory(), "app-server-release.apk");
                // The APK is saved under a fixed name in the external storage root, so each
                // download replaces the previous file.
                HttpRequest.download(mUpdateInfo.getDownloadUrl(), apkFile, new FileDownloadCallback() {
                    @Override
                    public void onStart() {
                        Log.e("progress", "start+");
                        // Switches the dialog into its progress display, which onProgress then
                        // updates with each reported value.
                        builder.showProgress();
                    }

                    @Override
                    public void onProgress(int progress, long networkSpeed) {
                        Log.e("progress", "progress+" + progress);
                        builder.setProgress(progress);
                    }

                    @Override
                    public void onDone() {
                        Log.e("progress", "done+");
                        // An APK whose package name or signatures differ from the installed app is
                        // deleted without any message, and the dialog is left as it is.
                        if (!matchesInstalledPackage(context, apkFile)) {
                            Log.e("progress", "failure+");
                            apkFile.delete();
                            return;
                        }
                        Intent intent = new Intent();
                        // Opens the installer through the apk MIME type on the file URI; NEW_TASK
                        // lets this work from a non-Activity context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                        context.startActivity(intent);

                        // A forced automatic update keeps the dialog up after the installer opens,
                        // so the user cannot carry on without installing.
                        if (mUpdateInfo.getForce() == 0 || !isAutoCheckUpgrade) {
                            dialog.dismiss();
                            mHasUpdateDialog = null;
                        }
                    }

                    @Override
                    public void onFailure() {
                        // A failure is only logged, and nothing is shown to the user.
                        Log.e("progress", "failure+");
                    }
                });
            }

        });
        builder.setMessage(mUpdateInfo.getContent());
        builder.setTitle("发现新版本：" + mUpdateInfo.getVersionName());
        mHasUpdateDialog = builder.create();
        // Neither an outside tap nor the back key closes the dialog; only its buttons do.
        mHasUpdateDialog.setCanceledOnTouchOutside(false);
        mHasUpdateDialog.setCancelable(false);
        mHasUpdateDialog.show();
    }

    /**
     * Returns true only when the downloaded archive parses, carries signatures, has this app's
     * package name, and has a signature array equal to the installed app's element by element in
     * the same order. An installed app with no signatures, or a failed lookup, gives false.
     */
    private boolean matchesInstalledPackage(Context context, File apk) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && installed.signatures.length > 0
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
