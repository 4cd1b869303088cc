/*
 * Shows the signed-in user's profile screen with three tabbed lists (actives, follows and
 * praises), all filled from server replies. Requests go out through RequestManager as JSON bodies,
 * and replies come back through onMessage, which routes each one by message type to a method that
 * copies the data into the shared Preferences singleton or into the list views. Each list pages
 * with a cursor id held in a field and sent as the next request's min_id or max_id, while the
 * static loaded flags and tabIndex decide which tab's first page loadTab asks for. onResume either
 * sends a user-info request, whose reply refreshes the profile and calls loadTab, or, when the
 * stored last time is 0, clears everything and opens the login screen. Avatar changes go from the
 * picker dialog through a media screen, the crop view and an upload, and an unfollow or unpraise
 * removes an item only once the server reply arrives.
 */
package com.ny.zw.ny;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.control.CircleImageView;
import com.app.control.HeadImageDialog;
import com.app.control.SiteBriefsGrid;
import com.app.control.UCActiveBrief;
import com.app.control.UCCutImg;
import com.app.control.UCMainTooBar;
import com.app.control.UserBriefsGrid;
import com.app.control.XScrollView;
import com.app.network.system.ActivityStack;
import com.app.network.system.BaseActivity;
import com.app.network.system.GlideImageLoader;
import com.app.network.system.ImageLoader;
import com.app.network.system.JsonHelper;
import com.app.network.system.MessageCenter;
import com.app.network.system.RequestManager;
import com.app.network.system.SystemUtils;
import com.ny.zw.ny.model.NearbyPlace;
import com.ny.zw.ny.model.Payment;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.Tag;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.net_msg.MPRequestBase;
import com.ny.zw.ny.net_msg.MPRequestDelPraise;
import com.ny.zw.ny.net_msg.MPRequestFollowCancel;
import com.ny.zw.ny.net_msg.MPRequestQueryFollow;
import com.ny.zw.ny.net_msg.MPRequestQueryPraise;
import com.ny.zw.ny.net_msg.MPRequestQueryUserActiveList;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseChangeUserHeadImg;
import com.ny.zw.ny.net_msg.MPResponseDelPraise;
import com.ny.zw.ny.net_msg.MPResponseFollowCancel;
import com.ny.zw.ny.net_msg.MPResponseQueryFollow;
import com.ny.zw.ny.net_msg.MPResponseQueryPraise;
import com.ny.zw.ny.net_msg.MPResponseQueryUserActiveList;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.ny.zw.ny.net_msg.MPResponseUserInfo;
import com.ny.zw.ny.net_msg.MsgUserActive;

import java.util.HashMap;
import java.util.Map;

public class MeActivity extends BaseActivity {
    /**
     * Static, so other screens can ask the Me screen to load a tab again. true means the tab's
     * first page has not been requested through loadTab yet; each new Me screen starts so.
     */
    public static boolean praiseLoaded = true;
    public static boolean followLoaded = true;
    public static boolean activeLoaded = true;

    private ImageView topBackground = null;
    private TextView setButton = null;
    private ImageButton compositionButton = null;
    private ImageButton collectionButton = null;
    private ImageButton groupButton = null;
    private TextView nickView = null;
    private TextView accountsView = null;
    private CircleImageView headerImage = null;
    private ImageView headerBackImage = null;
    private TextView autographView = null;
    private TextView sexView = null;
    private TextView ageView = null;
    private TextView addressView = null;
    private TextView integralView = null;
    private Button integralHistoryButton = null;
    private Button integralExchangeButton = null;
    private TextView followCountView = null;

    private TextView activeTabButton = null;
    private LinearLayout activeLayout = null;
    private LinearLayout activeDataView = null;

    private TextView followTabButton = null;
    private LinearLayout followLayout = null;
    private LinearLayout followDataView = null;

    private TextView praiseTabButton = null;
    private LinearLayout praiseLayout = null;
    private LinearLayout praiseDataView = null;

    private XScrollView scrollView = null;
    private RelativeLayout dataContainer = null;
    /**
     * The one data view now attached to dataContainer. Tab switches remove it and attach another,
     * so it must always name the view that is really attached.
     */
    private LinearLayout currentDataView = null;

    private HeadImageDialog avatarPicker = null;
    /**
     * Both grids are created in onCreate and live inside followDataView and praiseDataView, even
     * while those views are detached from dataContainer.
     */
    private UserBriefsGrid followList = null;
    private SiteBriefsGrid praiseList = null;
    private UCCutImg cutImageView = null;

