/*
 * Shows another user's profile and lets the viewer follow or unfollow, black-list, report or leave
 * a message for that user, and browse their published works in a grid. The user comes either from
 * intent extras, where only an id is known and the profile is fetched from the server on each
 * resume, or from the shared SyncState.instance, which is shown as it is. Requests go out through
 * RequestManager, and replies return through onMessage, which dispatches by message type to
 * handlers that update userCache and then the views. userCache must be set before any handler or
 * click runs, and onResume closes the screen when none can be obtained. Works are merged into the
 * sites list by id, and maxSiteId keeps the largest id seen for the next works request.
 */
package com.ny.zw.ny;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.control.SiteBriefsAdapter;
import com.app.control.SiteBriefsGridItem;
import com.app.control.UCNavigationBar;
import com.app.control.XGridView;
import com.app.control.XScrollView;
import com.ny.zw.ny.model.Payment;
import com.ny.zw.ny.model.SyncState;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.net_msg.MPRequestFollow;
import com.ny.zw.ny.net_msg.MPRequestFollowCancel;
import com.ny.zw.ny.net_msg.MPRequestOtherUserInfo;
import com.ny.zw.ny.net_msg.MPRequestPullBlackOper;
import com.ny.zw.ny.net_msg.MPRequestUserSite;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseFollow;
import com.ny.zw.ny.net_msg.MPResponseFollowCancel;
import com.ny.zw.ny.net_msg.MPResponseOtherUserInfo;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.ny.zw.ny.net_msg.MPResponseUserSite;
import com.app.network.system.ActivityStack;
import com.app.network.system.BaseActivity;
import com.app.network.system.GlideImageLoader;
import com.app.network.system.ImageLoader;
import com.app.network.system.JsonHelper;
import com.app.network.system.MessageCenter;
import com.app.network.system.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户资料
 */
public class UserDetailsActivity extends BaseActivity
{
    //界面布局
    private UCNavigationBar navigationBar = null;
    private ImageView headImage = null;
    private TextView nickText = null;
    private TextView accountsText = null;
    private TextView autographText = null;
    private TextView sexText = null;
    private TextView yearText = null;
    private TextView addressText = null;
    private TextView praiseCountText = null;
    private TextView followCountText = null;
    private TextView teamCountText = null;
    private TextView releaseCountText = null;
    private TextView releaseSeeText = null;
    /**
     * Its label also serves as the follow state that toggleFollow reads.
     */
    private TextView followButton = null;
    private TextView reportButton = null;
    private TextView pullBlackButton = null;
    private LinearLayout releasePanel = null;
    private XGridView releaseGrid = null;
    private XScrollView releaseScroll = null;

    //作品列表适配器
    private SiteClickHandler siteClickHandler = null;
    /**
     * The adapter is built over the sites list itself, so handlers change that list and then call
     * notifyDataSetChanged to refresh the grid.
     */
    private SiteBriefsAdapter siteAdapter = null;

    //作品列表
    private List<Payment> sites = null;

    //用户数据
    private SyncState userCache = null;

    //是否在onResume()中加载用户数据
    private boolean fetchOnResume = false;

    //图片加载器
    private ImageLoader imageLoader = null;
    /**
     * Width and height passed to ImageLoader.buildHttpUrl when the avatar URL is built.
     */
    private int[] headImageSize = {160, 160};

    //已加载作品中最大作品编号
    private long maxSiteId = 0;

    //刷新关注按钮
    private void refreshFollowButton()
    {
        // syncFollowed holds the follow state: true means the shown user is followed.
        followButton.setText(userCache.syncFollowed ? "取消关注" : "+  关注");
    }

    //作品项回调
    private class SiteClickHandler implements SiteBriefsGridItem.SiteBriefsItemCallback
    {
        /**
         * Hands the chosen work to SiteDetailsActivity through its static siteSummary field, which
         * must be set before startActivity so the new screen can read it.
         */
        @Override
        public void onItemSelected(Payment site, Drawable logo)
        {
            SiteDetailsActivity.siteSummary = site;
            activity.startActivity(new Intent(activity, SiteDetailsActivity.class));
        }
    }

