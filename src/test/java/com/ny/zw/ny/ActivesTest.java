/*
 * Robolectric tests of a place's actives against the state held by StandInServer: paged listing
 * and pull-to-refresh, joining and leaving, receiving points and a coupon once, the two histories,
 * and the exchange with business selection and a confirmation code sent to the business number
 * 13912000201. row scrolls a list row into view after idling the main looper. details opens an
 * active the way a search result does and waits for its offers. loginAndReceive logs in and
 * receives the first active's points and coupon. submit asks for the business code and enters it.
 * The statics ExchangeActivity.pendingSelection and ExchangeConfirmActivity.exchangeInfo carry
 * data between screens, so the former is cleared before each test.
 */
package com.ny.zw.ny;

import static com.ny.zw.ny.StandIn.clearStarted;
import static com.ny.zw.ny.StandIn.open;
import static com.ny.zw.ny.StandIn.started;
import static com.ny.zw.ny.StandIn.text;
import static com.ny.zw.ny.StandIn.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.UiUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

/** A place's actives, joining and receiving, the points and coupon histories, and the exchange. */
@RunWith(RobolectricTestRunner.class)
public class ActivesTest {

    @Before
    public void noCouponChosen() {
        // A static the coupon history sets for the exchange screen; only its back button clears it.
        ExchangeActivity.pendingSelection = null;
    }

