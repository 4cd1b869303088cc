/*
 * Tests of the me screen build their data straight into the StandIn server's state under its lock:
 * user logs a phone in and fills in the profile, entry adds a praise, follow, collection or join,
 * and openMe opens the screen the login started. The tests then check what the screen shows, undo
 * entries through its popups and check that the server state followed. One test changes the head
 * image through the media pick, crop and upload. The order matters: user must run before openMe,
 * because openMe takes the login's started intent and waits for the nickname that user sets.
 */
package com.ny.zw.ny;

import static com.ny.zw.ny.StandIn.popup;
import static com.ny.zw.ny.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ny.zw.ny.model.NearbyPlace;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.UiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import standin.Actives;
import standin.StandInServer;

/** The "me" screen: the user's data, praises and follows and their undoing, and the head image. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    /** Logs the phone in and gives the user what the stand-in then shows; returns the user. */
    static StandInServer.User user(String phone) {
        // The login leaves the user in the state, keyed by "86-" and the phone.
        StandIn.login(phone);
        StandInServer.State state = StandIn.server().state;
        synchronized (state) {
            // The record itself is returned, so tests can later read the changes the app made to
            // it.
            StandInServer.User user = state.users.get("86-" + phone);
            user.nick_name = "小明";
            user.sex = 1;
            user.address = "浙江·杭州市";
            user.integral = 30;
            return user;
        }
    }

    /** A praise, collection or follow the user made; a praise counts on its site, as the stand-in counts it. */
    static StandInServer.Entry entry(java.util.List<StandInServer.Entry> entries, long userId, long target) {
        StandInServer.State state = StandIn.server().state;
        StandInServer.Entry entry = new StandInServer.Entry();
        synchronized (state) {
            // nextId is drawn and advanced under the lock, so each entry gets an id no other
            // record took from the counter.
            entry.id = state.nextId++;
            entry.user_id = userId;
            entry.target_id = target;
            entries.add(entry);
            // The list is compared by identity, so only entries added to state.praises raise a
            // praise count, and only on the site whose id is the target.
            state.sites.stream().filter(site -> entries == state.praises && site.id == target).forEach(site -> site.praise_count++);
        }
        return entry;
    }

    /** The screen the login goes to, once it shows the user's nickname. */
    static ActivityController<MeActivity> openMe() {
        // Precondition: the last started activity must be the me screen, as it is after user's
        // login.
        Intent next = StandIn.started();
        assertEquals(MeActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MeActivity> me = Robolectric.buildActivity(MeActivity.class, next).setup();
        // Waits for the nickname that user sets, which means the profile reply has been shown.
        StandIn.idleUntil(() -> "小明".equals(text(me.get().getWindow().getDecorView(), R.id._me_nick)));
        return me;
    }

    /** A small image file, as the media choice returns it. */
    static Intent image(String name) throws Exception {
        // createTempFile puts random digits after the prefix, so upload urls carry the name
        // followed by more characters.
        File image = File.createTempFile(name, ".png");
        // An 8 by 8 RGB image, which is enough for a valid png.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        return new Intent().putExtra(UiUtil.fileNameKey, image.getPath());
    }

    @Test
    public void nobodyLoggedInGoesToLogin() {
        StandIn.device();
        // A last time of 0 goes with having no logged-in user, as the start test's session check
        // shows.
        Preferences.getInstance().setLastTime(0);
        // Clears earlier starts so that the next started activity is the one the me screen starts.
        StandIn.clearStarted();
        MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
        Intent next = shadowOf(me).getNextStartedActivity();
        assertEquals(LoginByVCActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void showsTheUserAndItsPraisesAndFollowsAndUndoesThem() {
        StandInServer.User user = user("13807000001");
        StandInServer.State state = StandIn.server().state;
        StandInServer.User other;
        synchronized (state) {
            other = new StandInServer.User();
            other.id = state.nextId++;
            other.nick_name = "阿红";
            other.sex = 2;
            // A second user, who becomes the one followed.
            state.users.put("86-13807000099", other);
        }
        StandInServer.Entry praise = entry(state.praises, user.id, 1);
        entry(state.praises, user.id, 2);
        // Two praises, on sites 1 and 2, and one follow, so the praise count shown is 2.
        entry(state.follows, user.id, other.id);
        MeActivity me = openMe().get();
        View screen = me.getWindow().getDecorView();
        // Sex 1 and the fields that user set, read together as one line.
        assertEquals("男 浙江·杭州市 30 喜欢 2", text(screen, R.id._me_sex) + " " + text(screen, R.id._me_address) + " "
                + text(screen, R.id._me_integral) + " " + text(screen, R.id._me_bt_praise));

        me.findViewById(R.id._me_bt_praise).performClick();
        GridView praises = me.findViewById(R.id._me_data_love).findViewById(R.id._uc_site_briefs_grid);
        StandIn.idleUntil(() -> praises.getAdapter().getCount() == 2);
        // The cell is built from the adapter, so it does not depend on the grid being laid out.
        View first = praises.getAdapter().getView(0, null, praises);
        assertEquals("西湖", text(first, R.id._uc_site_briefs_grid_item_txt));
        first.performClick();
        // Delete is chosen from the site's popup, then confirmed with the left button.
        popup(R.id._ua_site_brief_del_bt_del).performClick();
        popup(R.id._ua_currency_bt_left).performClick();
        StandIn.idleUntil(() -> praises.getAdapter().getCount() == 1);
        assertEquals("喜欢1", text(screen, R.id._me_bt_praise));
        // The praise is gone from the server state, not only from the grid.
        assertTrue(state.praises.stream().noneMatch(e -> e.id == praise.id));

        me.findViewById(R.id._me_bt_follow).performClick();
        GridView follows = me.findViewById(R.id._me_data_follow).findViewById(R.id._uc_user_briefs_grid_rows);
        StandIn.idleUntil(() -> follows.getAdapter().getCount() == 1);
        View followed = follows.getAdapter().getView(0, null, follows);
        assertEquals("阿红", text(followed, R.id._uc_user_briefs_grid_item_txt));
        // Deleting the follow asks for the same confirmation.
        followed.findViewById(R.id._uc_user_briefs_grid_item_bt_del).performClick();
        popup(R.id._ua_currency_bt_left).performClick();
        StandIn.idleUntil(() -> follows.getAdapter().getCount() == 0);
        assertEquals("关注0", text(screen, R.id._me_bt_follow));
        // No follow by this user is left.
        assertTrue(state.follows.stream().noneMatch(e -> e.user_id == user.id));
    }

    @Test
    public void rowsAndTheJoinedActivesOpenTheirScreens() {
        StandInServer.User user = user("13807000002");
        Actives.Active active = StandIn.server().state.actives.get(0);
        // The user joins the first active, so the me screen lists one.
        StandInServer.Entry join = entry(active.joins, user.id, active.active_id);
        MeActivity.activeLoaded = false; // as a Me screen opened before left it
        MeActivity me = openMe().get();
        int[] rows = {R.id._me_bt_set, R.id._me_bt_composition, R.id._me_bt_collection, R.id._me_bt_group,
                R.id._me_bt_integral_history, R.id._me_bt_integral_exchange, R.id._me_autograph};
        Class<?>[] screens = {SetActivity.class, CompositionActivity.class, CollectionActivity.class,
                MyTeamActivity.class, IntegralHistoryActivity.class, ExchangeActivity.class, EditMeActivity.class};
        // Each row starts its own screen, in the order of the two arrays.
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        }

        ViewGroup actives = me.findViewById(R.id._me_data_active);
        StandIn.idleUntil(() -> actives.getChildCount() == 1);
        assertEquals("活动 1", text(me.getWindow().getDecorView(), R.id._me_bt_active));
        actives.getChildAt(0).findViewById(R.id._uc_avtive_brief_layout).performClick();
        Intent details = shadowOf(me).getNextStartedActivity();
        assertEquals(ActiveDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details intent carries closeActivityAction 1, while the active's id is handed over
        // through NearbyPlace.instance instead of the intent.
        assertEquals(1, details.getIntExtra(UiUtil.closeActivityAction, 0));
        assertEquals(active.active_id, NearbyPlace.instance.activeId);
        // Leaving the active there returns its join's id, and the list drops it.
        shadowOf(me).receiveResult(details, 2, new Intent().putExtra(UiUtil.deleteIdKey, join.id));
        assertEquals(0, actives.getChildCount());
        assertEquals("活动 0", text(me.getWindow().getDecorView(), R.id._me_bt_active));
    }

    @Test
    public void aUserLoggingInAgainOnTheScreenGetsTheirOwnActives() {
        user("13807000004");
        // The screen is paused so that the next resume, after the log-out, acts as coming back to
        // it.
        ActivityController<MeActivity> me = openMe().pause();
        SettingsTest.logOut();
        me.resume();
        // Resumed with nobody logged in, the screen starts the login.
        assertEquals(LoginByVCActivity.class.getName(), StandIn.started().getComponent().getClassName());
        StandInServer.User next = user("13807000005");
        Actives.Active active = StandIn.server().state.actives.get(0);
        entry(active.joins, next.id, active.active_id);
        // Resuming after the second login loads that user's actives, of which one is joined.
        me.pause().resume();
        ViewGroup actives = me.get().findViewById(R.id._me_data_active);
        StandIn.idleUntil(() -> actives.getChildCount() == 1);
    }

    @Test
    public void aNewHeadImageIsUploadedAndShown() throws Exception {
        StandInServer.User user = user("13807000003");
        MeActivity me = openMe().get();
        me.findViewById(R.id._me_header_img).performClick();
        popup(R.id._ua_head_img_enlarge_bt_change).performClick();
        Intent pick = shadowOf(me).getNextStartedActivity();
        assertEquals(MediaSelectActivity.class.getName(), pick.getComponent().getClassName());

        // The crop view stays hidden until an image is picked.
        assertEquals(View.INVISIBLE, me.findViewById(R.id._me_big_image).getVisibility());
        shadowOf(me).receiveResult(pick, 1, image("head"));
        assertEquals(View.VISIBLE, me.findViewById(R.id._me_big_image).getVisibility());
        // Cleared so that the wait below sees the path this upload sets.
        Preferences.getInstance().avatarPath = null;
        me.findViewById(R.id._uc_cut_img_bt_ok).performClick();

        StandIn.idleUntil(() -> Preferences.getInstance().avatarPath != null);
        // The url holds the upload path, digits, a dash and the temp name's prefix, and ends in
        // png.
        assertTrue(user.url.matches("www\\.app-server\\.example/upload/\\d+-head.*\\.png"));
        assertEquals(user.url, Preferences.getInstance().avatarUrl);
        // The back header image has a drawable once the upload is done.
        assertNotNull(((android.widget.ImageView) me.findViewById(R.id._me_header_img_back)).getDrawable());
    }
}