    //应答消息处理
    @Override
    public void onMessage(int iRequestCode, String strRequestMsg, String strResponse)
    {
        // Each response is parsed as MPResponseBase only to read its type, and the matching
        // handler parses the same JSON again into its own class. Types not listed here are
        // ignored.
        MPResponseBase msg = JsonHelper.fromJson(strResponse, MPResponseBase.class);
        switch(msg.getMsgType())
        {
            // Type 1 is the generic server result, which becomes a failure toast for the request
            // types this screen sends.
            case 1:
                showResultToast(strResponse);
                break;
            case 24:
                handleFollowResponse(strResponse);
                break;
            case 62:
                handleFollowCancelResponse(strResponse);
                break;
            case 80:
                handleUserInfo(strResponse);
                break;
            case 126:
                handleSitesResponse(strResponse);
                break;
            case 138:
                handlePullBlackResponse(strResponse);
                break;
        }
    }

    //消息通用处理
    private void showResultToast(String strResult)
    {
        MPResponseServerResult rsp = JsonHelper.fromJson(strResult, MPResponseServerResult.class);
        // If handleSessionExpired takes over for this result code, no toast is shown.
        if(handleSessionExpired(rsp.result))
        {
            return;
        }
        String strMsg;
        int iDuration = Toast.LENGTH_SHORT;
        // req_msg_type names the request that failed. Types 79, 23, 61 and 137 each get their own
        // text, and only the user-info failure (79) uses a long toast. Any other type returns
        // without showing anything.
        if(79 == rsp.req_msg_type)
        {
            strMsg = "请求用户信息失败";
            iDuration = Toast.LENGTH_LONG;
        }
        else if(23 == rsp.req_msg_type)
        {
            strMsg = "关注用户失败";
        }
        else if(61 == rsp.req_msg_type)
        {
            strMsg = "取消关注用户失败";
        }
        else if(137 == rsp.req_msg_type)
        {
            strMsg = "拉黑操作失败";
        }
        else
        {
            return;
        }
        Toast.makeText(getApplicationContext(), strMsg, iDuration).show();
    }