    /**
     * Selected tab: 1 actives, 2 follows, 3 praises, set by the tab buttons. 0 means none picked
     * since creation, a sign-out reset or menu key 5, and loadTab and onReachBottom treat it like
     * 1.
     */
    private int tabIndex = 0;
    private ImageLoader imageLoader = null;
    private ImageLoadCallback imageCallback = new ImageLoadCallback();

    /**
     * Local file path of the last avatar bitmap saved by onLoadSuccess. The picker dialog shows
     * this file and its download action copies it.
     */
    private String avatarPath = "";
    /**
     * Counts failed avatar loads across every load, and is reset only in onChangeHeadImgResult.
     */
    private int retryCount = 0;
    /**
     * Paging cursor for actives: the min_id of the last non-empty page, sent as the next request's
     * min_id. It is 0 before any page arrives.
     */
    private long minActiveId = 0;
    /**
     * Paging cursors for follows and praises: the max_id of the last page applied. 0 means nothing
     * loaded, which the tab buttons use to decide whether to fetch, and a reply that repeats the
     * stored max_id is dropped as already shown.
     */
    private long maxFollowId = 0;
    private long maxPraiseId = 0;

    private FollowCancelCallback followCallback = null;
    /**
     * Built in onCreate before the grids and active views that take them, so none of those
     * receives null.
     */
    private PraiseCancelCallback praiseCallback = null;
    private ActiveClickListener activeCallback = null;

    @Override
    public void onMessage(int msg_type, String serial, String data) {
        // Each reply is parsed once as the base type only to read its message type, and each
        // handler then parses the same JSON again into its own response class. Types not listed
        // fall through the switch and are ignored.
        MPResponseBase base = JsonHelper.fromJson(data, MPResponseBase.class);

        // Dispatch server responses by message type
        switch (base.getMsgType()) {
            case 1: {
                MeActivity.this.handleErrorResult(data);
                break;
            }

            case 14: {
                MeActivity.this.applyUserInfo(data);
                break;
            }

            case 56: {
                MeActivity.this.applyActives(data);
                break;
            }

            case 60: {
                MeActivity.this.applyFollows(data);
                break;
            }

            case 64: {
                MeActivity.this.applyPraises(data);
                break;
            }

            case 46: {
                MeActivity.this.onChangeHeadImgResult(data);
                break;
            }

            case 62: {
                MeActivity.this.onFollowCancelResult(data);
                break;
            }

            case 66: {
                MeActivity.this.onDelPraiseResult(data);
                break;
            }
        }
    }

    private class ActiveClickListener implements UCActiveBrief.Callback2 {

        @Override
        public void onActive(NearbyPlace data) {
            // The tapped active is handed over through the static NearbyPlace.instance, not
            // through Intent extras.
            NearbyPlace.instance = data;

            Intent activeDetails = new Intent(activity, ActiveDetailsActivity.class);
            activeDetails.putExtra(UiUtil.closeActivityAction, 1);
            // Started for a result. onActivityResult removes the active from the list when a
            // result code of 2 comes back with a positive delete id.
            activity.startActivityForResult(activeDetails, 2);
        }
    }

    private class FollowCancelCallback implements UserBriefsGrid.UnfollowCallback {

        @Override
        public void onUnfollow(long userId) {
            // The id is sent as a decimal string, so 42 becomes "42". The grid is not touched
            // here; the item is removed only when onFollowCancelResult handles a reply with a
            // non-positive result.
            MPRequestFollowCancel data = new MPRequestFollowCancel();
            data.id = "" + userId;
            String body = JsonHelper.toJson(data);
            RequestManager.getInstance().enqueueGet(MeActivity.this.activity, "index.html",
                    data.getMsgType(), body);
        }
    }

    private class PraiseCancelCallback implements SiteBriefsGrid.SelectCallback {

        @Override
        public void onSelected(long id) {
            // Same pattern as unfollow: the id is sent as a string, and the grid item stays until
            // onDelPraiseResult sees a successful reply.
            MPRequestDelPraise data = new MPRequestDelPraise();
            data.id = "" + id;
            String body = JsonHelper.toJson(data);
            RequestManager.getInstance().enqueueGet(MeActivity.this.activity, "index.html",
                    data.getMsgType(), body);
        }
    }

    /**
     * The count and the label change only when the grid actually held that id. followCount never goes
     * below zero, even if the server count was already 0.
     */
    private void removeFollow(long id) {
        if (this.followList.removeItem(id)) {
            if (Preferences.getInstance().followCount > 0) {
                --Preferences.getInstance().followCount;
            }

            // The label is rebuilt from the shared count after the decrement, so a count of 5
            // shows as 4.
            this.followTabButton.setText("关注" + Preferences.getInstance().followCount);
        }
    }

