package cn.fendetra.angelguiderdoc.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide list of the open activities: BaseActivity adds each one in onCreate and removes it
 * in onDestroy, and logout finishes them all.
 */
public class ActUtils {

    private static ActUtils instance;

    private final List<Activity> mActivities = new ArrayList<>();

    private ActUtils() {
    }

    public static synchronized ActUtils getInstance() {
        if (instance == null) {
            instance = new ActUtils();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    /**
     * Forgets an activity that is being destroyed.
     */
    public void killActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes every held activity except instances of cls, and forgets the finished ones.
     * Passing a class that is no activity (ContextHelper passes the application class) finishes
     * them all.
     */
    public void desAllActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (activity.getClass() != cls) {
                mActivities.remove(activity);
                activity.finish();
            }
        }
    }
}
