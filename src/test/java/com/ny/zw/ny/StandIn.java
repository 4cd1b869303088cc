package com.ny.zw.ny;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.app.network.system.OkHttpManager;
import com.app.network.system.RequestManager;

import org.robolectric.Robolectric;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import standin.StandInServer;

/** Starts the server stand-in once for the test run, and waits for the app's replies. */
public final class StandIn {
    /**
     * This sandbox's server: a static field belongs to one sandbox's class loader, while the
     * system properties are shared by the whole JVM.
     */
    private static StandInServer server;

    /**
     * The stand-in on the app's ports. A test in another graphics mode runs in another Robolectric
     * sandbox, with a StandIn of its own: it takes the ports over, and the other's server starts
     * again, afresh, when that sandbox's tests come back.
     */
    public static synchronized StandInServer server() {
        // The server that any sandbox last started; if it is not this sandbox's own, the ports
        // belong to another.
        Object running = System.getProperties().get(StandInServer.class.getName());
        if (server == null || running != server) {
            try {
                // The running server's class comes from another sandbox's loader, so it cannot be
                // cast to this StandInServer and is stopped through reflection.
                if (running != null) running.getClass().getMethod("stop").invoke(running);
                server = new StandInServer(new File("stubs")).start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Records this server so that another sandbox's next call to server() sees it and
            // stops it before taking the ports.
            System.getProperties().put(StandInServer.class.getName(), server);
        }
        return server;
    }

    /** The device joins a Wi-Fi network (connected) or loses its network, and says so. */
    public static void wifi(boolean connected) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network is how the shadow reports no connection at all.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // The app learns of the change through this broadcast, and idling the looper runs its
        // receivers before wifi returns.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A device on Wi-Fi whose user granted what the app asks at each resume, with the server
     * stand-in running.
     */
    public static void device() {
        server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        wifi(true);
    }

    /** The home screen, once its title bar shows a site from the server. */
    public static MainActivity openHome() {
        device();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        TextView title = home.findViewById(R.id._uc_navigation_bar_center);
        // An empty title means the reply carrying the site has not yet reached the main looper.
        idleUntil(() -> title.getText().length() > 0);
        return home;
    }

    /**
     * Logs the phone number (+86) in as the user does on LoginByVCActivity: asks for a code, types
     * the one the stand-in issued, and submits. Returns the login screen, which has then started
     * the screen it goes to.
     */
    public static LoginByVCActivity login(String phone) {
        device();
        // Replies still on their way to the last user's screens carry that user's session: they land first.
        idleFor(300);
        // It waits for the screen the login starts: the queue must not hold one started before.
        clearStarted();
        LoginByVCActivity login = Robolectric.buildActivity(LoginByVCActivity.class).setup().get();
        ((EditText) login.findViewById(R.id._login_by_vc_mphone)).setText(phone);
        login.findViewById(R.id._login_by_vc_bt_get_vc).performClick();
        // The code's answer carries the session then in force: it must reach the app before the login's does.
        idleUntil(() -> code(phone) != null && callsInFlight() == 0);
        ((EditText) login.findViewById(R.id._login_by_vc_vc)).setText(code(phone));
        ((CheckBox) login.findViewById(R.id._login_by_vc_select)).setChecked(true);
        login.findViewById(R.id._login_by_vc_bt_submit).performClick();
        // Either a next screen was started or the login screen closed itself; both mean the
        // submit's reply was handled.
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null || login.isFinishing());
        return login;
    }

    /** The app's requests whose answers have not yet been handed to the main looper. */
    private static int callsInFlight() {
        try {
            // The client sits in private fields of RequestManager's instance and its
            // OkHttpManager, so it is reached by reflection; a renamed field ends here in
            // IllegalStateException.
            Field http = RequestManager.class.getDeclaredField("httpClient");
            Field client = OkHttpManager.class.getDeclaredField("client");
            http.setAccessible(true);
            client.setAccessible(true);
            // runningCallsCount counts the calls the dispatcher is executing, sync and async; 0
            // means no request is still waiting on the network, though answers already posted
            // still need an idle to land.
            return ((OkHttpClient) client.get(http.get(RequestManager.getInstance()))).dispatcher().runningCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The verification code the stand-in issued to the phone number, if any. */
    public static String code(String phone) {
        // Server threads write codes while serving requests, so the read locks the same state
        // object.
        synchronized (server().state) {
            return server().state.codes.get(phone);
        }
    }

    /** The text of the TextView with the id under the view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the screen's TextView with the id. */
    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The next screen the app started, taken off the app-wide queue. */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void clearStarted() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the view and waits for the toast it brings. */
    public static void click(View view, String toast) {
        ShadowToast.reset();
        view.performClick();
        idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A view of the latest popup (dialog, picker). */
    public static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** The stand-in's user of the (+86) phone number. */
    public static StandInServer.User user(String phone) {
        // Users are keyed by country code and number: a number N is looked up as "86-" followed by
        // N.
        return server().state.users.get("86-" + phone);
    }

    /** A finger drawn down (or up) the view from fromY to toY in ten moves. */
    public static void drag(View view, int fromY, int toY) {
        // x stays at 100 and y moves a tenth of the way each step. From 300 to 50, step 1 gives
        // 300 + (-250) * 1 / 10 = 275 and step 10 lands on 50; moves fall 50 ms apart from start +
        // 50 to start + 500, and the lift comes at start + 600.
        long start = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, start, 100, fromY);
        for (int step = 1; step <= 10; step++) {
            touch(view, MotionEvent.ACTION_MOVE, start + step * 50, 100, fromY + (toY - fromY) * step / 10);
        }
        touch(view, MotionEvent.ACTION_UP, start + 600, 100, toY);
    }

    /** A finger event at (x, y) of the view. */
    static void touch(View view, int action, long time, float x, float y) {
        // Down time and event time are both the given time; the trailing 0 is the meta state, so
        // no modifier keys are held.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Recycling returns the event to MotionEvent's pool once the view has handled it.
        event.recycle();
    }

    /** Scrolls the list so the given position is at its top, and lays it out at once. */
    public static void scrollToTop(RecyclerView list, int position) {
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // scrollToPositionWithOffset only requests a scroll; measuring and laying out at the
        // list's present size applies it now, so findViewByPosition finds the row without a frame
        // passing.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** Runs the main looper for the given time, long enough for any reply to have come. */
    public static void idleFor(long millis) {
        // The wait runs inside idleUntil, so the looper keeps running meanwhile; a wait longer
        // than 30000 ms hits that method's limit and fails.
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** Replies arrive on OkHttp's threads and reach the screen through the main looper. */
    public static void idleUntil(BooleanSupplier condition) {
        // The thirty-second limit is per call and measured by the wall clock.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in 30 s");
            }
            // Each pass runs what the main looper holds, then sleeps 20 ms so OkHttp's threads can
            // post further replies.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A last idle runs whatever was posted along with the state that met the condition, so
        // follow-up work already queued has run when the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