    /**
     * Only UCActiveBrief children are compared, so headers or other views in the list are skipped.
     * The loop stops at the first match, and activeCount is floored at zero.
     */
    private void removeActive(long activeId) {
        ViewGroup parent = this.activeDataView;
        int childCount = parent.getChildCount();

        // childCount is read once. That works only because the loop breaks right after removing a
        // child, so the shifted indices are never used.
        for (int i = 0; i < childCount; ++i) {
            View child = parent.getChildAt(i);

            if (!(child instanceof UCActiveBrief)) {
                continue;
            }

            UCActiveBrief view = (UCActiveBrief) child;

            if (activeId == view.getActiveID()) {
                parent.removeView(child);

                if (Preferences.getInstance().activeCount > 0) {
                    --Preferences.getInstance().activeCount;
                }

                this.activeTabButton.setText("活动 " + Preferences.getInstance().activeCount);
                break;
            }
        }
    }

    private void handleErrorResult(String data) {
        MPResponseServerResult response = JsonHelper.fromJson(data, MPResponseServerResult.class);

        // handleSessionExpired comes from BaseActivity. When it reports true, that case is dealt
        // with there and no toast is shown here.
        if (handleSessionExpired(response.result)) {
            return;
        }

        Toast toast = null;

        // Type 13 is what requestUserInfo sends, and 45 is what the crop view posts. Any
        // req_msg_type not listed leaves toast null, so nothing is shown. The user-info failure
        // uses a long toast and the rest use short ones.
        if (13 == response.req_msg_type) {
            toast = Toast.makeText(this.getApplicationContext(), "获取用户信息失败", Toast.LENGTH_LONG);
        }
        else if (45 == response.req_msg_type) {
            toast = Toast.makeText(this.getApplicationContext(), "请求修改用户图像失败", Toast.LENGTH_SHORT);
        }
        else if (55 == response.req_msg_type) {
            toast = Toast.makeText(this.getApplicationContext(), "请求用户活动数据失败", Toast.LENGTH_SHORT);
        }
        else if (59 == response.req_msg_type) {
            toast = Toast.makeText(this.getApplicationContext(), "请求用户关注数据失败", Toast.LENGTH_SHORT);
        }
        else if (61 == response.req_msg_type) {
            toast = Toast.makeText(this.getApplicationContext(), "取消关注用户失败", Toast.LENGTH_SHORT);
        }
        else if (63 == response.req_msg_type) {
            toast = Toast.makeText(this.getApplicationContext(), "请求用户点赞数据失败", Toast.LENGTH_SHORT);
        }
        else if (65 == response.req_msg_type) {
            toast = Toast.makeText(this.getApplicationContext(), "请求删除用户点赞失败", Toast.LENGTH_SHORT);
        }

        if (null == toast) {
            return;
        }

        toast.show();
    }

    /**
     * Every field is copied into the shared Preferences before the views refresh, because
     * refreshProfileViews reads only from there. loadTab runs last so the first tab request
     * starts after the profile is shown.
     */
    private void applyUserInfo(String data) {
        MPResponseUserInfo response = JsonHelper.fromJson(data, MPResponseUserInfo.class);
        Preferences.getInstance().accounts = response.accounts;
        Preferences.getInstance().nickname = response.nick_name;
        Preferences.getInstance().gender = response.sex;
        Preferences.getInstance().phone = response.mphone;
        Preferences.getInstance().address = response.address;

        Preferences.getInstance().birthday = response.birth;
        Preferences.getInstance().age = response.age;
        Preferences.getInstance().autograph = response.autograph;
        Preferences.getInstance().realName = response.real_name;
        Preferences.getInstance().avatarUrl = response.url;

        Preferences.getInstance().integral = response.integral;
        Preferences.getInstance().recommender = response.recommender;

        Preferences.getInstance().followMeCount = response.followme_count;
        Preferences.getInstance().activeCount = response.active_count;
        Preferences.getInstance().followCount = response.follow_count;
        Preferences.getInstance().collectionCount = response.collection_count;
        Preferences.getInstance().praiseCount = response.praise_count;
        // Only a value of exactly 1 counts as a password being set; 0 or any other number gives
        // false.
        Preferences.getInstance().passwordSet = (1 == response.is_set_pwd);

        this.refreshProfileViews();
        this.loadTab();
    }