    /** The list's row at the position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // The main looper is idled for 100 ms so that pending layout work runs before the scroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        StandIn.scrollToTop(list, position);
        // findViewByPosition returns null for a row that is not laid out, so the row is scrolled
        // into view first.
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** An active's details, opened as a search result opens them, once its offers are shown. */
    private static ActiveDetailsActivity details(long activeId) {
        // The extras isChangeKey 1 and the active id are what a search result puts on its intent.
        ActiveDetailsActivity details = open(ActiveDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ActiveDetailsActivity.class).putExtra(UiUtil.isChangeKey, 1).putExtra(UiUtil.activeIdKey, activeId));
        // The first coupon panel turns visible once the offers have loaded.
        StandIn.idleUntil(() -> details.findViewById(R.id._active_details_coupon1_panel).getVisibility() == View.VISIBLE);
        return details;
    }

    /** Logs the phone in and receives the first active's points (10) and its coupon. */
    private static void loginAndReceive(String phone) {
        // Each receipt is waited on until its button turns disabled; afterwards the user has 10
        // points and one coupon.
        StandIn.login(phone);
        ActiveDetailsActivity details = details(1);
        View points = details.findViewById(R.id._active_details_integral_bt_receive);
        View coupon = details.findViewById(R.id._active_details_coupon1_bt_receive);
        points.performClick();
        StandIn.idleUntil(() -> !points.isEnabled());
        coupon.performClick();
        StandIn.idleUntil(() -> !coupon.isEnabled());
    }

    /** Asks for the business's code on the confirmation screen and submits it (or the given one). */
    private static void submit(ExchangeConfirmActivity confirm, String code) {
        // The order number is visible once the confirmation screen has loaded its exchange.
        StandIn.idleUntil(() -> confirm.findViewById(R.id._exchange_confirm_odd_number).getVisibility() == View.VISIBLE);
        // The business's current code is recorded so the wait below accepts only a newly sent
        // code, not one left from an earlier exchange.
        String before = StandIn.code("13912000201");
        confirm.findViewById(R.id._exchange_confirm_nofity_bt).performClick();
        StandIn.idleUntil(() -> StandIn.code("13912000201") != null && !StandIn.code("13912000201").equals(before));
        ((EditText) confirm.findViewById(R.id._exchange_confirm_exchange_vc_edit)).setText(code != null ? code : StandIn.code("13912000201"));
        // The right navigation button sends the exchange request.
        confirm.findViewById(R.id._uc_navigation_bar_right_bt_1).performClick();
    }

    @Test
    public void thePlacesActivesLoadMoreAndOpenTheirDetails() {
        StandIn.login("13812000001");
        // The last location is set to place 101 with its name, which the actives screen shows as
        // its title.
        Preferences.getInstance().setLastLocation(101, 1, "西湖");
        clearStarted();
        PlaceActivity place = open(PlaceActivity.class, new Intent(RuntimeEnvironment.getApplication(), PlaceActivity.class));
        place.findViewById(R.id._place_bt_active).performClick();
        ActiveActivity actives = open(ActiveActivity.class, started());
        RecyclerView list = actives.findViewById(R.id._active_content);
        // Rows: the refresh header, the actives, then the footer.
        StandIn.idleUntil(() -> list.getAdapter().getItemCount() == 2 + StandInServer.PAGE);
        assertEquals("西湖", text(actives, R.id._uc_navigation_bar_center));
        assertEquals("西湖游园6的介绍", text(row(list, 1), R.id._uc_avtive_brief_txt));

        // Scrolling to the footer loads the next page; with six actives in all, the list grows to
        // 2 + 6 rows.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        StandIn.idleUntil(() -> list.getAdapter().getItemCount() == 2 + 6);
        View last = row(list, 6);
        assertEquals("西湖春季游园的介绍", text(last, R.id._uc_avtive_brief_txt));
        assertEquals("西湖景区", text(last, R.id._uc_avtive_brief_address));
        // Scrolling up and back down asks for another page; since none is left, the footer shows
        // its end text.
        for (int position : new int[] {1, 7}) {
            list.smoothScrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        StandIn.idleUntil(() -> text(row(list, 7), R.id._foot_txt).equals("不要再拖了,到底了"));
        // Row 6 is fetched again because the scrolling may have recycled the earlier view.
        last = row(list, 6);

        clearStarted();
        // Clicking a row's background opens that active's details.
        last.findViewById(R.id._uc_avtive_brief_bgcolor).performClick();
        ActiveDetailsActivity details = open(ActiveDetailsActivity.class, started());
        StandIn.idleUntil(() -> text(details, R.id._uc_navigation_bar_center).equals("西湖春季游园"));
        assertEquals("地址:西湖景区", text(details, R.id._active_details_address));

        // A pull down shows the first page again, each active once.
        StandIn.scrollToTop(list, 0);
        StandIn.drag(list, 100, 700);
        // The wait lasts until the refresh changes the count; a count back at 2 + PAGE shows that
        // the first page replaced the list instead of being appended to it.
        StandIn.idleUntil(() -> list.getAdapter().getItemCount() != 2 + 6);
        assertEquals(2 + StandInServer.PAGE, list.getAdapter().getItemCount());
    }

    @Test
    public void anActiveIsJoinedLeftAndItsPointsAndCouponReceived() {
        StandIn.login("13812000002");
        // This is the server's own User object, so later reads of its fields see the server's
        // updates.
        StandInServer.User user = user("13812000002");
        ActiveDetailsActivity details = details(1);
        assertEquals("参加游园送积分", text(details, R.id._active_details_integral_explain));
        assertEquals("领取方式:每人10", text(details, R.id._active_details_integral_payment));
        assertEquals("20元", text(details, R.id._active_details_coupon1_denomination));
        assertEquals("西湖茶馆二十元券", text(details, R.id._active_details_coupon1_explain));

        // Joining turns the right button's label into the leave text and adds exactly one join for
        // this user to active 0.
        details.findViewById(R.id._uc_navigation_bar_right_bt_1).performClick();
        StandIn.idleUntil(() -> text(details, R.id._uc_navigation_bar_right_bt_1_txt).equals("取消关注"));
        assertEquals(1, StandIn.server().state.actives.get(0).joins.stream().filter(j -> j.user_id == user.id).count());
        // Opened again, the open active shows that it is joined.
        ActiveDetailsActivity again = details(1);
        StandIn.idleUntil(() -> text(again, R.id._uc_navigation_bar_right_bt_1_txt).equals("取消关注"));
        // Leaving asks for confirmation in a popup, and its left button confirms.
        details.findViewById(R.id._uc_navigation_bar_right_bt_1).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id._ua_currency_bt_left).performClick();
        StandIn.idleUntil(() -> text(details, R.id._uc_navigation_bar_right_bt_1_txt).equals("关注"));
        assertEquals(0, StandIn.server().state.actives.get(0).joins.stream().filter(j -> j.user_id == user.id).count());
        // The screen opened while it was joined, come back to, shows it as left.
        again.onResume();
        StandIn.idleFor(500);
        assertEquals("关注", text(again, R.id._uc_navigation_bar_right_bt_1_txt));

        // Each receipt is confirmed by its own toast; the points add 10 to the user and the coupon
        // adds one coupon record.
        details.findViewById(R.id._active_details_integral_bt_receive).performClick();
        StandIn.idleUntil(() -> "领取活动积分成功，请到个人中心查看数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, user.integral);
        details.findViewById(R.id._active_details_coupon1_bt_receive).performClick();
        StandIn.idleUntil(() -> "领取活动票劵成功，请到个人中心查看数据".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(details.findViewById(R.id._active_details_coupon1_bt_receive).isEnabled());
        assertEquals(1, StandIn.server().state.coupons.stream().filter(c -> c.user_id == user.id).count());

        clearStarted();
        details.findViewById(R.id._active_details_bt_map).performClick();
        Intent map = started();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // The map intent carries the place's id, its name, and latitude 30.25 and longitude
        // 120.15, compared with a delta of 0.
        assertEquals(101, map.getLongExtra(UiUtil.placeIdKey, 0));
        assertEquals("西湖", map.getStringExtra(UiUtil.placeNameKey));
        assertEquals(30.25, map.getDoubleExtra(UiUtil.latitudeKey, 0), 0);
        assertEquals(120.15, map.getDoubleExtra(UiUtil.longitudeKey, 0), 0);
    }

    @Test
    public void thePointsHistoryLeadsToTheCouponsAndACouponToTheExchange() {
        loginAndReceive("13812000003");
        clearStarted();
        IntegralHistoryActivity points = open(IntegralHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IntegralHistoryActivity.class));
        RecyclerView pointsList = points.findViewById(R.id._integral_history_data);
        // The count is one points record plus one further row.
        StandIn.idleUntil(() -> pointsList.getAdapter().getItemCount() == 1 + 1);
        View line = row(pointsList, 1);
        assertEquals("西湖", text(line, R.id._uc_integral_history_data_item_title));
        assertEquals("10", text(line, R.id._uc_integral_history_data_item_num));

        // The points history's right navigation button opens the coupon history.
        points.findViewById(R.id._uc_navigation_bar_right_bt_1).performClick();
        CouponHistoryActivity coupons = open(CouponHistoryActivity.class, started());
        RecyclerView couponList = coupons.findViewById(R.id._coupon_history_data);
        StandIn.idleUntil(() -> couponList.getAdapter().getItemCount() == 1 + 1);
        View coupon = row(couponList, 1);
        assertEquals("西湖茶馆", text(coupon, R.id._uc_coupon_item_business_name));
        assertEquals("20元", text(coupon, R.id._uc_coupon_item_denomination));
        // An unused coupon's button reads as the exchange action, and a click on it opens the
        // exchange.
        assertEquals("兑换", text(coupon, R.id._uc_coupon_item_bt));

        coupon.findViewById(R.id._uc_coupon_item_bt).performClick();
        ExchangeActivity exchange = open(ExchangeActivity.class, started());
        RecyclerView offered = exchange.findViewById(R.id._exchange_coupon_data_list);
        StandIn.idleUntil(() -> text(exchange, R.id._exchange_place_integral).equals("10")
                && offered.getAdapter().getItemCount() == 1 + 1);
        // The place points read 10 from the one receipt, and the platform points read 0.
        assertEquals("0", text(exchange, R.id._exchange_platform_integral));
        assertEquals("20元", text(row(offered, 1), R.id._uc_exchange_coupon_item_denomination));
    }

    @Test
    public void anExchangeAtAChosenBusinessSpendsPointsAndCoupons() {
        loginAndReceive("13812000004");
        // The controller is kept so the screen can later be paused and resumed to reload.
        ActivityController<ExchangeActivity> controller = Robolectric.buildActivity(ExchangeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExchangeActivity.class)).setup();
        ExchangeActivity exchange = controller.get();
        ((EditText) exchange.findViewById(R.id._exchange_find_business_edit)).setText("西湖");
        clearStarted();
        // The search for 西湖 starts the business selection screen, which is waited for.
        exchange.findViewById(R.id._exchange_find_business_bt).performClick();
        StandIn.idleUntil(() -> shadowOf(exchange).peekNextStartedActivity() != null);
        // turned, this screen and the confirmation come back with what the exchange handed them
        BusinessSelectActivity select = Robolectric.buildActivity(BusinessSelectActivity.class, started()).setup().recreate().get();
        RecyclerView businesses = select.findViewById(R.id._business_select_data_list);
        assertEquals("西湖酒家", text(row(businesses, 2), R.id._uc_business_data_name));
        // Row 1 is the tea house, 西湖茶馆; picking it finishes the selection and returns the choice
        // to the exchange screen.
        row(businesses, 1).findViewById(R.id._uc_business_data_name).performClick();
        assertTrue(select.isFinishing());

        RecyclerView offered = exchange.findViewById(R.id._exchange_coupon_data_list);
        StandIn.idleUntil(() -> text(exchange, R.id._exchange_place_integral).equals("10")
                && offered.getAdapter().getItemCount() == 1 + 1);
        ((EditText) exchange.findViewById(R.id._exchange_place_integral_edit)).setText("4");
        // A long click selects the coupon, and the tip then counts one selected coupon.
        row(offered, 1).findViewById(R.id._uc_exchange_coupon_item_right).performLongClick();
        assertEquals("当前:1", text(exchange, R.id._exchange_coupon_select_tips));
        exchange.findViewById(R.id._exchange_bt).performClick();
        // The confirmation is recreated too, and must still show the business and the 4 points it
        // was handed.
        ExchangeConfirmActivity confirm = Robolectric.buildActivity(ExchangeConfirmActivity.class, started()).setup().recreate().get();
        assertEquals("商家伙:西湖茶馆", text(confirm, R.id._exchange_confirm_name));
        assertEquals("地点积分:4", text(confirm, R.id._exchange_confirm_place_integral));
        submit(confirm, null);
        StandIn.idleUntil(confirm::isFinishing);
        assertEquals("请求兑换成功", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming reloads the screen: 10 − 4 leaves 6 points, and the coupon panel
        // hides because no unused coupon is left.
        controller.pause().resume();
        StandIn.idleUntil(() -> text(exchange, R.id._exchange_place_integral).equals("6"));
        assertEquals(View.GONE, exchange.findViewById(R.id._exchange_coupon_panel).getVisibility());
        assertEquals(6, user("13812000004").integral);
        CouponHistoryActivity coupons = open(CouponHistoryActivity.class, new Intent(RuntimeEnvironment.getApplication(), CouponHistoryActivity.class));
        RecyclerView couponList = coupons.findViewById(R.id._coupon_history_data);
        StandIn.idleUntil(() -> couponList.getAdapter().getItemCount() == 1 + 1);
        // The spent coupon now reads as exchanged.
        assertEquals("已兑换", text(row(couponList, 1), R.id._uc_coupon_item_bt));
        IntegralHistoryActivity points = open(IntegralHistoryActivity.class, new Intent(RuntimeEnvironment.getApplication(), IntegralHistoryActivity.class));
        RecyclerView pointsList = points.findViewById(R.id._integral_history_data);
        // The points history now has two records plus the extra row, with the −4 spend at row 1.
        StandIn.idleUntil(() -> pointsList.getAdapter().getItemCount() == 1 + 2);
        assertEquals("-4", text(row(pointsList, 1), R.id._uc_integral_history_data_item_num));
    }

    @Test
    public void aCouponAloneIsTakenToTheConfirmation() {
        StandIn.login("13812000007");
        // Only the coupon is received here, so the exchange holds no place points.
        View coupon = details(1).findViewById(R.id._active_details_coupon1_bt_receive);
        coupon.performClick();
        StandIn.idleUntil(() -> !coupon.isEnabled());
        clearStarted();
        ExchangeActivity exchange = open(ExchangeActivity.class, new Intent(RuntimeEnvironment.getApplication(), ExchangeActivity.class));
        ((EditText) exchange.findViewById(R.id._exchange_find_business_edit)).setText("茶馆");
        exchange.findViewById(R.id._exchange_find_business_bt).performClick();
        RecyclerView offered = exchange.findViewById(R.id._exchange_coupon_data_list);
        StandIn.idleUntil(() -> offered.getAdapter().getItemCount() == 1 + 1);
        row(offered, 1).findViewById(R.id._uc_exchange_coupon_item_right).performLongClick();
        exchange.findViewById(R.id._exchange_bt).performClick();
        assertEquals(ExchangeConfirmActivity.class.getName(), started().getComponent().getClassName());
        // The static exchangeInfo handed to the confirmation holds a single item, the coupon.
        assertEquals(1, ExchangeConfirmActivity.exchangeInfo.items.size());
    }

    @Test
    public void pointsAndACouponAreReceivedOnce() {
        loginAndReceive("13812000005");
        ActiveDetailsActivity details = details(1);
        details.findViewById(R.id._active_details_integral_bt_receive).performClick();
        // A second receipt of the points is refused with a toast, and the button stays disabled.
        StandIn.idleUntil(() -> "领取活动积分失败，已领取,不能重复领取".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(details.findViewById(R.id._active_details_integral_bt_receive).isEnabled());
        details.findViewById(R.id._active_details_coupon1_bt_receive).performClick();
        StandIn.idleUntil(() -> "领取活动票劵失败，已领取,不能重复领取".equals(ShadowToast.getTextOfLatestToast()));
        // The balances are unchanged: still 10 points and one coupon.
        assertEquals(10, user("13812000005").integral);
        assertEquals(1, StandIn.server().state.coupons.stream().filter(c -> c.user_id == user("13812000005").id).count());
    }

    @Test
    public void aWrongCodeMayBeRetriedAndAnExchangeBeyondTheBalanceEnds() {
        loginAndReceive("13812000006");
        clearStarted();
        ExchangeActivity exchange = open(ExchangeActivity.class, new Intent(RuntimeEnvironment.getApplication(), ExchangeActivity.class));
        ((EditText) exchange.findViewById(R.id._exchange_find_business_edit)).setText("茶馆");
        exchange.findViewById(R.id._exchange_find_business_bt).performClick();
        StandIn.idleUntil(() -> text(exchange, R.id._exchange_place_integral).equals("10"));
        ((EditText) exchange.findViewById(R.id._exchange_place_integral_edit)).setText("99");
        // The 99 typed is shown as 10, the user's whole balance.
        assertEquals("10", text(exchange, R.id._exchange_place_integral_edit));
        // The same points asked for twice: two confirmation screens of the one choice.
        exchange.findViewById(R.id._exchange_bt).performClick();
        ExchangeConfirmActivity first = open(ExchangeConfirmActivity.class, started());
        exchange.findViewById(R.id._exchange_bt).performClick();
        // Both confirmation screens are built from the same choice of 10 points.
        ExchangeConfirmActivity second = open(ExchangeConfirmActivity.class, started());

        submit(second, "000000");
        StandIn.idleUntil(() -> "请求兑换失败,兑换码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves the screen open, so the code can be typed again and resent.
        assertFalse(second.isFinishing());
        ((EditText) second.findViewById(R.id._exchange_confirm_exchange_vc_edit)).setText(StandIn.code("13912000201"));
        second.findViewById(R.id._uc_navigation_bar_right_bt_1).performClick();
        // With the right code the exchange goes through and spends all 10 points.
        StandIn.idleUntil(second::isFinishing);
        assertEquals("请求兑换成功", ShadowToast.getTextOfLatestToast());

        submit(first, null);
        StandIn.idleUntil(first::isFinishing);
        // The first screen's request for the same 10 points exceeds the now empty balance; it ends
        // with a toast about the points value, and the balance stays 0.
        assertEquals("请求兑换失败,地点积分数值错误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, user("13812000006").integral);
    }
}
