package com.app.network.system;

import com.ny.zw.ny.MainActivity;
import com.ny.zw.ny.MeActivity;
import com.ny.zw.ny.MessageActivity;
import com.ny.zw.ny.OnlookersActivity;
import com.ny.zw.ny.PlaceActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open screens, oldest first. Each screen is held once, however often it is pushed.
 */
public class ActivityStack {
    private static ActivityStack instance = new ActivityStack();
    private final List<BaseActivity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public synchronized void push(BaseActivity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void remove(BaseActivity activity) {
        activities.remove(activity);
    }

    public synchronized boolean containsActivity(BaseActivity activity) {
        return activities.contains(activity);
    }

    /** The screen opened last, or null when none is open. */
    public synchronized BaseActivity getCurrent() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized void finishAll() {
        for (BaseActivity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /** The latest open screen of the given class, or null. */
    private synchronized BaseActivity find(Class<? extends BaseActivity> type) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (type.isInstance(activities.get(i))) {
                return activities.get(i);
            }
        }
        return null;
    }

    public BaseActivity getMainActivity() {
        return find(MainActivity.class);
    }

    public BaseActivity getOnlookersActivity() {
        return find(OnlookersActivity.class);
    }

    public BaseActivity getPlaceActivity() {
        return find(PlaceActivity.class);
    }

    public BaseActivity getMessageActivity() {
        return find(MessageActivity.class);
    }

    public BaseActivity getMeActivity() {
        return find(MeActivity.class);
    }
}
