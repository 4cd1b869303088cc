/*
 * Shows one event's details and lets the user follow or unfollow it and claim its integral and up
 * to three coupons. The event comes either from an id in the launching intent or from the shared
 * NearbyPlace.instance. Each onResume asks the server for fresh event info. Its reply fills
 * activeInfo, makes it the shared instance and, when any integral or coupon config index is above
 * zero, asks for that data too, which then fills the integral and coupon panels. Every server
 * reply reaches onMessage and is sent to one handler by its message type. The navigation bar's
 * right text doubles as the follow state that decides what the next tap sends.
 */
package com.ny.zw.ny;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.control.CurrencyDialog;
import com.app.control.UCNavigationBar;
import com.ny.zw.ny.model.NearbyPlace;
import com.ny.zw.ny.model.Place;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.net_msg.MPRequestActiveIntegralCoupon;
import com.ny.zw.ny.net_msg.MPRequestAddUserActive;
import com.ny.zw.ny.net_msg.MPRequestExitActive;
import com.ny.zw.ny.net_msg.MPRequestQueryActiveInfo;
import com.ny.zw.ny.net_msg.MPRequestReceiveAactiveCoupon;
import com.ny.zw.ny.net_msg.MPRequestReceiveAactiveIntegral;
import com.ny.zw.ny.net_msg.MPResponseActiveIntegralCoupon;
import com.ny.zw.ny.net_msg.MPResponseAddUserActive;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseExitActive;
import com.ny.zw.ny.net_msg.MPResponseQueryActiveInfo;
import com.ny.zw.ny.net_msg.MPResponseReceiveAactiveCoupon;
import com.ny.zw.ny.net_msg.MPResponseReceiveAactiveIntegral;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.ny.zw.ny.net_msg.MsgUserActive;
import com.app.network.system.BaseActivity;
import com.app.network.system.GlideImageLoader;
import com.app.network.system.ImageLoader;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;
import com.app.network.system.SystemUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 活动详细信息界面
 */
public class ActiveDetailsActivity extends BaseActivity {

    /**
     * Its right-hand text is both a label and state: onRightClick sends a follow request when it
     * reads "关注" and opens the unfollow dialog otherwise.
     */
    private UCNavigationBar navigationBar = null;

    private ImageView mediaImage = null;             // 图像
    private TextView startTimeText = null;           // 开始时间
    private TextView daysText = null;                // 共计天数
    private TextView addressText = null;             // 举办地点
    private TextView contentText = null;             // 简介
    private Button mapButton = null;                 // 地图

    private LinearLayout integralPanel = null;       // 积分
    private TextView integralExplainText = null;
    private TextView integralPaymentText = null;
    private TextView integralReceiveDateText = null;
    private Button integralReceiveButton = null;

    private LinearLayout couponPanel = null;                     // 礼券
    /**
     * Always holds exactly three holders, filled in onCreate in panel order. Index i shows
     * activeInfo.coupons entry i, and receiveCoupon uses that same index.
     */
    private List<CouponViewHolder> couponViewHolders = null;

    private LinearLayout bgColorLayout = null;       // 背景色
    private CurrencyDialog cancelDialog = null;      // 取消关注确认对话框
    private CancelFollowListener cancelFollowListener = null;

    /**
     * Holds the event being shown. It is created in onCreate in intent mode, otherwise taken from
     * NearbyPlace.instance in onResume, and overwritten field by field by handleActiveInfo and
     * handleIntegralCoupon.
     */
    private NearbyPlace activeInfo = null;           // 原始数据

    /**
     * Read only by refreshViews to pick the right-hand label. The follow and unfollow handlers set
     * the label directly instead.
     */
    private boolean hasFollowed = false;             // 是否已经关注
    /**
     * Set only in onCreate. It makes onResume keep the activeInfo built from the intent instead of
     * replacing it with NearbyPlace.instance.
     */
    private boolean hasIntentActiveId = false;       // 是否通过活动ID得到数据
    /**
     * When true, a successful unfollow ends this screen with result code 2 and the removed id.
     */
    private boolean returnResultOnExit = false;      // 返回数据给个人中心

    private ImageLoader imageLoader = null;
    /**
     * Width and height passed to ImageLoader.buildHttpUrl for both the event image and the coupon
     * images.
     */
    private int [] imageSize = {160, 160};

    // 是否可领取积分，礼券
    private boolean isReceivable( long releaseTotal, long releaseCurrent, Date startTime, Date endTime) {

        // An item can be claimed only while fewer than releaseTotal have been issued. For example,
        // total 100 with current 100 gives false. It also needs a start strictly before now and an
        // end not before now.
        if (releaseCurrent >= releaseTotal)
            return false;

        Date today = new Date();

        if (!startTime.before(today))
            return false;

        if (endTime.before(today))
            return false;

        return true;
    }