    private void applyActives(String data) {
        MPResponseQueryUserActiveList response = JsonHelper.fromJson(data, MPResponseQueryUserActiveList.class);

        // A null or empty page returns before minActiveId changes, so the next bottom scroll sends
        // the same min_id again.
        if (null == response.datas) {
            return;
        }

        if (0 == response.datas.size()) {
            return;
        }

        // Each item becomes a new UCActiveBrief appended below the existing ones, in the order the
        // server sent them. The item's id goes into followId and active_id into activeId, and
        // removeActive later matches views through getActiveID.
        for (MsgUserActive item : response.datas) {
            NearbyPlace active = new NearbyPlace();
            active.followId = item.id;
            active.activeId = item.active_id;
            active.activeType = item.type;
            active.placeId = item.place_id;
            active.placeName = item.name;
            active.theme = item.theme;
            active.imageUrl = item.media_link;
            active.startDateTime = item.start_date_time;
            active.days = item.days;
            active.endDateTime = item.end_date_time;
            active.address = item.address;
            active.content = item.content;
            active.longitude = item.longitude;
            active.latitude = item.latitude;
            active.status = item.status;

            UCActiveBrief view = new UCActiveBrief(this);
            view.setOwner(this);
            view.setCallback(this.activeCallback);
            view.setActiveData(active);
            this.activeDataView.addView(view);
        }

        // Stored only after all views are added. For example, a first request with min_id "0" that
        // returns min_id 87 makes the next request send "87".
        this.minActiveId = response.min_id;
    }

    private void applyFollows(String data) {
        MPResponseQueryFollow response = JsonHelper.fromJson(data, MPResponseQueryFollow.class);

        if (null == response.datas) {
            return;
        }

        if (response.datas.isEmpty()) {
            return;
        }

        // Guards against showing a page twice. With 120 stored, a reply that again carries max_id
        // 120 is dropped whole; a reply with 150 is added and 150 is stored.
        if (this.maxFollowId == response.max_id) {
            return;
        }

        for (MPResponseQueryFollow.Data one : response.datas) {
            Tag tag = new Tag();
            tag.tagUserId = one.user_id;
            tag.tagName = one.user_id_txt;
            tag.tagAvatar = one.url;
            tag.tagSex = one.sex;
            this.followList.setData(tag);
        }

        this.maxFollowId = response.max_id;
    }

    private void onFollowCancelResult(String data) {
        MPResponseFollowCancel response = JsonHelper.fromJson(data, MPResponseFollowCancel.class);

        // Any positive result counts as failure and shows a toast. Otherwise the user_id from the
        // reply, not the id that was sent, picks the grid item to remove.
        if (response.result > 0) {
            Toast.makeText(getApplicationContext(), "取消关注用户失败", Toast.LENGTH_SHORT).show();
            return;
        }

        this.removeFollow(response.user_id);
    }

    private void applyPraises(String data) {
        MPResponseQueryPraise response = JsonHelper.fromJson(data, MPResponseQueryPraise.class);

        if (null == response.datas) {
            return;
        }

        if (response.datas.isEmpty()) {
            return;
        }

        // Same duplicate guard as follows, keyed on maxPraiseId.
        if (this.maxPraiseId == response.max_id) {
            return;
        }

        for (MPResponseQueryPraise.Data one : response.datas) {
            Payment payment = new Payment();
            payment.paymentId = one.id;
            payment.paymentSiteId = one.site_id;
            payment.paymentPlaceId = one.place_id;
            payment.paymentPlaceName = one.name;
            payment.paymentContent = one.txt;
            payment.paymentMediaLink = one.media_link;
            this.praiseList.setData(payment);
        }

        this.maxPraiseId = response.max_id;
    }

