/*
 * A process-wide list of live activities in creation order, reached through a lazily created
 * singleton. addActivity moves an activity that is already listed to the end. getTopActivity scans
 * from the end past activities that are finishing. finishAllActivity empties the list and finishes
 * the rest.
 */
package mypackage;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈。
 * Every BaseActivity adds itself on create and removes itself on destroy; the last added is the top.
 */
public class AppManager {

    private static AppManager instance;

    private final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Removing first means a repeated add leaves no duplicate and moves the activity to the
        // top.
        activities.remove(activity);
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The most recently created activity that is still alive, or null when none is.
     */
    public Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public void finishAllActivity() {
        // The loop runs over a copy, and the list is cleared first, so removeActivity calls made
        // during teardown do not change the list being looped over.
        List<Activity> all = new ArrayList<>(activities);
        activities.clear();
        for (Activity activity : all) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