    // 礼券面板的控件
    private class CouponViewHolder {

        /**
         * The whole coupon block, which refreshCouponViews hides or shows as one unit.
         */
        private LinearLayout container = null;
        private TextView explainText = null;
        private TextView receiveDateText = null;

        private ImageView couponImage = null;
        private TextView denominationText = null;
        private TextView useDateText = null;

        private Button receiveButton = null;
    }

    /**
     * 错误处理信息
     */
    private void handleErrorMessage(String info) {

        // The error reply names the failed request in req_msg_type rather than the reply type. An
        // expired session is handled by the base class and ends processing here.
        MPResponseServerResult serverResult = JsonHelper.fromJson(info, MPResponseServerResult.class);
        if (handleSessionExpired(serverResult.result))
            return;

        // Each known request type gets its own toast. A failed request of any other type is
        // dropped without telling the user.
        if (57 == serverResult.req_msg_type) {
            Toast.makeText(this.getApplicationContext(), "请求取消关注活动失败", Toast.LENGTH_SHORT).show();
            return;
        }

        if (77 == serverResult.req_msg_type) {
            Toast.makeText(this.getApplicationContext(), "请求活动信息失败", Toast.LENGTH_SHORT).show();
            return;
        }

        if (93 == serverResult.req_msg_type) {
            Toast.makeText(this.getApplicationContext(), "请求关注活动失败", Toast.LENGTH_SHORT).show();
            return;
        }

        if (111 == serverResult.req_msg_type) {
            Toast.makeText(this.getApplicationContext(), "请求领取活动积分失败", Toast.LENGTH_SHORT).show();
            return;
        }

        if (113 == serverResult.req_msg_type) {
            Toast.makeText(this.getApplicationContext(), "请求领取活动票劵失败", Toast.LENGTH_SHORT).show();
            return;
        }

    }

    /**
     * 返回积分和礼券张信息数据
     */
    private void handleIntegralCoupon( String info ) {

        // An index of 0 or below means there is no integral config, and any integral already
        // held is kept. A null or empty coupon list likewise leaves the previous coupons
        // untouched.
        MPResponseActiveIntegralCoupon response = JsonHelper.fromJson(info, MPResponseActiveIntegralCoupon.class);

        // 积分
        if (response.index > 0) {

            // The integral detail is created once and then updated in place by later replies.
            if (null == activeInfo.integral) {
                activeInfo.integral = activeInfo.new PlaceDetail();
            }

            // refreshCouponViews and the receive button read these fields back.
            activeInfo.integral.detailIndex = response.index;
            activeInfo.integral.detailType = response.type;
            activeInfo.integral.detailId = response.id;
            activeInfo.integral.detailActiveId = response.active_id;
            activeInfo.integral.detailPerPerson = response.quantity_issued_per_person;

            activeInfo.integral.detailReleaseTotal = response.release_total;
            activeInfo.integral.detailReleaseCurrent = response.release_current;
            activeInfo.integral.detailStartDateTime = response.start_date_time;
            activeInfo.integral.detailEndDateTime = response.end_date_time;
            activeInfo.integral.detailContent = response.txt;
        }

        // 礼券
        if ((null != response.datas) && (response.datas.size() > 0)) {

            // The list is cleared rather than appended to, so its size always matches the latest
            // non-empty reply. Holders beyond that size get hidden in refreshCouponViews.
            if (null == activeInfo.coupons) {
                activeInfo.coupons = new ArrayList<>();
            } else {
                activeInfo.coupons.clear();
            }

            // The count is not capped here. refreshCouponViews indexes the three holders by this
            // list's positions.
            final int couponCount = response.datas.size();
            for (int i = 0; i < couponCount; ++i) {

                // refreshCouponViews, receiveCoupon and handleReceiveCoupon read these fields back.
                Place.PlaceSpot placeSpot = activeInfo.new PlaceSpot();
                MPResponseActiveIntegralCoupon.CouponInfo couponInfo = response.datas.get(i);

                placeSpot.spotIndex = (int) couponInfo.index;
                placeSpot.spotType = couponInfo.type;
                placeSpot.spotCouponId = couponInfo.id;
                placeSpot.spotActiveId = couponInfo.active_id;
                placeSpot.denomination = couponInfo.denomination;
                placeSpot.mediaLink = couponInfo.media_link;
                placeSpot.showStyle = couponInfo.show_style;

                placeSpot.releaseTotal = couponInfo.release_total;
                placeSpot.releaseCurrent = couponInfo.release_current;
                placeSpot.startDateTime = couponInfo.start_date_time;
                placeSpot.endDateTime = couponInfo.end_date_time;
                placeSpot.useStartDateTime = couponInfo.use_start_date_time;
                placeSpot.useEndDateTime = couponInfo.use_end_date_time;
                placeSpot.content = couponInfo.txt;

                activeInfo.coupons.add(placeSpot);
            }
        }

        // 刷新界面
        refreshCouponViews();
    }