    //处理用户信息应答
    private void handleUserInfo(String strResponse)
    {
        MPResponseOtherUserInfo msg = JsonHelper.fromJson(strResponse, MPResponseOtherUserInfo.class);
        // A reply for a user other than the one in userCache shows a system-error toast and closes
        // the screen, so the wrong profile is never shown.
        if(msg.id != userCache.syncUser.userId)
        {
            Toast.makeText(getApplicationContext(), "系统错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        //更新用户信息
        userCache.syncUser.userId = msg.id;
        userCache.syncUser.accounts = msg.accounts;
        userCache.syncUser.nickname = msg.nick_name;
        userCache.syncUser.phone = msg.mphone;
        userCache.syncUser.gender = msg.sex;
        userCache.syncUser.autograph = msg.autograph;
        userCache.syncUser.birthday = msg.birth;
        userCache.syncUser.age = msg.age;
        userCache.syncUser.address = msg.address;
        userCache.syncUser.avatarUrl = msg.url;
        userCache.syncUser.followMeCount = msg.followme_count;
        userCache.syncUser.praiseCount = msg.praise_count;
        userCache.syncTeamCount = msg.team_count;
        userCache.syncCompositionCount = msg.composition_count;
        // The server sends follow and pull_black as ints, and only the value 1 counts as true.
        userCache.syncFollowed = (1 == msg.follow);
        userCache.syncBlacklisted = (1 == msg.pull_black);

        //显示用户
        SyncState.instance = userCache;
        refreshUserViews();
    }

    //处理关注用户应答
    private void handleFollowResponse(String strResponse)
    {
        MPResponseFollow msg = JsonHelper.fromJson(strResponse, MPResponseFollow.class);
        String strMsg = "";
        // Any positive result counts as failure, and zero or below counts as success.
        if(msg.result > 0)
        {
            strMsg = "关注用户失败";
        }
        else
        {
            //更新关注状态
            userCache.syncFollowed = true;
            refreshFollowButton();

            //关注成功，通知其他界面
            BaseActivity activity = ActivityStack.getInstance().getMeActivity();
            if(null != activity)
            {
                MessageCenter.Pending pending = MessageCenter.getInstance().new Pending();
                pending.code = 1;
                pending.payload = userCache.syncUser;
                MessageCenter.getInstance().postWithCallback(activity, 5, pending);
            }
            strMsg = "关注用户成功";
        }
        Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();
    }

    //处理取消关注用户应答
    private void handleFollowCancelResponse(String strResponse)
    {
        MPResponseFollowCancel msg = JsonHelper.fromJson(strResponse, MPResponseFollowCancel.class);
        // The reply carries the user id. A mismatch with the shown user closes the screen, as in
        // handleUserInfo.
        if(msg.user_id != userCache.syncUser.userId)
        {
            Toast.makeText(getApplicationContext(), "系统错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        String strMsg = "";
        if(msg.result > 0)
        {
            strMsg = "取消关注用户失败";
        }
        else
        {
            //更新关注状态
            userCache.syncFollowed = false;
            refreshFollowButton();

            //取消关注成功，通知其他界面
            BaseActivity activity = ActivityStack.getInstance().getMeActivity();
            if(null != activity)
            {
                MessageCenter.Pending pending = MessageCenter.getInstance().new Pending();
                // The cancel message uses code 0 and carries the user id in timestamp instead of a
                // payload, so the receiver gets only the id.
                pending.code = 0;
                pending.timestamp = userCache.syncUser.userId;
                MessageCenter.getInstance().postWithCallback(activity, 5, pending);
            }
            strMsg = "取消关注用户成功";
        }
        Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();
    }

    //处理作品列表应答
    private void handleSitesResponse(String strResponse)
    {
        MPResponseUserSite msg = JsonHelper.fromJson(strResponse, MPResponseUserSite.class);
        // A null or empty list changes nothing, so the grid and the panel keep their current
        // state.
        if(null == msg.sites || 0 == msg.sites.size())
        {
            return;
        }

        //加入到作品集
        for(MPResponseUserSite._SiteInfo info : msg.sites)
        {
            //检查该作品是否已经加载过
            Payment site = null;
            // The search by id updates a work that is already loaded in place instead of adding it
            // twice. For example, with ids 7 and 9 present and a reply holding 9 and 12, work 9 is
            // overwritten and 12 is appended, which gives three items.
            for(Payment s : sites)
            {
                if(s.paymentId == info.id)
                {
                    site = s;
                    break;
                }
            }

            //新作品
            if(null == site)
            {
                 //加入缓存
                 site = new Payment();
                 sites.add(site);
            }

            //更新数据
            site.paymentId = info.id;
            // Both id fields take the same work id.
            site.paymentSiteId = info.id;
            site.paymentPlaceId = info.place_id;
            site.paymentPlaceName = info.name;
            site.paymentMediaLink = info.media_link;//图片
            site.paymentContent = info.txt;
            // maxSiteId keeps the largest id seen. For example, a reply with ids 5, 12 and 8
            // leaves it at 12, and that value is sent as min_id in the next request.
            if(maxSiteId < info.id)
            {
                maxSiteId = info.id;
            }
        }

        //刷新作品列表
        siteAdapter.notifyDataSetChanged();

        //显示作品区段
        releasePanel.setVisibility(View.VISIBLE);
    }

    //处理拉黑应答
    private void handlePullBlackResponse(String strResponse)
    {
        // The reply body is not read. The cached flag and the button label are flipped from their
        // current state, which keeps them matching the type chosen in the pull-black click
        // handler.
        if(userCache.syncBlacklisted)
        {
            userCache.syncBlacklisted = false;
            pullBlackButton.setText("拉黑");
        }
        else
        {
            userCache.syncBlacklisted = true;
            pullBlackButton.setText("取消拉黑");
        }
    }

    //获取用户信息
    private void requestUserInfo()
    {
        MPRequestOtherUserInfo req = new MPRequestOtherUserInfo();
        // Ids are sent as strings, built by joining them to an empty string.
        req.user_id = "" + userCache.syncUser.userId;
        String strRequest = JsonHelper.toJson(req);
        RequestManager.getInstance().enqueueGet(activity, "index.html", req.getMsgType(), strRequest);
    }

    //请求作品列表
    private void requestUserSites()
    {
        MPRequestUserSite req = new MPRequestUserSite();
        req.user_id = "" + userCache.syncUser.userId;
        // min_id is the largest work id loaded so far, or 0 after a reset, so the request carries
        // the point where the loaded list ends.
        req.min_id = "" + maxSiteId;
        String strRequest = JsonHelper.toJson(req);
        RequestManager.getInstance().enqueueGet(activity, "index.html", req.getMsgType(), strRequest);
    }

    //刷新用户视图
    private void refreshUserViews()
    {
        // Every value shown comes from userCache, so this runs both after a user-info reply and
        // from onResume with the shared instance.
        refreshFollowButton();

        //头像
        if(null != userCache.syncUser.avatarUrl && !userCache.syncUser.avatarUrl.isEmpty())
        {
            // The avatar is loaded only when a URL is present. Otherwise the head image keeps what
            // the layout gives it.
            String src = ImageLoader.buildHttpUrl(headImageSize[0], headImageSize[1], 1, userCache.syncUser.avatarUrl);
            imageLoader.displayImage(headImage, src, 0, null);
        }

        //用户信息
        if(userCache.syncUser.nickname.isEmpty())
        {
            // An empty nickname hides its field and an empty signature hides its field too, while
            // an empty address shows a fixed "not set" text instead.
            nickText.setVisibility(View.GONE);
        }
        else
        {
            nickText.setText(userCache.syncUser.nickname);
        }
        accountsText.setText("帐号:" + userCache.syncUser.accounts);
        if(!userCache.syncUser.autograph.isEmpty())
        {
            autographText.setText(userCache.syncUser.autograph);
        }
        else
        {
            autographText.setVisibility(View.GONE);
        }
        if(!userCache.syncUser.address.isEmpty())
        {
            addressText.setText(userCache.syncUser.address);
        }
        else
        {
            addressText.setText("未设置");
        }
        // Gender 0 shows "not set", 1 shows male, and any other value shows female.
        if(0 == userCache.syncUser.gender)
        {
            sexText.setText("未设置");
        }
        else if(1 == userCache.syncUser.gender)
        {
            sexText.setText("男");
        }
        else
        {
            sexText.setText("女");
        }
        // An age of zero or below shows "not set".
        if(userCache.syncUser.age > 0)
        {
            yearText.setText(userCache.syncUser.age + "岁");
        }
        else
        {
            yearText.setText("未设置");
        }
        praiseCountText.setText(userCache.syncUser.praiseCount + "点赞");
        followCountText.setText(userCache.syncUser.followMeCount + "关注");
        teamCountText.setText(userCache.syncTeamCount + "团队活动");
        releaseCountText.setText("共发布了" + userCache.syncCompositionCount + "个作品");
        // The label names the action the next tap will take, so an already black-listed user shows
        // "lift black-list".
        pullBlackButton.setText(userCache.syncBlacklisted ? "取消拉黑" : "拉黑");
    }

    //关注
    private void toggleFollow()
    {
        String strRequest;
        int iMsgType;
        // Follow or unfollow is chosen from the button's label, so this depends on
        // refreshFollowButton writing exactly this string. If the two strings differed, every tap
        // would send a follow request.
        if("取消关注".equals(followButton.getText().toString()))
        {
            MPRequestFollowCancel req = new MPRequestFollowCancel();
            req.id = "" + userCache.syncUser.userId;
            strRequest = JsonHelper.toJson(req);
            iMsgType = req.getMsgType();
        }
        else
        {
            MPRequestFollow req = new MPRequestFollow();
            req.user_id = "" + userCache.syncUser.userId;
            strRequest = JsonHelper.toJson(req);
            iMsgType = req.getMsgType();
        }
        // The reply comes back later through onMessage, and the button changes only when a success
        // handler runs.
        RequestManager.getInstance().enqueueGet(activity, "index.html", iMsgType, strRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_details);

        //判断调用方式
        int iChanged = getIntent().getIntExtra(UiUtil.isChangeKey, 0);
        // Fetch mode needs both isChangeKey equal to 1 and a non-zero user id. Any other launch
        // relies on SyncState.instance in onResume.
        if(1 == iChanged)
        {
            //指定用户编号
            long lUserId = getIntent().getLongExtra(UiUtil.userIdKey, 0);
            if(0 != lUserId)
            {
                // On a new instance userCache is null, so a fresh SyncState holds only the id
                // until the user-info reply fills it in.
                if(null == userCache)
                {
                    userCache = new SyncState();
                }
                userCache.syncUser.userId = lUserId;
                fetchOnResume = true;
            }
        }

        //初始化
        navigationBar = findViewById(R.id._user_details_navigation_bar);
        navigationBar.showBackButton();
        navigationBar.setTitle("用户信息");
        headImage = findViewById(R.id._user_details_head_img);
        followButton = findViewById(R.id._user_details_follow);
        reportButton = findViewById(R.id._user_details_report);
        pullBlackButton = findViewById(R.id._user_details_pull_black);
        nickText = findViewById(R.id._user_details_nick);
        accountsText = findViewById(R.id._user_details_accounts);
        autographText = findViewById(R.id._user_details_autograph);
        sexText = findViewById(R.id._user_details_sex);
        yearText = findViewById(R.id._user_details_year);
        addressText = findViewById(R.id._user_details_address);
        praiseCountText = findViewById(R.id._user_details_parise_count);
        followCountText = findViewById(R.id._user_details_follow_count);
        teamCountText = findViewById(R.id._user_details_team_count);
        releaseCountText = findViewById(R.id._user_details_release_count);
        releaseSeeText = findViewById(R.id._user_details_release_see);
        releasePanel = findViewById(R.id._user_details_release_panel);
        releaseScroll = findViewById(R.id._user_details_release_scroll);
        releaseGrid = findViewById(R.id._user_details_release_list);
        siteClickHandler = new SiteClickHandler();
        // The sites list must exist before the adapter is given it, because the adapter and
        // handleSitesResponse share that one list.
        sites = new ArrayList<>();
        siteAdapter = new SiteBriefsAdapter(activity, siteClickHandler);
        siteAdapter.setItems(sites);
        releaseGrid.setAdapter(siteAdapter);

        imageLoader = new GlideImageLoader(activity);

        //操作
        followButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                toggleFollow();
            }
        });
        releaseSeeText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Reloading the works starts from the beginning. maxSiteId is reset to 0 and the
                // list is emptied, so the request starts over and the grid shows no old items
                // while the request is pending.
                maxSiteId = 0;
                sites.clear();
                siteAdapter.notifyDataSetChanged();
                requestUserSites();
            }
        });
        releaseScroll.setScanScrollChangedListener(new XScrollView.ScanScrollListener()
        {
            @Override
            public void onReachBottom()
            {
                // Reaching the bottom asks for more works, using the current maxSiteId as the
                // starting point.
                requestUserSites();
            }

            @Override
            public void onReachTop()
            {

            }
        });
        TextView beforeLeaving = findViewById(R.id._user_details_leaving);
        beforeLeaving.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The tap does nothing until a user id is known.
                if(null == userCache || 0 == userCache.syncUser.userId)
                {
                    return;
                }

                //跳转到留言界面
                Intent intent = new Intent(activity, UserLeavingActivity.class);
                intent.putExtra(UiUtil.idKey, userCache.syncUser.userId);
                activity.startActivity(intent);
            }
        });
        reportButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                //跳转到举报界面
                Intent intent = new Intent(activity, ReportActivity.class);
                // The report screen gets the user id under userIdKey, while the message screen
                // above gets it under idKey.
                intent.putExtra(UiUtil.userIdKey, userCache.syncUser.userId);
                activity.startActivity(intent);
            }
        });
        pullBlackButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                MPRequestPullBlackOper req = new MPRequestPullBlackOper();
                req.user_id = "" + userCache.syncUser.userId;
                // type is 0 to lift the black-list when the user is currently black-listed
                // (syncBlacklisted), and 1 to black-list them.
                req.type = (userCache.syncBlacklisted ? 0 : 1);
                String strRequest = JsonHelper.toJson(req);
                RequestManager.getInstance().enqueueGet(activity, "index.html",
                        req.getMsgType(), strRequest);
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // In fetch mode the profile is requested again on every resume. Otherwise the shared
        // SyncState.instance is shown directly. If neither path gives a user, the screen closes.
        if(fetchOnResume)
        {
            if(null != userCache)
            {
                requestUserInfo();
                return;
            }
        }
        else
        {
            userCache = SyncState.instance;
            if(null != userCache)
            {
                refreshUserViews();
                return;
            }
        }

        finish();
    }
}
