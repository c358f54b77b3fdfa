/*
 * Holds the application Context in a static field and a single ContextHelper instance, both set up
 * once by init before any other call. getContext hands out that Context. Each logout overload
 * shows a notice, then clears stored user info, closes activities through ActUtils and opens
 * LoginActivity unless LoginActivity is already on top. Two of the three overloads also sign out
 * of EMClient. isForeground decides the "already on top" case by reading the top activity of the
 * most recent running task.
 */
package cn.fendetra.angelguiderdoc.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.view.View;

import cn.fendetra.angelguiderdoc.app.AngelGuiderApplication;
import cn.fendetra.angelguiderdoc.ctl.activity.LoginActivity;
import cn.finalteam.toolsfinal.StringUtils;

import com.hyphenate.chat.EMClient;

import java.util.List;

public class ContextHelper {
    private final AngelGuiderApplication mApplication;
    /**
     * These are reason codes for logout(int); only LOGOUT_FOR_CONFLICT produces a toast.
     */
    public final static int LOGOUT_FOR_PERSON = 2001;
    public final static int LOGOUT_FOR_CONFLICT = 2002;
    /**
     * Shared through static access; once init has run it holds the application Context, so it
     * outlives any activity.
     */
    private static Context mContext;
    private static ContextHelper instance;

    /**
     * Casts the application Context to AngelGuiderApplication, so this throws ClassCastException
     * if the app's Application class is another type.
     */
    protected ContextHelper(Context context) {
        mContext = context;
        mApplication = (AngelGuiderApplication) mContext.getApplicationContext();
    }

    /**
     * 初始化一个Context帮助类
     * 直接初始化整个应用生命周期
     * @param context ApplicationContext
     */
    public static synchronized void init(Context context) throws Exception {
        // Assigned before the duplicate check, so a second init call still replaces mContext
        // before it throws.
        mContext = context.getApplicationContext(); //强行转换为程序级
        if (instance != null) {
            // A repeated init throws a plain Exception and keeps the first instance.
            throw new Exception() ;
        }
        instance = new ContextHelper(context);
    }

    public static Context getContext() {
        if (mContext == null) {
            // Any call made before init fails here.
            throw new NullPointerException("u should init first");
        }
        return mContext;
    }

    public static ContextHelper getInstance() {
        // Returns null until init has run.
        return instance;
    }

    /**
     * Shows the conflict toast on every call; unlike the other two overloads, it does not sign out
     * of EMClient.
     */
    public void logout() {
        if (mContext != null) {
            ToastUtil.toast(mContext,"该账号在其他设备使用，请重新登陆！");
            // Skips the reset when LoginActivity is already the top activity, so repeated logouts
            // do not stack a second login screen.
            if (!isForeground(mContext, LoginActivity.class.getName())) {
                ((AngelGuiderApplication) mContext.getApplicationContext()).clearUserInfo();
                ActUtils.getInstance().desAllActivity(AngelGuiderApplication.class);
                Intent intent = new Intent(mContext, LoginActivity.class);
                // Required because mContext is the application Context, not an Activity; starting
                // an activity from it without FLAG_ACTIVITY_NEW_TASK throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }

    }


    public void logout(int logOutReason) {
        if (mContext != null) {
            // Only LOGOUT_FOR_CONFLICT gets a message; LOGOUT_FOR_PERSON and any other code
            // continue silently.
            switch (logOutReason) {
                case LOGOUT_FOR_CONFLICT:
                    ToastUtil.toast(mContext,"该账号在其他设备使用，请重新登陆！");
                    break;
                default:
                    break;
            }
            if (!isForeground(mContext, LoginActivity.class.getName())) {
                ((AngelGuiderApplication) mContext.getApplicationContext()).clearUserInfo();
                ActUtils.getInstance().desAllActivity(AngelGuiderApplication.class);
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
            // Runs even when LoginActivity is already on top, so the chat session ends in every
            // case.
            EMClient.getInstance().logout(true);
        }
    }

    /**
     * 强制退出
     * @param view
     */
    public void logout(View view) {
        if (mContext != null) {
            // The notice appears as a short Snackbar anchored to the given view rather than as a
            // toast; its action has no listener.
            Snackbar.make(view, "该账号在其他设备使用，请重新登陆！", Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
            if (!isForeground(mContext, LoginActivity.class.getName())) {
                ((AngelGuiderApplication) mContext.getApplicationContext()).clearUserInfo();
                ActUtils.getInstance().desAllActivity(AngelGuiderApplication.class);
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
            EMClient.getInstance().logout(true);
        }
    }


    /**
     * Returns false for a null context, an empty class name or an empty task list; otherwise it
     * returns true only when the top activity of the most recent task has exactly this class name.
     */
    private boolean isForeground(Context context, String className) {
        if (context == null || StringUtils.isEmpty(className))
            return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for a single task, the most recent one.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName()))
                return true;
        }
        return false;
    }

}