    // 请求活动信息
    private void requestActiveInfo() {

        MPRequestQueryActiveInfo request = new MPRequestQueryActiveInfo();
        // The long id is sent as text by concatenating it with an empty string.
        request.active_id = "" + activeInfo.activeId;
        String msgBody = JsonHelper.toJson(request);

        // The reply comes back through onMessage as type 78 and is handled by handleActiveInfo.
        RequestManager.getInstance().enqueueGet(activity, "index.html", request.getMsgType(), msgBody);
    }

    /**
     * 请求积分和礼券张信息
     */
    private void requestIntegralCoupon() {

        // All four config indexes at zero or below mean the event has no integral and no coupons,
        // so no request is sent and both panels stay hidden.
        if ((0 >= activeInfo.integralConfigIndex)
                && (0 >= activeInfo.coupon1ConfigIndex)
                && (0 >= activeInfo.coupon2ConfigIndex)
                && (0 >= activeInfo.coupon3ConfigIndex))
            return;

        MPRequestActiveIntegralCoupon request = new MPRequestActiveIntegralCoupon();
        request.active_id = "" + activeInfo.activeId;
        String requestMsg = JsonHelper.toJson(request);

        RequestManager.getInstance().enqueueGet(activity, "index.html", request.getMsgType(), requestMsg);
    }