    private void onDelPraiseResult(String data) {
        MPResponseDelPraise response = JsonHelper.fromJson(data, MPResponseDelPraise.class);

        if (response.result > 0) {
            Toast.makeText(getApplicationContext(), "请求删除用户点赞失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // removeItem's boolean keeps the count in step: praiseCount is lowered (floored at zero)
        // and the tab label rewritten only when the grid really held that id.
        if (this.praiseList.removeItem(response.id)) {
            if (Preferences.getInstance().praiseCount > 0) {
                --Preferences.getInstance().praiseCount;
            }

            this.praiseTabButton.setText("喜欢" + Preferences.getInstance().praiseCount);
        }
    }

    /**
     * Picks the tab to fill after a user-info reply, treating tabIndex 0 as the active tab. Each
     * branch sends its first-page request only while its static flag is still true, then clears
     * the flag, so later user-info replies do not fetch again. Example: with tabIndex 0 and
     * activeLoaded true, requestActives runs once and activeLoaded becomes false, so the next
     * reload sends nothing for that tab.
     */
    private void loadTab() {
        int id = this.tabIndex;

        if (0 == id) {
            id = 1;
        }

        if (1 == id) {
            if (MeActivity.activeLoaded) {
                this.requestActives();
            }

            MeActivity.activeLoaded = false;
        }
        else if (2 == id) {
            if (MeActivity.followLoaded) {
                this.requestFollows();
            }

            MeActivity.followLoaded = false;
        }
        else if (3 == id) {
            if (MeActivity.praiseLoaded) {
                this.requestPraises();
            }

            MeActivity.praiseLoaded = false;
        }
    }

    private void onChangeHeadImgResult(String data) {
        MPResponseChangeUserHeadImg response = JsonHelper.fromJson(data, MPResponseChangeUserHeadImg.class);

        // A result of 0 is success. avatarUrl is stored before the empty check, so an empty URL
        // still replaces the cached address, but nothing is displayed.
        if (0 == response.result) {
            Preferences.getInstance().avatarUrl = response.url;

            if (response.url.isEmpty()) {
                return;
            }

            // Uses buildUrlWithTimestamp with true, unlike refreshProfileViews, which uses
            // buildUrl. The display call passes a fifth argument of true, the same form the retry
            // path uses.
            String url = ImageLoader.buildUrlWithTimestamp(response.url, true);

            MeActivity.this.imageLoader.displayImage(MeActivity.this.headerImage,
                    url, 0, MeActivity.this.imageCallback, true);
            // retryCount goes back to 0, so the failure callback again allows up to five reloads.
            this.retryCount = 0;
        }
        else {
            Toast.makeText(getApplicationContext(), "修改用户图像失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void requestActives() {
        MPRequestQueryUserActiveList q = new MPRequestQueryUserActiveList();
        // The cursor is sent as a decimal string: 0 for the first page, then the min_id from the
        // last non-empty reply.
        q.min_id = "" + this.minActiveId;
        String body = JsonHelper.toJson(q);
        RequestManager.getInstance().enqueueGet(MeActivity.this, "index.html",
                q.getMsgType(), body);
    }

    private void requestFollows() {
        MPRequestQueryFollow q = new MPRequestQueryFollow();
        // max_id carries the max_id of the last applied page, or 0 before any; requestPraises does
        // the same with maxPraiseId.
        q.max_id = "" + this.maxFollowId;
        String body = JsonHelper.toJson(q);
        RequestManager.getInstance().enqueueGet(MeActivity.this, "index.html",
                q.getMsgType(), body);
    }

    private void requestPraises() {
        MPRequestQueryPraise q = new MPRequestQueryPraise();
        q.max_id = "" + this.maxPraiseId;
        String body = JsonHelper.toJson(q);
        RequestManager.getInstance().enqueueGet(MeActivity.this, "index.html",
                q.getMsgType(), body);
    }

    /**
     * The single refresh entry, used by onResume and by menu key 3.
     */
    private void reloadData() {
        this.requestUserInfo();
    }

    private void requestUserInfo() {
        MPRequestBase q = new MPRequestBase(13);
        String body = JsonHelper.toJson(q);
        RequestManager.getInstance().enqueueGet(this, "index.html",
                q.getMsgType(), body);

        // When a tab has been picked, the views are repainted at once from the values already in
        // Preferences. They show cached data until the reply arrives and applyUserInfo repaints
        // them.
        if (0 != this.tabIndex) {
            this.refreshProfileViews();
        }
    }

    private void refreshProfileViews() {
        // A non-empty cached avatar URL is loaded with imageCallback, whose success also fills
        // headerBackImage; otherwise the built-in logo is shown.
        if (!Preferences.getInstance().avatarUrl.isEmpty()) {
            String url = ImageLoader.buildUrl(Preferences.getInstance().avatarUrl);
            this.imageLoader.displayImage(headerImage, url, 0, this.imageCallback);
        }
        else {
            this.headerImage.setImageResource(R.drawable.logo1);
        }

        this.nickView.setText(Preferences.getInstance().nickname.isEmpty() ?
                "昵称" : Preferences.getInstance().nickname);
        this.accountsView.setText("" + Preferences.getInstance().accounts);
        this.autographView.setText(Preferences.getInstance().autograph.isEmpty() ?
                "编辑个性签名" : Preferences.getInstance().autograph);

        // Gender 0 shows a placeholder text, 1 shows one label, and every other value, including
        // negatives, shows the other label.
        if (0 == Preferences.getInstance().gender) {
            this.sexView.setText("你猜");
        }
        else if (1 == Preferences.getInstance().gender) {
            this.sexView.setText("男");
        }
        else {
            this.sexView.setText("女");
        }

        // Age and address are written only when set. With age 0 or an empty address, the views
        // keep whatever text they held before.
        if (Preferences.getInstance().age > 0) {
            this.ageView.setText("" + Preferences.getInstance().age);
        }

        if (!Preferences.getInstance().address.isEmpty()) {
            this.addressView.setText(Preferences.getInstance().address);
        }

        this.integralView.setText("" + Preferences.getInstance().integral);
        this.followCountView.setText("" + Preferences.getInstance().followMeCount);
        this.activeTabButton.setText("活动 " + Preferences.getInstance().activeCount);
        this.followTabButton.setText("关注" + Preferences.getInstance().followCount);
        this.praiseTabButton.setText("喜欢 " + Preferences.getInstance().praiseCount);
    }

    private class ImageLoadCallback implements ImageLoader.ImageLoadCallback {

        @Override
        public void onLoadFailed(String url) {
            // Each failure reloads the same URL with the fifth argument true. Because the counter
            // is shared and only reset after an avatar change, loads after the limit is passed get
            // no retries until that reset.
            ++retryCount;

            // Give up after five failed attempts
            if (retryCount > 5) {
                return;
            }

            imageLoader.displayImage(headerImage, url, 0, MeActivity.this.imageCallback, true);
        }

        @Override
        public void onLoadSuccess(String url, Bitmap bitmap) {
            // Saves the bitmap under "temp" using the file name taken from the URL. The saved path
            // is recorded both here and in Preferences before that file is shown in
            // headerBackImage.
            String fileName = SystemUtils.getFileName(url);
            avatarPath = SystemUtils.saveBitmap(MeActivity.this.activity, bitmap, "temp", fileName, false);
            Preferences.getInstance().avatarPath = avatarPath;
            BaseActivity.loadImage(avatarPath, headerBackImage);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);
        // All three static flags are set true for each new instance, so the first user-info reply
        // triggers a first-page load for the default tab.
        MeActivity.praiseLoaded = MeActivity.followLoaded = MeActivity.activeLoaded = true;
        ActivityStack.getInstance().push(this);
        UCMainTooBar toolbar = this.findViewById(R.id._main_toolbar);
        toolbar.setMeSelected();

        this.topBackground = this.findViewById(R.id._me_top_backgroud);
        this.setButton = this.findViewById(R.id._me_bt_set);
        this.compositionButton = this.findViewById(R.id._me_bt_composition);
        this.collectionButton = this.findViewById(R.id._me_bt_collection);
        this.groupButton = this.findViewById(R.id._me_bt_group);
        this.nickView = this.findViewById(R.id._me_nick);
        this.accountsView = this.findViewById(R.id._me_accounts);
        this.headerImage = this.findViewById(R.id._me_header_img);
        this.headerBackImage = this.findViewById(R.id._me_header_img_back);
        this.autographView = this.findViewById(R.id._me_autograph);
        this.sexView = this.findViewById(R.id._me_sex);
        this.ageView = this.findViewById(R.id._me_age);
        this.addressView = this.findViewById(R.id._me_address);
        this.integralView = this.findViewById(R.id._me_integral);
        this.integralHistoryButton = this.findViewById(R.id._me_bt_integral_history);
        this.integralExchangeButton = this.findViewById(R.id._me_bt_integral_exchange);
        this.followCountView = this.findViewById(R.id._me_follow_me);
        this.activeTabButton = this.findViewById(R.id._me_bt_active);
        this.activeLayout = this.findViewById(R.id._me_layout_active);
        this.activeDataView = this.findViewById(R.id._me_data_active);
        this.followTabButton = this.findViewById(R.id._me_bt_follow);
        this.followLayout = this.findViewById(R.id._me_layout_follow);
        this.followDataView = this.findViewById(R.id._me_data_follow);
        this.praiseTabButton = this.findViewById(R.id._me_bt_praise);
        this.praiseLayout = this.findViewById(R.id._me_layout_love);
        this.praiseDataView = this.findViewById(R.id._me_data_love);
        this.scrollView = this.findViewById(R.id._me_scrollview);
        this.dataContainer = this.findViewById(R.id._me_data);
        this.cutImageView = this.findViewById(R.id._me_big_image);

        // The settings, composition, collection, group, integral-history and exchange buttons each
        // start their own screen; the signature, age, sex and address views below all open the
        // same edit screen.
        this.setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SetActivity.class);
                MeActivity.this.activity.startActivity(intent);
            }
        });

        this.compositionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CompositionActivity.class);
                MeActivity.this.activity.startActivity(intent);
            }
        });

        this.collectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CollectionActivity.class);
                MeActivity.this.activity.startActivity(intent);
            }
        });

        this.groupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyTeamActivity.class);
                MeActivity.this.activity.startActivity(intent);
            }
        });

        this.integralHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, IntegralHistoryActivity.class);
                MeActivity.this.activity.startActivity(intent);
            }
        });

        this.integralExchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ExchangeActivity.class);
                MeActivity.this.activity.startActivity(intent);
            }
        });

        this.autographView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EditMeActivity.class);
                MeActivity.this.activity.startActivity(intent);
            }
        });

        this.ageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EditMeActivity.class);
                MeActivity.this.activity.startActivity(intent);
            }
        });

        this.sexView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EditMeActivity.class);
                MeActivity.this.activity.startActivity(intent);
            }
        });

        this.addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EditMeActivity.class);
                MeActivity.this.activity.startActivity(intent);
            }
        });

        // Tapping the avatar opens the picker dialog over the window's decor view, pointed at the
        // locally saved avatar file.
        this.headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeActivity.this.avatarPicker.setImageUrl(avatarPath);
                MeActivity.this.avatarPicker.show(MeActivity.this.activity.getWindow().getDecorView());
            }
        });

        // Tab switch: shows the chosen tab's layout, hides the other two, swaps the chosen data
        // view into dataContainer in place of currentDataView and records tabIndex. The active tab
        // never fetches here; its pages come from loadTab or bottom scrolls.
        this.activeTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeLayout.setVisibility(View.VISIBLE);
                followLayout.setVisibility(View.INVISIBLE);
                praiseLayout.setVisibility(View.INVISIBLE);
                dataContainer.removeView(currentDataView);
                dataContainer.addView(activeDataView);
                currentDataView = activeDataView;
                tabIndex = 1;
            }
        });

        this.followTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeLayout.setVisibility(View.INVISIBLE);
                followLayout.setVisibility(View.VISIBLE);
                praiseLayout.setVisibility(View.INVISIBLE);
                dataContainer.removeView(currentDataView);
                dataContainer.addView(followDataView);
                currentDataView = followDataView;
                tabIndex = 2;

                // Fetches only while nothing has been loaded. Once a follow page has set
                // maxFollowId, later clicks just show what is already there.
                if (0 == maxFollowId) {
                    MeActivity.this.requestFollows();
                }
            }
        });

        this.praiseTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeLayout.setVisibility(View.INVISIBLE);
                followLayout.setVisibility(View.INVISIBLE);
                praiseLayout.setVisibility(View.VISIBLE);
                dataContainer.removeView(currentDataView);
                dataContainer.addView(praiseDataView);
                currentDataView = praiseDataView;
                tabIndex = 3;

                // Same rule for praises, using maxPraiseId.
                if (0 == maxPraiseId) {
                    MeActivity.this.requestPraises();
                }
            }
        });

        this.avatarPicker = new HeadImageDialog(this, this);
        this.avatarPicker.setListener(new HeadImageDialog.HeadListener() {
            @Override
            public void onDownload() {
                // Copies the saved avatar file into a public "data" folder under its own file
                // name.
                String fileName = SystemUtils.getFileName(avatarPath);
                SystemUtils.copyToPublicDir(activity, avatarPath, "data", fileName, true);
            }

            @Override
            public void onImageClick(String path) {

            }

            @Override
            public void onChange() {
                // Request code 1 brings the picked file's path back to onActivityResult, which
                // hands it to the crop view.
                Intent intent = new Intent(MeActivity.this.activity, MediaSelectActivity.class);
                MeActivity.this.activity.startActivityForResult(intent, 1);
            }
        });

        this.cutImageView.setCallback(new UCCutImg.Callback2() {
            @Override
            public void onOk(UCCutImg.CutImageData data) {
                // The cropped file at data.path is posted with the session keyword and msg_type 45
                // as form parameters. 45 is also the request type handleErrorResult maps to the
                // avatar-change failure toast, and a type 46 reply goes to onChangeHeadImgResult.
                Map<String, String> params = new HashMap<String, String>();
                params.put("session", Preferences.getInstance().getKeyword());
                params.put("msg_type", "45");

                RequestManager.getInstance().enqueuePost(activity, "index.html",
                        45, "path", data.path, params);
            }

            @Override
            public void onCancel() {
            }
        });

        this.scrollView.setScanScrollChangedListener(new ScrollListener());
        this.scrollView.setVerticalScrollBarEnabled(false);
        // Only the active data view starts attached. The follow and praise views are detached so
        // tab clicks can swap them in, and currentDataView must match this starting state.
        this.currentDataView = this.activeDataView;
        this.dataContainer.removeView(this.followDataView);
        this.dataContainer.removeView(this.praiseDataView);

        this.imageLoader = new GlideImageLoader(this);
        this.activeCallback = new ActiveClickListener();
        this.followCallback = new FollowCancelCallback();
        this.praiseCallback = new PraiseCancelCallback();

        // Each grid gets its callback and owner, then is placed inside its data view, so a later
        // tab switch shows it without rebuilding.
        this.followList = new UserBriefsGrid(this);
        this.followList.setCallback(this.followCallback);
        this.followList.setOwner(this);
        this.followList.setTitle("我的关注");
        this.followDataView.addView(this.followList);

        this.praiseList = new SiteBriefsGrid(this);
        this.praiseList.setOwner(this);
        this.praiseList.setCallback(this.praiseCallback);
        this.praiseList.setIsShowDelWindow(true);
        this.praiseList.setTitle("我的点赞");
        this.praiseDataView.addView(this.praiseList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A last time of 0 is treated as signed out. Paging ids go back to 0, the view returns to
        // the active tab, and every list is emptied before the login screen opens, so the next
        // user does not see this user's data, and marked to load again for that user.
        if (0 == Preferences.getInstance().getLastTime()) {
            this.maxPraiseId = 0;
            this.maxFollowId = 0;
            this.minActiveId = 0;

            this.activeLayout.setVisibility(View.VISIBLE);
            this.followLayout.setVisibility(View.INVISIBLE);
            this.praiseLayout.setVisibility(View.INVISIBLE);
            this.dataContainer.removeView(this.currentDataView);
            this.dataContainer.addView(this.activeDataView);
            this.currentDataView = this.activeDataView;
            // Zero, not 1, so that the next loadTab picks the default tab and handleMenuKey's
            // reset matches.
            this.tabIndex = 0;
            this.activeDataView.removeAllViews();
            this.followList.clear();
            this.praiseList.clear();
            MeActivity.praiseLoaded = MeActivity.followLoaded = MeActivity.activeLoaded = true;

            // The login screen gets activeGobackKey 1. The Me screen stays underneath, so its
            // onResume runs again when it comes back to the front.
            Intent intent = new Intent(this, LoginByVCActivity.class);
            intent.putExtra(UiUtil.activeGobackKey, 1);
            this.startActivity(intent);
        }
        else {
            this.reloadData();
        }
    }

    @Override
    public boolean handleMenuKey(int keyCode, int msg_type) {
        if (super.handleMenuKey(keyCode, msg_type)) {
            return true;
        }

        // keyCode 3 triggers a full reload. keyCode 5 resets tabIndex to 0 and applies one pending
        // result held in MessageCenter under this msg_type.
        if (3 == keyCode) {
            this.reloadData();
        } else if (5 == keyCode) {
            this.tabIndex = 0;
            MessageCenter.Pending pending = MessageCenter.getInstance().getCallback(msg_type);

            if (null != pending) {
                // Code 0 means removal, with the pending entry's timestamp field used as the user
                // id to drop from the follow grid. Any other code adds a follow built from the
                // Preferences object carried as the payload.
                if (0 == pending.code) {
                    this.removeFollow(pending.timestamp);
                }
                else {
                    Preferences pref = (Preferences) pending.payload;
                    Tag tag = new Tag();
                    tag.tagUserId = pref.userId;
                    // Falls back to the numeric accounts when the user has no nickname, so the
                    // tag never gets an empty name.
                    tag.tagName = (null != pref.nickname) && !pref.nickname.isEmpty() ? pref.nickname : "" + pref.accounts;
                    tag.tagAvatar = pref.avatarUrl;
                    tag.tagSex = pref.gender;
                    this.followList.setData(tag);
                }

                // The pending entry is removed after use, so it is applied at most once.
                MessageCenter.getInstance().removeCallback(msg_type);
            }
        }

        // Returns true even for key codes it does not handle, so the key is always reported as
        // consumed.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (1 == requestCode) {
                // Request code 1 is the media picker: its path goes to the crop view, which is
                // made visible, and the picker dialog closes.
                String path = data.getExtras().getString(UiUtil.fileNameKey);
                this.cutImageView.setImagePath(path);
                this.cutImageView.setVisibility(View.VISIBLE);
                this.avatarPicker.dismiss();
            } else if (2 == resultCode) {
                long id = data.getExtras().getLong(UiUtil.deleteIdKey);

                if (id > 0) {
                    this.removeActive(id);
                }
            }
        } catch (Exception e) {

        }
    }

    class ScrollListener implements XScrollView.ScanScrollListener {
        @Override
        public void onReachBottom() {
            // Reaching the bottom loads the next page of the tab on show, and tabIndex 0 and 1
            // both page actives. Follow and praise replies that repeat the stored max_id are
            // dropped by their apply methods, so repeated scrolls add nothing twice.
            if (tabIndex == 2) {
                MeActivity.this.requestFollows();
            }
            else if (tabIndex == 3) {
                MeActivity.this.requestPraises();
            }
            else {
                MeActivity.this.requestActives();
            }
        }

        @Override
        public void onReachTop() {

        }
    }
}