    /**
     * 关注活动页面状态刷新
     */
    private void handleFollowResponse(String msg) {

        // The reply arrives in onMessage as type 94, sent after a tap on "关注".
        MPResponseAddUserActive response = JsonHelper.fromJson(msg, MPResponseAddUserActive.class);
        // Follow succeeds only when result is zero or below and a nonzero id comes back. That id
        // becomes followId, which the unfollow request sends back and updateFollowState treats
        // as "followed" when above zero.
        if (response.result <= 0 && 0L != response.id) {
            // Without a shared instance nothing is updated and no toast is shown, so the label
            // stays "关注".
            if (null == NearbyPlace.instance) {
                return;
            }

            NearbyPlace.instance.followId = response.id;
            activeInfo.followId = response.id;
            // Changing the label is what switches the next right tap to the unfollow dialog.
            navigationBar.setRightText(0, "取消关注");
            // Marks the personal centre's event list as needing a reload.
            MeActivity.activeLoaded = true;
            Toast.makeText(this.getApplicationContext(), "请求关注活动成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.getApplicationContext(), "请求关注活动失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 取消关注活动页面刷新
     */
    private void handleUnfollowResponse( String msg ) {
        // Any result above zero is a failure. Zero or below counts as success.
        MPResponseExitActive response = JsonHelper.fromJson(msg, MPResponseExitActive.class);
        if (response.result > 0) {
            Toast.makeText(this.getApplicationContext(), "请求取消关注活动失败", Toast.LENGTH_LONG).show();
        } else {
            navigationBar.setRightText(0, "关注");
            // Resets the follow record on the shared instance, which handleActiveInfo makes the
            // same object as activeInfo.
            NearbyPlace.instance.followId = 0L;
            MeActivity.activeLoaded = true;
            Toast.makeText(this.getApplicationContext(), "取消关注活动成功", Toast.LENGTH_SHORT).show();

            if (returnResultOnExit) {
                Intent intent = new Intent();
                intent.putExtra(UiUtil.deleteIdKey, response.id);
                // Result code 2 with deleteIdKey tells the launching screen which follow record
                // was removed.
                setResult(2, intent);
                finish();
            }
        }
    }

    /**
     * 活动信息响应转换成业务对象
     */
    private void handleActiveInfo( String respInfo) {

        // The reply body is parsed directly as a MsgUserActive and then wrapped in a response
        // object.
        MPResponseQueryActiveInfo response = new MPResponseQueryActiveInfo();
        response.activeInfo = JsonHelper.fromJson(respInfo, MsgUserActive.class);

        // The id of the user's follow record. updateFollowState treats values above zero as
        // followed.
        activeInfo.followId = response.activeInfo.id;
        activeInfo.activeId = response.activeInfo.active_id;
        activeInfo.activeType = response.activeInfo.type;

        activeInfo.placeId = response.activeInfo.place_id;
        activeInfo.placeName = response.activeInfo.name;
        activeInfo.theme = response.activeInfo.theme;
        activeInfo.imageUrl = response.activeInfo.media_link;
        activeInfo.startDateTime = response.activeInfo.start_date_time;
        activeInfo.days = response.activeInfo.days;
        activeInfo.endDateTime = response.activeInfo.end_date_time;
        activeInfo.address = response.activeInfo.address;
        activeInfo.content = response.activeInfo.content;
        activeInfo.longitude = response.activeInfo.longitude;
        activeInfo.latitude = response.activeInfo.latitude;
        activeInfo.status = response.activeInfo.status;

        // These four indexes decide whether requestIntegralCoupon sends a request at all.
        activeInfo.integralConfigIndex = response.activeInfo.x_integral_config_index;
        activeInfo.coupon1ConfigIndex = response.activeInfo.x_coupon_config1_index;
        activeInfo.coupon2ConfigIndex = response.activeInfo.x_coupon_config2_index;
        activeInfo.coupon3ConfigIndex = response.activeInfo.x_coupon_config3_index;

        // This object becomes the shared instance. onResume without an intent id reads it back,
        // and the follow and unfollow handlers write followId through it.
        NearbyPlace.instance = activeInfo;

        // 请求活动积分/礼券信息
        requestIntegralCoupon();

        // 刷新状态
        updateFollowState();
        // This runs after updateFollowState because refreshViews reads hasFollowed to choose the
        // label.
        refreshViews();
    }

    // 刷新关注活动页面状态
    private void updateFollowState() {
        // The flag follows followId: above 0 means followed, and 0 means not followed.
        hasFollowed = activeInfo.followId > 0L;
    }

    // 刷新关注活动页面
    private void refreshViews() {

        // The event theme is used as the screen title.
        navigationBar.setTitle(activeInfo.theme);
        startTimeText.setText("时间:" + activeInfo.startDateTime );
        daysText.setText("天数:" + activeInfo.days);
        addressText.setText("地址:" + activeInfo.address);
        contentText.setText(activeInfo.content);

        // 图片
        String url = ImageLoader.buildHttpUrl(imageSize[0], imageSize[1], 2, activeInfo.imageUrl);
        // The image is requested at 160 by 160 through the URL builder.
        imageLoader.displayImage(mediaImage, url, 0, null);

        // 关注或取消关注
        if (0 == activeInfo.status)
            navigationBar.setRightText(0, hasFollowed ? "取消关注" : "关注");
    }

    /**
     * 刷新 积分礼券
     */
    private void refreshCouponViews() {

        // 积分
        if ( null != activeInfo.integral ) {
            // The panel is shown as soon as any integral config has been received. Whether it can
            // be claimed is decided by the button state below.
            integralPanel.setVisibility(View.VISIBLE);

            integralExplainText.setText(activeInfo.integral.detailContent);
            // A per-person quantity of 0 shows random allocation. For example, 5 shows "每人5".
            String payment = (0 == activeInfo.integral.detailPerPerson) ? ("领取方式:" + "随机领取") : ("领取方式:" + "每人" + activeInfo.integral.detailPerPerson);
            integralPaymentText.setText(payment);

            Date startTime = SystemUtils.parseDate(activeInfo.integral.detailStartDateTime, null);
            String receiveDataText = "领取时间:" + SystemUtils.formatDate(startTime,"yyyy年MM月dd日");
            Date endTime = SystemUtils.parseDate(activeInfo.integral.detailEndDateTime, null);
            receiveDataText += ("至" + SystemUtils.formatDate(endTime,"yyyy年MM月dd日"));
            integralReceiveDateText.setText(receiveDataText);

            boolean enableColor = isReceivable(
                    activeInfo.integral.detailReleaseTotal,
                    activeInfo.integral.detailReleaseCurrent,
                    startTime,
                    endTime);
            // Enabled buttons are drawn solid pink and disabled ones translucent white, so the
            // colour matches the enabled state.
            integralReceiveButton.setEnabled( enableColor );
            integralReceiveButton.setBackgroundColor(Color.parseColor(enableColor ? "#FF0C6F" : "#40ffffff"));

        } else {
            integralPanel.setVisibility(View.GONE);
        }

        // 礼券
        final int couponViewCount = couponViewHolders.size();
        for (int i = 0; i < couponViewCount; ++i) {
            couponViewHolders.get(i).container.setVisibility(View.GONE);
        }

        if (null != activeInfo.coupons) {

            final int couponCount = activeInfo.coupons.size();
            for (int i = 0; i < couponCount; ++i) {

                Place.PlaceSpot spot = activeInfo.coupons.get(i);

                // Coupon i is drawn into the holder at the same index.
                CouponViewHolder holder = couponViewHolders.get(i);
                holder.explainText.setText(spot.content);

                Date startTime = SystemUtils.parseDate(spot.startDateTime, null);
                String receiveDataText = SystemUtils.formatDate(startTime,"yyyy年MM月dd日");
                Date endTime = SystemUtils.parseDate(spot.endDateTime, null);
                receiveDataText += ("至" + SystemUtils.formatDate(endTime, "yyyy年MM月dd日"));
                holder.receiveDateText.setText(receiveDataText);

                // 领取优惠券
                boolean enableColor = isReceivable(
                        spot.releaseTotal,
                        spot.releaseCurrent,
                        startTime,
                        endTime);
                holder.receiveButton.setEnabled( enableColor );
                holder.receiveButton.setBackgroundColor(Color.parseColor(enableColor ? "#FF0C6F" : "#40ffffff"));

                // 没有图片时显示默认礼券图和面额
                if (spot.mediaLink.length() == 0) {

                    holder.couponImage.setImageResource(R.drawable.coupon);
                    holder.denominationText.setText(spot.denomination + "元");

                    String useDateText = "使用时间:" + SystemUtils.formatDate(SystemUtils.parseDate(spot.useStartDateTime, null),"yyyy年MM月dd日");
                    useDateText += ("至" + SystemUtils.formatDate(SystemUtils.parseDate(spot.useEndDateTime, null),"yyyy年MM月dd日"));
                    holder.useDateText.setText(useDateText);
                } else {
                    String url = ImageLoader.buildHttpUrl(imageSize[0], imageSize[1], 2, spot.mediaLink);
                    imageLoader.displayImage(holder.couponImage, url, 0, null);
                }

                // 刷新面板
                holder.container.setVisibility(View.VISIBLE);
                if (i >= couponViewHolders.size())
                    break;
            }

            // The coupon panel is shown whenever a coupon list exists. The individual blocks were
            // made visible above.
            couponPanel.setVisibility(View.VISIBLE);

        } else {
            couponPanel.setVisibility(View.GONE);
        }
    }

    /**
     * 取消关注确定按钮的点击事件
     */
    private class CancelFollowListener implements CurrencyDialog.ButtonListener {

        /**
         * One listener serves both dialog buttons. Index 0 is the left "确定" button, and index 1
         * sends nothing.
         */
        @Override
        public void onButtonClick(int index) {

            if (0 == index) {
                MPRequestExitActive request = new MPRequestExitActive();
                // followId carries the follow record id set by handleFollowResponse or
                // handleActiveInfo.
                request.id = "" + activeInfo.followId;
                // The serialised request body, despite the variable name.
                String msgType = JsonHelper.toJson(request);

                RequestManager.getInstance().enqueueGet(activity, "index.html", request.getMsgType(), msgType);
            }
        }
    }

    // 显示取消关注确定对话框
    private void showCancelDialog() {

        // The dialog and its listener are built on first use and reused for later unfollow
        // attempts.
        if (null == cancelDialog) {

            cancelFollowListener = new CancelFollowListener();
            cancelDialog = new CurrencyDialog(activity, activity);
            cancelDialog.setTitle("系统提示");
            cancelDialog.setContent("是否要真的取消关注当前活动?");
            cancelDialog.setLeftButton("确定", cancelFollowListener);
            cancelDialog.setRightButton("取消", cancelFollowListener);
        }

        cancelDialog.show(activity.getWindow().getDecorView());
    }

    /**
     * 网络模块接口
     */
    @Override
    public void onMessage(int requestType, String action, String msg) {

        // The body is first parsed as MPResponseBase only to read its type. Each handler then
        // parses the full text again into its own reply class.
        MPResponseBase responseBase = JsonHelper.fromJson(msg, MPResponseBase.class);

        // Each reply type pairs with one request: 94 follow, 58 unfollow, 78 event info, 110
        // integral and coupon data, 112 integral claim, 114 coupon claim. Type 1 is an error
        // report.
        switch (responseBase.getMsgType()) {
            // 错误信息
            case 1:
                handleErrorMessage(msg);
                break;

            // 处理关注活动（申请关注活动）
            case 94:
                handleFollowResponse(msg);
                break;

            // 处理取消关注
            case 58:
                handleUnfollowResponse(msg);
                break;

            // 请求活动信息
            case 78:
                handleActiveInfo(msg);
                break;

            // 请求活动积分/礼券的信息
            case 110:
                handleIntegralCoupon(msg);
                break;

            // 领取活动积分信息
            case 112:
                handleReceiveIntegral(msg);
                break;

            // 领取活动礼券信息
            case 114:
                handleReceiveCoupon(msg);
                break;

            // Reply types not listed here are ignored.
            default:break;
        }
    }


    /**
     * 领取活动积分
     */
    private void handleReceiveIntegral( String respMsg ) {

        Toast toast;
        // The reply arrives as type 112 after a tap on the integral receive button.
        MPResponseReceiveAactiveIntegral response = JsonHelper.fromJson(respMsg, MPResponseReceiveAactiveIntegral.class);

        // 成功
        if (0 == response.result) {
            // On success the button is disabled and turned grey so the same integral cannot be
            // requested again from this screen.
            toast = Toast.makeText(this.getApplicationContext(), "领取活动积分成功，请到个人中心查看数据", Toast.LENGTH_LONG);
            toast.show();

            // 刷新状态，禁用按钮
            integralReceiveButton.setEnabled(false);
            integralReceiveButton.setBackgroundColor(Color.parseColor("#666666"));
            return;
        }

        // Each known failure code shows its own toast. Codes not listed, other than 0 and 47,
        // produce no feedback.
        if (31 == response.result) {
            toast = Toast.makeText(this.getApplicationContext(), "领取活动积分失败，活动已结束", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        if (41 == response.result) {
            toast = Toast.makeText(this.getApplicationContext(), "领取活动积分失败，数据不存在", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        // 积分已发完毕
        if (44 == response.result) {
            toast = Toast.makeText(this.getApplicationContext(), "领取活动积分失败，积分已发完毕", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        if (45 == response.result) {
            toast = Toast.makeText(this.getApplicationContext(), "领取活动积分失败，发放时间已结束", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        if (46 == response.result) {
            toast = Toast.makeText(this.getApplicationContext(), "领取活动积分失败，发放时间未开始", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        // 已领取，同样禁用按钮
        if (47 == response.result) {
            toast = Toast.makeText(this.getApplicationContext(), "领取活动积分失败，已领取,不能重复领取", Toast.LENGTH_SHORT);
            toast.show();

            // An already-claimed integral also disables the button, since a new claim would only
            // fail again.
            integralReceiveButton.setEnabled(false);
            integralReceiveButton.setBackgroundColor(Color.parseColor("#666666"));
            return;
        }
    }

    /**
     * Handles the type 114 reply to a coupon claim sent by receiveCoupon. Success greys out the
     * matching coupon's button, and each known failure code shows a toast.
     */
    private void handleReceiveCoupon( String respMsg ) {
        Toast toast;
        MPResponseReceiveAactiveCoupon response = JsonHelper.fromJson(respMsg, MPResponseReceiveAactiveCoupon.class);

        // 成功
        if (0 == response.result) {
            toast = Toast.makeText(this.getApplicationContext(), "领取活动票劵成功，请到个人中心查看数据", Toast.LENGTH_LONG);
            toast.show();

            // This assumes a coupon list exists, which holds only if a claim could be sent, since
            // receiveCoupon reads from that list.
            final int couponCount = activeInfo.coupons.size();

            // With more coupons than the three holders, holder indices would not cover the list,
            // so the screen reports an error and closes.
            if (couponCount > couponViewHolders.size()) {
                toast = Toast.makeText(this.getApplicationContext(), "系统错误", Toast.LENGTH_SHORT);
                toast.show();
                ActiveDetailsActivity.this.finish();
                return;
            }

            // 刷新状态, 禁用按钮
            for (int i = 0; i < couponCount; ++i) {
                Place.PlaceSpot spot = activeInfo.coupons.get(i);
                // The claimed coupon is found by spotCouponId, the id that receiveCoupon sent. Only
                // the first matching holder is disabled.
                if (spot.spotCouponId == response.id) {
                    CouponViewHolder holder = couponViewHolders.get(i);
                    holder.receiveButton.setEnabled(false);
                    holder.receiveButton.setBackgroundColor(Color.parseColor("#666666"));
                    return;
                }
            }

            // If no coupon matches the returned id, no button is changed.
            return;
        }

        if (31 == response.result) {
            toast = Toast.makeText(this.getApplicationContext(), "领取活动票劵失败，活动已结束", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        if (41 == response.result) {
            toast = Toast.makeText(this.getApplicationContext(), "领取活动票劵失败，数据不存在", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        if (44 == response.result) {
            toast = Toast.makeText(this.getApplicationContext(), "领取活动票劵失败，积分已发放", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        if (45 == response.result) {
            toast = Toast.makeText(this.getApplicationContext(), "领取活动票劵失败，发放时间已结束", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        if (46 == response.result) {
            toast = Toast.makeText(this.getApplicationContext(), "领取活动票劵失败，发放时间未开始", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        // Unlike the integral handler, an already-claimed coupon only shows a toast and its button
        // keeps its current state.
        if (47 == response.result) {
            toast = Toast.makeText(this.getApplicationContext(), "领取活动票劵失败，已领取,不能重复领取", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

    }

    // 设置面板的高度
    private void setLayoutHeight(int layoutId) {

        // Resizes one coupon row so its height follows the screen width.
        LinearLayout container = findViewById(layoutId);

        // About two ninths of the screen width in dp. A 360dp-wide screen gives roughly 80dp,
        // which the int cast truncates before conversion to pixels.
        float container_height = UiUtil.getScreenWidthDp() * 0.22222222F;
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = UiUtil.dpToPx((int)container_height);
        container.setLayoutParams(params);
    }

    /**
     * Activity 入口
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_details);

        // 通过活动ID获取数据
        int isChange = getIntent().getIntExtra(UiUtil.isChangeKey, 0);
        // Intent mode needs isChange equal to 1 and a nonzero active id. Otherwise activeInfo
        // stays null here and onResume takes NearbyPlace.instance.
        if (1 == isChange) {
            long activeId = getIntent().getLongExtra(UiUtil.activeIdKey, 0);
            if (0 != activeId) {
                if (null == activeInfo) {
                    activeInfo = new NearbyPlace();
                }

                activeInfo.activeId = activeId;
                hasIntentActiveId = true;
            }
        }

        // 返回
        int closeProc = getIntent().getIntExtra(UiUtil.closeActivityAction, 0);
        // With closeActivityAction equal to 1, a successful unfollow returns a result and
        // finishes.
        returnResultOnExit = (1 == closeProc) ? true : false;

        // 初始化导航栏
        navigationBar = findViewById(R.id._active_details_navigation_bar);
        navigationBar.showBackButton();
        // Starts as "关注" until a follow reply or refreshViews changes it.
        navigationBar.setRightText(0, "关注");
        navigationBar.setCallback(new UCNavigationBar.NavigationCallback() {
            @Override
            public void onBackClick() {
            }

            @Override
            public void onRightClick(int index, String itemTitle) {

                // Any label other than "关注" opens the unfollow confirmation. The follow request
                // carries only the event id.
                if (itemTitle.equals("关注")) {

                    MPRequestAddUserActive request = new MPRequestAddUserActive();
                    request.active_id = "" + activeInfo.activeId;

                    String msgType = JsonHelper.toJson(request);
                    RequestManager.getInstance().enqueueGet(activity, "index.html", request.getMsgType(), msgType);

                } else {
                    showCancelDialog();
                }
            }
        });

        // 背景色
        bgColorLayout = findViewById(R.id._active_details_bgcolor);

        // Headline
        mediaImage = findViewById(R.id._active_details_media);
        startTimeText = findViewById(R.id._active_details_start_time);
        daysText = findViewById(R.id._active_details_days);
        addressText = findViewById(R.id._active_details_address);
        contentText = findViewById(R.id._active_details_content);
        mapButton = findViewById(R.id._active_details_bt_map);
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MapActivity.class);
                // The map screen receives followId under activeIdKey, together with the place id,
                // name and coordinates.
                intent.putExtra(UiUtil.activeIdKey, activeInfo.followId);
                intent.putExtra(UiUtil.placeIdKey, activeInfo.placeId);
                intent.putExtra(UiUtil.placeNameKey, activeInfo.placeName);
                intent.putExtra(UiUtil.latitudeKey, activeInfo.latitude);
                intent.putExtra(UiUtil.longitudeKey, activeInfo.longitude);
                activity.startActivity(intent);
            }
        });

        // 积分
        integralPanel = findViewById(R.id._active_details_integral_panel);
        integralExplainText = findViewById(R.id._active_details_integral_explain);
        integralPaymentText = findViewById(R.id._active_details_integral_payment);
        integralReceiveDateText = findViewById(R.id._active_details_integral_receive_dt);
        integralReceiveButton = findViewById(R.id._active_details_integral_bt_receive);
        integralReceiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MPRequestReceiveAactiveIntegral request = new MPRequestReceiveAactiveIntegral();
                // The integral claim sends the place id along with the integral config id.
                request.place_id = "" + activeInfo.placeId;
                // This listener is reached only when the integral panel is visible, which
                // refreshCouponViews allows only while integral is non-null.
                request.id = "" + activeInfo.integral.detailId;
                String requestMsg = JsonHelper.toJson(request);

                RequestManager.getInstance().enqueueGet(activity, "index.html", request.getMsgType(), requestMsg);
            }
        });

        // 礼券
        couponPanel = findViewById(R.id._active_details_coupon_panel);

        // 高度
        setLayoutHeight(R.id._active_details_coupon1_layer);
        setLayoutHeight(R.id._active_details_coupon2_layer);
        setLayoutHeight(R.id._active_details_coupon3_layer);

        couponViewHolders = new ArrayList<>();

        CouponViewHolder couponViewHolder1 = new CouponViewHolder();
        couponViewHolder1.container = findViewById(R.id._active_details_coupon1_panel);
        couponViewHolder1.explainText = findViewById(R.id._active_details_coupon1_explain);
        couponViewHolder1.receiveDateText = findViewById(R.id._active_details_coupon1_receive_dt);
        couponViewHolder1.couponImage = findViewById(R.id._active_details_coupon1_img);
        couponViewHolder1.denominationText = findViewById(R.id._active_details_coupon1_denomination);
        couponViewHolder1.useDateText = findViewById(R.id._active_details_coupon1_use_dt);
        couponViewHolder1.receiveButton = findViewById(R.id._active_details_coupon1_bt_receive);
        couponViewHolders.add(couponViewHolder1);

        CouponViewHolder couponViewHolder2 = new CouponViewHolder();
        couponViewHolder2.container = findViewById(R.id._active_details_coupon2_panel);
        couponViewHolder2.explainText = findViewById(R.id._active_details_coupon2_explain);
        couponViewHolder2.receiveDateText = findViewById(R.id._active_details_coupon2_receive_dt);
        couponViewHolder2.couponImage = findViewById(R.id._active_details_coupon2_img);
        couponViewHolder2.denominationText = findViewById(R.id._active_details_coupon2_denomination);
        couponViewHolder2.useDateText = findViewById(R.id._active_details_coupon2_use_dt);
        couponViewHolder2.receiveButton = findViewById(R.id._active_details_coupon2_bt_receive);
        couponViewHolders.add(couponViewHolder2);

        CouponViewHolder couponViewHolder3 = new CouponViewHolder();
        couponViewHolder3.container = findViewById(R.id._active_details_coupon3_panel);
        couponViewHolder3.explainText = findViewById(R.id._active_details_coupon3_explain);
        couponViewHolder3.receiveDateText = findViewById(R.id._active_details_coupon3_receive_dt);
        couponViewHolder3.couponImage = findViewById(R.id._active_details_coupon3_img);
        couponViewHolder3.denominationText = findViewById(R.id._active_details_coupon3_denomination);
        couponViewHolder3.useDateText = findViewById(R.id._active_details_coupon3_use_dt);
        couponViewHolder3.receiveButton = findViewById(R.id._active_details_coupon3_bt_receive);
        couponViewHolders.add(couponViewHolder3);

        // 领取优惠券按钮回调函数
        couponViewHolder1.receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                receiveCoupon(0);
            }
        });

        couponViewHolder2.receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                receiveCoupon(1);
            }
        });

        couponViewHolder3.receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                receiveCoupon(2);
            }
        });

        // 隐藏积分和礼券面板
        integralPanel.setVisibility(View.GONE);
        couponPanel.setVisibility(View.GONE);
        couponViewHolder1.container.setVisibility(View.GONE);
        couponViewHolder2.container.setVisibility(View.GONE);
        couponViewHolder3.container.setVisibility(View.GONE);

        // 图片加载器
        imageLoader = new GlideImageLoader(activity);
    }

    /**
     * 领取字段的点击事件，领取活动票劵
     */
    private void receiveCoupon( int couponIndex) {
        // Only visible holders have a coupon behind them, so couponIndex is always within
        // activeInfo.coupons when a button can be tapped.
        MPRequestReceiveAactiveCoupon coupon = new MPRequestReceiveAactiveCoupon();
        coupon.place_id = "" + activeInfo.placeId;
        // The coupon config id sent here is what handleReceiveCoupon later matches against
        // spotCouponId.
        coupon.id = "" + activeInfo.coupons.get(couponIndex).spotCouponId;
        String couponMsg = JsonHelper.toJson(coupon);

        RequestManager.getInstance().enqueueGet(activity, "index.html", coupon.getMsgType(), couponMsg);
    }

    /**
     * 恢复界面时刷新数据
     */
    @Override
    protected void onResume() {
        // Runs after onCreate and again on every return to the screen, so the event info is
        // requested anew each time.
        super.onResume();

        // 没有活动数据，直接返回
        if (hasIntentActiveId) {
            // In intent mode activeInfo was built in onCreate, so the screen waits for the server
            // reply before drawing anything.
            if (null == activeInfo) {
                finish();
                return;
            }
        } else {
            // In shared mode the screen first shows the cached event from NearbyPlace.instance,
            // then refreshes it from the server. Without an instance the screen closes.
            activeInfo = NearbyPlace.instance;
            if (null == activeInfo) {
                finish();
                return;
            }

            updateFollowState();
            refreshViews();
        }

        // 刷新数据
        requestActiveInfo();
    }
}
