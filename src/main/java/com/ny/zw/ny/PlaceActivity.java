/*
 * Shows one place as a vertically scrolling list of its stops, fetched from the server in pages,
 * with a side menu for praise, collection and share, a comment panel for the stop the user opens,
 * and optional background audio. Each request goes out through RequestManager.enqueueGet, and
 * replies arrive in onMessage, which picks a handler by message type. Place pages are merged into
 * sites by handlePlaceInfo, and comment replies go into comments through handleComments and
 * handleAddComment. Scrolling keeps currentSite on the most visible stop, while opening a comment
 * panel fixes selectedSite, whose stopMaxCommentId is the comment paging cursor. onResume decides
 * whether to reload from Preferences, and it triggers the first place request through
 * loadIfNeeded.
 */
package com.ny.zw.ny;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.app.control.CommentInputPopup;
import com.app.control.UCCommentDataItem;
import com.app.control.UCMainTooBar;
import com.app.control.UCNavigationBar;
import com.app.control.UCPlaceInfo;
import com.app.control.UCRightMenu;
import com.ny.zw.ny.model.Category;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.SyncState;
import com.ny.zw.ny.model.Trip;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.net_msg.MPRequestAddComment;
import com.ny.zw.ny.net_msg.MPRequestCollection;
import com.ny.zw.ny.net_msg.MPRequestFollow;
import com.ny.zw.ny.net_msg.MPRequestPlace;
import com.ny.zw.ny.net_msg.MPRequestPraise;
import com.ny.zw.ny.net_msg.MPRequestQueryComment;
import com.ny.zw.ny.net_msg.MPResponseAddComment;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseCollection;
import com.ny.zw.ny.net_msg.MPResponseFollow;
import com.ny.zw.ny.net_msg.MPResponsePlaceInfo;
import com.ny.zw.ny.net_msg.MPResponsePraise;
import com.ny.zw.ny.net_msg.MPResponseQueryComment;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.app.network.system.ActivityStack;
import com.app.network.system.App;
import com.app.network.system.AudioPlayerManager;
import com.app.network.system.BaseActivity;
import com.app.network.system.CustomLinearLayoutManager;
import com.app.network.system.JsonHelper;
import com.app.network.system.MXRecyclerView;
import com.app.network.system.RequestManager;
import com.app.network.system.ShareHelper;
import com.app.network.system.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PlaceActivity extends BaseActivity {
    private UCNavigationBar navigationBar = null;
    private LinearLayout noCommentPanel = null;
    private MXRecyclerView recyclerView = null;
    private CustomLinearLayoutManager layoutManager = null;
    private View footView = null;
    private TextView footText = null;
    /**
     * Set from the sign of dy in onScrolled: 2 when dy is negative, 1 when positive, 0 when dy is
     * 0.
     */
    private int scrollDirection = 0;
    private int loadMode = 0;   // 0:常规 1:下拉   2:上拉
    private PlaceInfoAdapter siteAdapter = null;
    /**
     * Stops of the place in display order. onScrolled maps list position p to sites[p - 1]. New
     * stops are inserted at the front on pull-to-refresh and appended otherwise.
     */
    private ArrayList<Trip.Stop> sites = null;
    /**
     * Height handed to the adapter as its display area: screen height in dp minus UiUtil.sizeLarge
     * minus 104.
     */
    private int placeHeight = 0;
    private UCRightMenu rightMenu = null;
    private TextView audioAttachText = null;
    private ImageView activeButton = null;
    /**
     * Stop that is most visible on screen, kept up to date by selectSite while scrolling. The
     * share action and the new-team button act on it. It differs from selectedSite, which is the
     * stop whose comment panel was opened.
     */
    private Trip.Stop currentSite = null;
    private int unusedCount = 0;
    /**
     * Smallest stop id received so far, where 0 means none yet. It is sent as min_id on each
     * request that is not a pull-to-refresh, and it is reset from Preferences.getLastSiteId when
     * the preferences are dirty.
     */
    private long minSiteId = 0;
    /**
     * Holds the place id sent with every request and the place fields copied in by
     * handlePlaceInfo. It is also the outer instance for each new Trip.Stop.
     */
    private Trip place = new Trip();
    private boolean loading = false;

    /**
     * Comments that were submitted but whose add-comment reply has not yet been handled. Each is
     * keyed by an int that goes out in the request as index and comes back in the reply, so
     * handleAddComment can recover the text, stop and parent.
     */
    private class PendingComments
    {
        public class PendingComment
        {
            public long siteId;
            public long parentId;
            public String content;
        }
        private Map<Integer, PendingComment> pendingMap = null;
        /**
         * Next key to hand out. It starts at 1 and only grows, so a key is not handed out twice
         * unless the counter wraps.
         */
        private int nextKey = 1;
        public PendingComments()
        {
            pendingMap = new HashMap<Integer, PendingComment>();
        }
        /**
         * Stores the comment under the current key, advances the counter and returns that key; the
         * first two calls return 1 and 2.
         */
        public int add(long site_id, long parent_id, String content)
        {
            int id = nextKey;
            PendingComment pending = new PendingComment();
            pending.parentId = parent_id;
            pending.siteId = site_id;
            pending.content = content;
            pendingMap.put(nextKey++, pending);
            return id;
        }
        public void remove(int id)
        {
            pendingMap.remove(id);
        }
        /**
         * Drops the pending comments of one stop. After this, a late reply for that stop finds no
         * entry, and handleAddComment ignores it.
         */
        public void removeBySite(long site_id)
        {
            // Removal goes through the iterator, because removing from the map directly while
            // iterating its entry set would throw ConcurrentModificationException.
            Iterator<Map.Entry<Integer, PendingComment>> iterator = pendingMap.entrySet().iterator();
            while(iterator.hasNext())
            {
                if(iterator.next().getValue().siteId == site_id) {
                    iterator.remove();
                }
            }
        }
        public PendingComment get(int id)
        {
            return pendingMap.get(id);
        }
    }
    /**
     * Created in onCreate. onSubmit, selectSite and handleActionResult all dereference it.
     */
    private PendingComments pendingComments = null;

    // 评论列表
    private Trip.Stop selectedSite = null;
    private LinearLayout commentPanel = null;
    private TextView commentTitle = null;
    private ImageView commentCloseButton = null;
    private XRecyclerView commentList = null;
    private LinearLayout commentInputPanel = null;
    private TextView gotoCommentButton = null;
    private ImageView callUserButton = null;
    private ImageView browButton = null;
    private CommentInputPopup commentInputView = null;
    private XRecyclerView commentRecycler = null;
    private LinearLayoutManager commentLayoutManager = null;
    private View commentFootView = null;
    private TextView commentFootText = null;
    private CommentItemListener commentItemListener = null;
    private int commentScrollDirection = 0;
    private int commentLoadMode = 0;   // 0:常规 1:下拉   2:上拉
    private CommentAdapter commentAdapter = null;
    /**
     * Top-level comments of selectedSite. Fetched pages are appended, and the user's own new posts
     * are inserted at index 0. Replies live in each parent's children list, not here.
     */
    private ArrayList<Category> comments = null;
    private LinearLayout bigMediaPanel = null;
    private ImageView bigMediaImage = null;
    /**
     * Plays the place's background audio into audioAttachText. It is created at the end of
     * onCreate, before onResume, onStop or any click listener can use it.
     */
    private AudioPlayerManager mediaController = null;

    private ShareHelper shareHelper;
    /**
     * Builds the stop list first through initList, so that the adapter and footer exist. It then
     * wires the navigation bar, side menu, comment panel and enlarged-image panel, and creates the
     * audio manager. No request is sent here; the first place request comes from loadIfNeeded in
     * onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place);

        ActivityStack.getInstance().push(this);
        UCMainTooBar tooBar = findViewById(R.id._main_toolbar);
        tooBar.resetPlaceIcon();

        shareHelper = new ShareHelper(this,this);
        noCommentPanel = findViewById(R.id._place_not_comment);

        initList();

        // The place id is read from getLastPlaceId. onResume reads it again whenever the stored
        // preferences are dirty.
        place.tripId = Preferences.getInstance().getLastPlaceId();

        navigationBar = findViewById(R.id._place_navigation_bar);
        navigationBar.showSearchButton();
        navigationBar.setTitle(Preferences.getInstance().getLastAddress());
        navigationBar.setRightImage(0, R.drawable.p_team_new);
        navigationBar.setRightImage(1, R.drawable.p_team_add);
        navigationBar.setCallback(new UCNavigationBar.NavigationCallback(){

            @Override
            public void onRightClick(int index, String name) {
                // Right image 0 opens team creation for currentSite; any other index opens the
                // team list of the whole place.
                if(index == 0)
                {
                    // No stop has been loaded yet, so there is no stop to create a team for.
                    if(currentSite == null) return;
                    Intent intent = new Intent(activity, TeamNewActivity.class);
                    intent.putExtra(UiUtil.siteIdKey, currentSite.stopId);
                    activity.startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(activity, TeamListActivity.class);
                    intent.putExtra(UiUtil.placeIdKey, place.tripId);
                    activity.startActivity(intent);
                }
            }

            @Override
            public void onBackClick() {

            }
        });

        activeButton = findViewById(R.id._place_bt_active);
        activeButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ActiveActivity.class);
                activity.startActivity(intent);
            }
        });
        rightMenu = findViewById(R.id._place_right_menu);
        rightMenu.setOwner(this);
        rightMenu.setCallback(new UCRightMenu.RightMenuCallback(){

            // Only sends the request. The praise count changes when the type 20 reply reaches
            // handlePraise, and a server error result is reported by handleActionResult.
            @Override
            public void onPraiseClick(long site_id) {
                MPRequestPraise pack = new MPRequestPraise();
                // Ids are sent as decimal strings, built by concatenating with an empty string.
                pack.site_id = "" + site_id;
                String json = JsonHelper.toJson(pack);
                RequestManager.getInstance().enqueueGet(activity, "index.html", pack.getMsgType(), json);
            }

            @Override
            public void onCollectionClick(long site_id) {
                MPRequestCollection pack = new MPRequestCollection();
                pack.site_id = "" + site_id;
                String json = JsonHelper.toJson(pack);
                RequestManager.getInstance().enqueueGet(activity, "index.html", pack.getMsgType(), json);
            }

            @Override
            public void onShareClick(long site_id) {
                // Sharing needs the client checked by App.isWeChatInstalled; without it, only a
                // toast is shown.
                if (!App.isWeChatInstalled(activity)) {
                    Toast.makeText(activity, "您还没有安装微信，请先安装微信客户端",
                            Toast.LENGTH_SHORT).show();
                } else {
                    UCPlaceInfo itemInfo = null;
                    try {
                        // The image comes from the list item with the largest visible height,
                        // while the caption comes from currentSite.stopContent.
                        int index = findMostVisiblePosition();
                        // Any exception while looking up the item view or its holder ends in the
                        // error toast instead of sharing.
                        View view = recyclerView.getLayoutManager().findViewByPosition(index);
                        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                        // Only a PlaceInfoHolder carries a UCPlaceInfo; any other holder leaves
                        // itemInfo null, which is reported below.
                        if(holder instanceof PlaceInfoAdapter.PlaceInfoHolder)
                        {
                            PlaceInfoAdapter.PlaceInfoHolder holder1 = (PlaceInfoAdapter.PlaceInfoHolder)holder;
                            itemInfo = holder1.itemControl;
                        }
                    }
                    catch (Exception ex)
                    {
                        Toast.makeText(activity, "系统发生一个错误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(itemInfo == null)
                    {
                        Toast.makeText(activity, "系统发生一个错误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The item's image may not be loaded yet, in which case the user is asked to
                    // wait rather than sharing without a picture.
                    Bitmap bitmap = itemInfo.getBitmap();
                    if(bitmap == null)
                    {
                        Toast.makeText(activity, "图片正在载入中", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ShareHelper.ImageShareContent content =
                            (ShareHelper.ImageShareContent)shareHelper.setImageContent(bitmap, App.getAppLabel(), currentSite.stopContent);
                    shareHelper.share(content, 1);

                }
            }
        });
        audioAttachText = findViewById(R.id._place_bt_audio_attach);


        // 评论列表
        commentPanel = findViewById(R.id._place_comment_panel);
        commentTitle = findViewById(R.id._place_bt_comment_title);
        commentCloseButton = findViewById(R.id._place_comment_bt_close);
        // Closing the panel also restores the media controls that onCommentClick hid, and it
        // dismisses the input popup.
        commentCloseButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                commentPanel.setVisibility(View.INVISIBLE);
                mediaController.setControlsShown(true);
                commentInputView.hide();
            }
        });
        commentList = findViewById(R.id._place_comment_srcoll);
        commentInputPanel = findViewById(R.id._place_comment_input);

        gotoCommentButton = findViewById(R.id._place_comment_goto);
        gotoCommentButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Parent id 0 starts a top-level comment; add_audio is false here and true for
                // browButton.
                showCommentInput(0, "", false);
            }
        });
        callUserButton = findViewById(R.id._place_comment_call_user);
        browButton = findViewById(R.id._place_comment_brow);
        browButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                showCommentInput(0, "", true);
            }
        });
        browButton.setVisibility(View.GONE);
        // The popup reports submissions to CommentInputListener, which queues them in
        // pendingComments before sending.
        commentInputView = new CommentInputPopup(this, this);
        commentInputView.setListener(new CommentInputListener());
        initCommentList();

        pendingComments = new PendingComments();

        bigMediaPanel = findViewById(R.id._place_big_media);
        bigMediaImage = findViewById(R.id._place_big_media_img);
        bigMediaPanel.setVisibility(View.INVISIBLE);
        bigMediaImage.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                bigMediaPanel.setVisibility(View.INVISIBLE);
                mediaController.setControlsShown(true);
            }
        });

        mediaController = new AudioPlayerManager();

    }



    /**
     * Releases audio playback for this activity and clears the references to both lists, their
     * adapters and the footer views.
     */
    @Override
    protected void onDestroy() {
        // 释放资源

        super.onDestroy();
        if(recyclerView != null) {
            recyclerView = null;
            siteAdapter = null;
            sites = null;
            layoutManager = null;
            footView = null;
            footText = null;
        }
        if(commentRecycler != null) {
            commentRecycler = null;
            commentAdapter = null;
            comments = null;
        }
        mediaController.release(activity);
        mediaController = null;
    }
    /**
     * A stored login time of 0 sends the user to LoginByVCActivity and stops. Dirty preferences
     * reset the place, title, audio and list so that everything reloads. Otherwise, scrolling and
     * audio resume where they were. In the last two cases, loadIfNeeded requests the place while
     * the list is empty.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(Preferences.getInstance().getLastTime() == 0)
        {
            Intent intent = new Intent(this, LoginByVCActivity.class);
            intent.putExtra(UiUtil.activeGobackKey, 1);
            startActivity(intent);
            return;
        }

        // When consumeDirty reports a change, the stored place id, last site id and address
        // replace the current ones.
        if(Preferences.getInstance().consumeDirty())
        {
            place.tripId = Preferences.getInstance().getLastPlaceId();
            minSiteId = Preferences.getInstance().getLastSiteId();
            loadMode = 0;
            navigationBar.setTitle(Preferences.getInstance().getLastAddress());

            // Stops the old place's audio before the list is cleared, so that the new place's
            // reply can start its own music.
            mediaController.release(activity);
            sites.clear();
            siteAdapter.notifyDataSetChanged();

            footView.setVisibility(View.INVISIBLE);
            // Resets the refresh and load-more state of the list. The adapter stays disabled until
            // a later scroll reaches the idle state.
            recyclerView.reset();
            siteAdapter.setEnabled(false);
        }
        else
        {
            // Undoes the scroll lock set in onLoadMore, in case the activity was left while a page
            // was loading.
            layoutManager.setScrollEnabled(true);
            mediaController.resume(activity);
        }
        loadIfNeeded();
    }
    @Override
    protected void onStop() {
        super.onStop();
        mediaController.pause(activity);
    }
    /**
     * Back first closes an open comment panel, and it leaves the activity only when the panel is
     * hidden.
     */
    @Override
    public void onBackPressed() {
        if(commentPanel.isShown())
            commentPanel.setVisibility(View.INVISIBLE);
        else
            super.onBackPressed();
    }

    /**
     * A failed request must also undo the scroll lock set by onLoadMore; otherwise the list would
     * stay frozen after a network error.
     */
    @Override
    public boolean showNetworkError(int requestId, String module, int errCode, String errInfo) {
        super.showNetworkError(requestId, module, errCode, errInfo);
        layoutManager.setScrollEnabled(true);
        return false;
    }
    /**
     * Each reply first unlocks scrolling. It is then parsed twice: once as MPResponseBase to read
     * the message type, and again as the concrete response in the matching branch. Types other
     * than the seven listed are ignored.
     */
    @Override
    public void onMessage(int request_id, String module, String  json) {
        layoutManager.setScrollEnabled(true);

        MPResponseBase package0 = JsonHelper.fromJson(json,
                MPResponseBase.class);
        if(1 == package0.getMsgType())
        {
            handleActionResult(json);
        }
        else if(12 == package0.getMsgType())
        {
            handlePlaceInfo(json);
            // loadMode is reset only after handlePlaceInfo has used it to choose between inserting
            // at the front and appending.
            loadMode = 0;
        }
        else if(20 == package0.getMsgType())
        {
            handlePraise(json);
        }
        else if(22 == package0.getMsgType())
        {
            String info;
            MPResponseCollection package1 = JsonHelper.fromJson(
                    json, MPResponseCollection.class);
            // A result of 0 is success; any other value shows the failure toast.
            if (package1.result == 0) {
                info = "收藏成功";
            } else {
                info = "收藏失败";
            }
            Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT)
                    .show();
        }
        else if(24 == package0.getMsgType())
        {
            String info;
            MPResponseFollow package1 = JsonHelper.fromJson(
                    json, MPResponseFollow.class);
            // A result of 0 marks the follow as done and tells MeActivity through followLoaded.
            // Results 21 and 20 have their own messages, and anything else is a generic failure.
            if (package1.result == 0) {
                MeActivity.followLoaded = true;
                info = "关注成功";
            } else if(21 == package1.result){
                info = "自己不能关注自己";
            }
            else if(20 == package1.result){
                info = "已关注此用户";
            }
            else {
                info = "关注失败";
            }
            Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT)
                    .show();
        }
        else if(90 == package0.getMsgType())
        {
            // handleComments merges the page. The adapter is notified here for every comment
            // reply, including an empty page.
            handleComments(json);
            commentAdapter.notifyDataSetChanged();
            commentLoadMode = 0;
        }
        else if(88 == package0.getMsgType())
        {
            handleAddComment(json);
        }
    }


    /**
     * The popup is anchored on the window's decor view. A parentId of 0 means a top-level comment;
     * otherwise it is the id of the comment being replied to.
     */
    private void showCommentInput(long parentId, String parentContent, boolean add_audio) {
        View parent = activity.getWindow().getDecorView();
        commentInputView.showReply(parentId, parentContent, add_audio, parent);
    }
    /**
     * Searches only the top-level list, so a reply can never be found as a parent. Returns null
     * when the id is not loaded.
     */
    private Category findComment(long comment_id)
    {
        for(Category category:comments)
        {
            if(category.categoryId == comment_id)
                return category;
        }
        return null;
    }
    /**
     * Requests comments of selectedSite, passing min_id as the paging cursor. A parent_id of 0
     * asks for top-level comments, while a comment id asks for its replies, as onMoreClick does.
     * Without a selected stop, nothing is sent.
     */
    private void queryComments(long parent_id, long min_id)
    {
        if(selectedSite == null) return;
        MPRequestQueryComment pack = new MPRequestQueryComment();
        pack.place_id = "" + place.tripId;
        pack.site_id = "" + selectedSite.stopId;
        pack.parent_id = "" + parent_id;
        pack.min_id = "" + min_id;
        String json = JsonHelper.toJson(pack);
        RequestManager.getInstance().enqueueGet(this, "index.html", pack.getMsgType(), json);
    }
    private class CommentItemListener implements UCCommentDataItem.Callback2
    {

        @Override
        public void onUserClick(long id) {
            // The signed-in user goes to MeActivity. Anyone else opens UserDetailsActivity, after
            // SyncState.instance is cleared.
            if(id != Preferences.getInstance().userId) {
                SyncState.instance = null;
                Intent intent = new Intent(activity, UserDetailsActivity.class);
                intent.putExtra(UiUtil.isChangeKey, 1);
                intent.putExtra(UiUtil.userIdKey, id);
                activity.startActivity(intent);
            }
            else
            {
                activity.startActivity(new Intent(activity, MeActivity.class));
            }
        }

        /**
         * Loads more replies of one comment; handleComments attaches them to that parent.
         */
        @Override
        public void onMoreClick(long comment_id, long min_id) {
            queryComments(comment_id, min_id);
        }

        @Override
        public void onCommentClick(Category entity) {
            // A reply passes the commenter's name as the parent text shown by the popup.
            showCommentInput(entity.categoryId, entity.categoryUserName, false);
        }
    }
    private class CommentInputListener implements CommentInputPopup.InputListener
    {

        @Override
        public void onCallUser() {
            // stopUserId holds the site's user_id, so this opens that user, or MeActivity when it
            // is the current user.
            if(selectedSite.stopUserId != Preferences.getInstance().userId) {
                SyncState.instance = null;
                Intent intent = new Intent(activity, UserDetailsActivity.class);
                intent.putExtra(UiUtil.isChangeKey, 1);
                intent.putExtra(UiUtil.userIdKey, selectedSite.stopUserId);
                activity.startActivity(intent);
            }
            else
            {
                activity.startActivity(new Intent(activity, MeActivity.class));
            }
        }

        /**
         * The comment is recorded before the request goes out, and its key travels as pack.index.
         * handleAddComment looks it up by the index in the reply, and on failure
         * handleActionResult removes it by ext_v. selectedSite must be set, as it is once
         * onCommentClick has opened the panel.
         */
        @Override
        public void onSubmit(long parent_id, String content) {
            int id = pendingComments.add(selectedSite.stopId, parent_id, content);
            MPRequestAddComment pack = new MPRequestAddComment();
            pack.place_id = "" + place.tripId;
            pack.site_id = "" + selectedSite.stopId;
            pack.parent_id = "" + parent_id;
            pack.index = id;
            pack.content = content;
            String json = JsonHelper.toJson(pack);
            RequestManager.getInstance().enqueueGet(activity, "index.html", pack.getMsgType(), json);
        }
    }
    /**
     * Points the right menu and currentSite at the given stop and drops pending comments of the
     * previous currentSite. It also resets the stop's comment cursor and empties the comment list.
     * currentSite must already be non-null, since its stopId is read first.
     */
    private void selectSite(Trip.Stop site)
    {
        pendingComments.removeBySite(currentSite.stopId);

        rightMenu.setSiteID(site.stopId);
        rightMenu.setSiteCreatorID(site.stopUserId);

        currentSite = site;
        // stopMaxCommentId holds the highest top-level comment id loaded for the site. Setting it to 0
        // makes the next query start from the beginning.
        site.stopMaxCommentId = 0;
        comments.clear();
        commentAdapter.notifyDataSetChanged();
    }
    /**
     * Linear search by stop id; returns null when the stop is not in the list.
     */
    private Trip.Stop findSite(long siteId)
    {
        for(int i = 0; i < sites.size(); i++)
        {
            Trip.Stop site = sites.get(i);
            if(site.stopId == siteId)
                return site;
        }
        return null;
    }
    private class PlaceInfoListener implements UCPlaceInfo.SiteActionCallback
    {

        @Override
        public void onCreatorIdClick(long id) {
            if(id != Preferences.getInstance().userId) {
                SyncState.instance = null;
                Intent intent = new Intent(activity, UserDetailsActivity.class);
                intent.putExtra(UiUtil.isChangeKey, 1);
                intent.putExtra(UiUtil.userIdKey, id);
                activity.startActivity(intent);
            }
            else
            {
                activity.startActivity(new Intent(activity, MeActivity.class));
            }
        }

        /**
         * Shows the tapped image enlarged unless the comment panel is open. The media controls
         * stay hidden until the enlarged image is tapped away.
         */
        @Override
        public void onImageClick(ImageView imageView) {
            if(commentPanel.getVisibility() == View.VISIBLE) return;
            bigMediaPanel.setVisibility(View.VISIBLE);
            bigMediaImage.setImageDrawable(imageView.getDrawable());
            mediaController.setControlsShown(false);
        }

        @Override
        public void onFollowClick(Trip.Stop stop) {
            // Following oneself is refused locally without sending a request; the follow reply
            // also has its own result 21 for this case.
            if(stop.stopUserId == Preferences.getInstance().userId)
            {
                Toast.makeText(getApplicationContext(), "自己不能关注自己", Toast.LENGTH_SHORT).show();
                return;
            }
            MPRequestFollow pack = new MPRequestFollow();
            pack.user_id = "" + stop.stopUserId;
            String json = JsonHelper.toJson(pack);
            RequestManager.getInstance().enqueueGet(activity, "index.html", pack.getMsgType(), json);
        }

        @Override
        public void onAttributeClick(Trip.Stop stop) {
            // 打开商家列表
            if(stop.stopAttribute == 0) return;
            // Opens the business list filtered by this stop's attribute, with showOkAction set to
            // 0.
            Intent intent = new Intent(activity, PlaceBusinessAdListActivity.class);
            intent.putExtra(UiUtil.placeIdKey, place.tripId);
            intent.putExtra(UiUtil.attributeKey, stop.stopAttribute);
            intent.putExtra(UiUtil.showOkAction, 0);
            activity.startActivity(intent);
        }

        /**
         * Clears the previous stop's comments, hides the media controls, shows the panel and
         * disables the stop list. It then asks for the first page of top-level comments. While the
         * panel is visible, canScrollVertically also blocks scrolling of the stop list.
         */
        @Override
        public void onCommentClick(Trip.Stop stop) {
            // 打开评论界面
            selectedSite = stop ;
            // stopMaxCommentId is reset here, so the query below always starts with min_id 0.
            stop.stopMaxCommentId = 0 ;
            comments.clear();
            commentAdapter.notifyDataSetChanged();
            mediaController.setControlsShown(false);
            commentPanel.setVisibility(View.VISIBLE);
            recyclerView.setEnabled(false);

            // 加载主评论
            commentTitle.setText(selectedSite.stopCommentCount + "条评论");
            queryComments(0, stop.stopMaxCommentId);
        }
    }
    /**
     * Merges one page of stops into sites and copies the place fields from the reply. A reply for
     * another place id sends the user to MainActivity. An empty page only shows the end-of-list
     * footer and leaves the place data untouched.
     */
    private void handlePlaceInfo(String json)
    {
        MPResponsePlaceInfo package1 = JsonHelper.fromJson(json, MPResponsePlaceInfo.class);
        if(package1.id != place.tripId)
        {
            Intent intent1 = new Intent(activity, MainActivity.class);
            activity.startActivity(intent1);
            return;
        }
        // An empty page keeps the list as it is; the footer tells the user there is nothing more
        // to load.
        if(package1.sites == null || package1.sites.size() == 0) {
            footText.setText("不要再拖了,到底了");
            footView.setVisibility(View.VISIBLE);
            siteAdapter.notifyDataSetChanged();
            return;
        }
        // Maxima shared through static fields of Trip, updated from each non-empty page.
        Trip.sharedMaxReadCount = package1.max_read_count;
        Trip.sharedMaxPraiseCount = package1.max_praise_count;

        place.tripId = package1.id;
        place.tripName = package1.name;
        place.tripMediaCount = package1.media_count;
        place.tripBgMusic = package1.bgmusic;
        place.tripAttribute = package1.attribute;
        place.tripReadCount = package1.read_count;
        place.tripPraiseCount = package1.praise_count;
        place.tripCommentCount = package1.comment_count;
        place.tripLatitude = package1.latitude;
        place.tripLongitude = package1.longitude;

        // index is the insertion point in refresh mode, so new stops keep the reply's order at the
        // head of the list.
        int index = 0;
        boolean first = true;
        for(MPResponsePlaceInfo.SiteInfo siteInfo : package1.sites)
        {
            Trip.Stop site = null;
            // A stop already in the list is updated in place, so a page that overlaps the loaded
            // stops creates no duplicates.
            for(Trip.Stop site1 : sites)
            {

                if(site1.stopId == siteInfo.id)
                {
                    site = site1;
                    break;
                }
            }
            if(site == null) {
                site = place.new Stop();
                // Refresh mode (loadMode 1) inserts at 0, 1, 2 and so on, while other modes
                // append. With sites [7, 8], a refresh reply [5, 6] gives [5, 6, 7, 8], and a
                // load-more reply [5, 6] gives [7, 8, 5, 6].
                if(1 == loadMode)
                {
                    sites.add(index, site);
                    index++;
                }
                else
                    sites.add(site);
            }
            site.stopId = siteInfo.id;
            site.stopSequenceId = siteInfo.sequence_id;
            site.stopShowStyle = siteInfo.show_style;
            site.stopMediaType = siteInfo.media_type;
            site.stopMediaLink = siteInfo.media_link;
            site.stopContent = siteInfo.txt;
            site.stopAttribute = siteInfo.attribute;
            site.stopReadCount = siteInfo.read_count;
            site.stopPraiseCount = siteInfo.praise_count;
            site.stopCommentCount = siteInfo.comment_count;
            site.stopDateTime = siteInfo.date_time;
            site.stopUserId = siteInfo.user_id;
            site.stopCreatorName = siteInfo.creator_txt;
            // The first stop of each non-empty page becomes currentSite. Because currentSite is
            // assigned before selectSite, removeBySite clears the pending comments of this same
            // stop.
            if(first)
            {
                currentSite = site;
                selectSite(site);
                first = false;
            }
            // Keeps the smallest stop id seen. Starting from minSiteId 0, page ids 12, 9 and 10
            // leave 9, which becomes the min_id of the next load-more request.
            if(0 == minSiteId || minSiteId > siteInfo.id)
                minSiteId = siteInfo.id;
        }
        footView.setVisibility(View.INVISIBLE);
        siteAdapter.notifyDataSetChanged();

        rightMenu.setPlace(place.tripName, place.tripId);
        rightMenu.setLocation(place.tripLongitude, place.tripLatitude);

        // 处理背景音频
        if(place.tripBgMusic.isEmpty())
        {
            // With no background music, its text is hidden and any audio still held is released.
            audioAttachText.setVisibility(View.INVISIBLE);
            mediaController.release(activity);
        }
        else
        {
            String url = "http://" + place.tripBgMusic;

            if(!mediaController.isLoaded(activity, url))
                mediaController.play(activity, audioAttachText, url, true);
        }
    }
    /**
     * Handles generic server results. A result claimed by handleSessionExpired ends here, listed
     * request types get a failure toast, and other types are ignored without a message.
     */
    private void handleActionResult(String json)
    {


        MPResponseServerResult pack = JsonHelper.fromJson(json,
                MPResponseServerResult.class);
        if(handleSessionExpired(pack.result)) return;

        String info = "";
        if (19 == pack.req_msg_type) {
            info = "点赞失败";
        } else if (21 == pack.req_msg_type) {
            info = "收藏失败";
        } else if (23 == pack.req_msg_type) {
            info = "关注失败";
        } else if (11 == pack.req_msg_type) {
            info = "获取数据失败";
        } else if (89 == pack.req_msg_type) {
            info = "获取评论数据失败";
        } else if (87 == pack.req_msg_type) {
            // A failed add-comment request frees its pending entry, using the key echoed back in
            // ext_v.
            pendingComments.remove(pack.ext_v);
            info = "发表评论失败";
        }
        else
            return;
        Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT)
                .show();

    }
    /**
     * A result of 0 or below counts as success and raises the stop's praise count by one locally,
     * without refetching. If the stop is no longer in the list, the method returns without a
     * toast.
     */
    private void handlePraise(String json)
    {

        MPResponsePraise pack = JsonHelper.fromJson(json,
                MPResponsePraise.class);

        String info = "";
        if (pack.result <= 0) {
            Trip.Stop site = null;
            for(Trip.Stop site1 : sites)
            {
                if(site1.stopId == pack.site_id) {
                    site = site1;
                    break;
                }
            }
            if(site == null) return;

            site.stopPraiseCount += 1;
            // Raises the shared maximum by one as well, and flags MeActivity through praiseLoaded.
            place.sharedMaxPraiseCount += 1;
            siteAdapter.notifyDataSetChanged();
            MeActivity.praiseLoaded = true;

            info = "点赞成功";
        } else {
            info = "点赞失败";
        }
        Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT)
                .show();

    }

    /**
     * Top-level comments are appended to comments, and replies are attached to their loaded
     * parent. An empty page only refreshes the title, and it shows noCommentPanel when nothing has
     * been loaded yet.
     */
    private void handleComments(String json)
    {

        MPResponseQueryComment package1 = JsonHelper.fromJson(json,
                MPResponseQueryComment.class);
        if (package1.datas == null || package1.datas.size() == 0) {
            commentTitle.setText(selectedSite.stopCommentCount + "条评论");
            if(comments.isEmpty())
                noCommentPanel.setVisibility(View.VISIBLE);
            return;
        }
        for (MPResponseQueryComment.Data data : package1.datas) {
            Category category = new Category();
            category.categoryId = data.id;
            category.placeId = data.place_id;
            category.siteId = data.site_id;
            category.parentId = data.parent_id;
            category.userId = data.user_id;
            category.categoryUserName = data.user_id_txt;
            category.categoryAvatarUrl = data.url;
            category.categoryContent = data.content;
            category.categoryDateTime = data.date_time;
            category.replyCount = data.count;
            // Replies go under their loaded parent, skipping ids already there. Replies whose
            // parent is not loaded are dropped. Replies never move stopMaxCommentId.
            if(category.parentId > 0)
            {
                Category parent = findComment(category.parentId);
                if(parent != null)
                {
                    if(parent.children == null)
                        parent.children = new ArrayList<Category>();
                    // Replies are deduplicated by id before being added; top-level comments are
                    // appended without such a check.
                    boolean isExist = false;
                    for(Category category1 : parent.children)
                    {
                        if(category1.categoryId == category.categoryId)
                        {
                            isExist = true;
                        }
                    }
                    if(!isExist)
                        parent.children.add(category);
                }
                continue;
            }
            // stopMaxCommentId keeps the highest top-level id, which is the min_id of the next page.
            if(selectedSite.stopMaxCommentId < category.categoryId)
                selectedSite.stopMaxCommentId = category.categoryId;
            // Each top-level comment of the page goes after those already loaded, in reply order.
            comments.add(category);
        }
        // Hides the footer that onLoadMore showed, once a non-empty page has arrived.
        commentFootView.setVisibility(View.INVISIBLE);
        commentFootText.setVisibility(View.INVISIBLE);

        noCommentPanel.setVisibility(View.INVISIBLE);

    }
    /**
     * Turns a successful add-comment reply into a local comment without refetching, while an id of
     * 0 means the post failed. A reply is dropped when its pending entry is gone or its stop is
     * not the one whose panel is open.
     */
    private void handleAddComment(String json)
    {

        MPResponseAddComment pack = JsonHelper.fromJson(json, MPResponseAddComment.class);
        if(0 == pack.id) {
            pendingComments.remove(pack.index);
            Toast.makeText(getApplicationContext(), "发表评论失败", Toast.LENGTH_SHORT).show();
            return;
        }
        PendingComments.PendingComment pending = pendingComments.get(pack.index);
        if(pending == null) return;
        // The user may have opened another stop's comments meanwhile, in which case the new
        // comment is not shown.
        if(pending.siteId != selectedSite.stopId) return;
        Category category = new Category();
        category.categoryId = pack.id;
        category.categoryDateTime = SystemUtils.getCurrentTime();
        category.categoryUserName = "我";
        category.categoryContent = pending.content;
        category.categoryAvatarUrl = pack.url;
        category.parentId = pending.parentId;
        category.siteId = pending.siteId;
        // A top-level comment is inserted at the head and raises its stop's cursor to the new id.
        // The visible count also rises by one, so a count of 4 shows as 5条评论, and the list then
        // scrolls to the top.
        if(0 == category.parentId)
        {
            Trip.Stop site = findSite(pending.siteId);
            if(site == null) return;
            if(site.stopMaxCommentId < category.categoryId)
                site.stopMaxCommentId = category.categoryId;
            comments.add(0, category);
            selectedSite.stopCommentCount += 1;
            commentTitle.setText(selectedSite.stopCommentCount + "条评论");
            commentList.smoothScrollToPosition(0);
        }
        else
        {
            // A reply is shown only when its parent is loaded as a top-level comment.
            Category parent = findComment(category.parentId);
            if(parent != null)
            {
                if (parent.children == null)
                    parent.children = new ArrayList<Category>();
                parent.children.add(category);
            }
        }
        commentAdapter.notifyDataSetChanged();
        commentFootView.setVisibility(View.INVISIBLE);
        commentFootText.setVisibility(View.INVISIBLE);

        // The pending entry is removed only after the comment has been placed.
        pendingComments.remove(pack.index);


        noCommentPanel.setVisibility(View.INVISIBLE);

    }
    // 返回可见高度最大的条目位置
    private int findMostVisiblePosition()
    {
        // Walks the visible children and returns the position whose on-screen rectangle is
        // tallest, keeping the earlier one on a tie. For first 4, last 6 and visible heights 120,
        // 400 and 80, it returns 5. Without child views it returns the first visible position, and
        // a negative value becomes 0.
        int index = layoutManager.findFirstVisibleItemPosition();
        int lastIndex = layoutManager.findLastVisibleItemPosition();
        int firstVisibleShoot = index;
        int i = 0;
        int firstIndex = index;
        int visibleHeight = 0;
        while (i <= (lastIndex - firstVisibleShoot))
        {
            View view = layoutManager.getChildAt(i);
            if(view != null) {
                int rootLocation[] = new int[2];
                view.getLocationOnScreen(rootLocation);
                Rect view1 = new Rect();
                // getLocalVisibleRect yields the part of the view that is on screen, so its height
                // is the visible height compared below.
                view.getLocalVisibleRect(view1);
                if(view1.bottom - view1.top > visibleHeight)
                {
                    firstIndex = i + index;
                    visibleHeight = view1.bottom - view1.top;
                }
            }
            i++;

        }
        if(firstIndex >= 0)
            index = firstIndex;
        else
            index = 0;
        return index;
    }
    /**
     * Sets up the comment list once. Load-more requests the next top-level page after
     * selectedSite.stopMaxCommentId and shows the footer until handleComments hides it.
     * Pull-to-refresh only completes the gesture and sends no request.
     */
    private void initCommentList()
    {
        if(commentRecycler != null) return;
        commentItemListener = new CommentItemListener();
        commentAdapter = new CommentAdapter(this);
        commentRecycler = findViewById(R.id._place_comment_srcoll);
        commentLayoutManager= new LinearLayoutManager(this);
        commentLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentRecycler.setLayoutManager(commentLayoutManager);
        commentRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                commentRecycler.refreshComplete();
                commentLoadMode = 1;
            }

            @Override
            public void onLoadMore() {
                commentRecycler.loadMoreComplete();
                commentLoadMode = 2;
                queryComments(0, selectedSite.stopMaxCommentId);
                commentFootText.setText("正在获取评论...");
                commentFootView.setVisibility(View.VISIBLE);
            }
        });


        comments = new ArrayList<Category>();
        commentAdapter.setItems(comments);
        commentAdapter.setCallback(commentItemListener);
        commentRecycler.setAdapter(commentAdapter);

        commentFootView = LayoutInflater.from(this).inflate(R.layout._recyclerview_foot, commentRecycler, false);
        commentRecycler.setFootView(commentFootView);
        commentFootText = commentFootView.findViewById(R.id._foot_txt);

    }
    /**
     * Sets up the stop list once. Its layout manager blocks scrolling while the comment panel is
     * visible. Pull-to-refresh and load-more both call requestPlace after setting loadMode, and a
     * scroll listener keeps currentSite on the most visible stop.
     */
    private void initList()
    {
        if(recyclerView != null) return;
        siteAdapter = new PlaceInfoAdapter(this);
        placeHeight = UiUtil.getScreenHeightDp() - UiUtil.sizeLarge - 104;
        siteAdapter.setShowAreaHeight(placeHeight);
        recyclerView = findViewById(R.id.place_xrecyclerviev);
        layoutManager = new CustomLinearLayoutManager(this) {
            // 评论面板显示时禁止滚动
            @Override
            public boolean canScrollVertically() {
                // When the panel is not INVISIBLE, the second branch evaluates to false, so the
                // list cannot scroll. Otherwise both the scroll lock from onLoadMore and the
                // default check apply.
                if(View.INVISIBLE == commentPanel.getVisibility())
                    return getScrollEnabled() && super.canScrollVertically();
                else
                    return View.INVISIBLE == commentPanel.getVisibility();
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                recyclerView.refreshComplete();
                // loadMode must be set before requestPlace reads it.
                loadMode = 1;
                requestPlace();
            }

            @Override
            public void onLoadMore() {
                recyclerView.loadMoreComplete();
                loadMode = 2;
                requestPlace();
                footText.setText("正在努力中...");
                footView.setVisibility(View.VISIBLE);
                // Scrolling stays locked until onMessage or showNetworkError enables it again.
                layoutManager.setScrollEnabled(false);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Item controls are disabled while the list is being dragged or is settling, and
                // they are enabled again once it is idle.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState || RecyclerView.SCROLL_STATE_SETTLING == newState) {
                    siteAdapter.setEnabled(false);
                } else if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    siteAdapter.setEnabled(true);
                }


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 滚动方向:向上 dy < 0
                if (dy < 0) {
                    scrollDirection = 2;
                }
                // 滚动方向:向下 dy > 0
                else if (dy > 0) {
                    scrollDirection = 1;
                } else {
                    scrollDirection = 0;
                }
                if (sites.size() == 0) {
                    return;
                }
                if(commentPanel.getVisibility() == View.VISIBLE)
                    return;
                // Stop selection follows scrolling only while the comment panel is hidden.
                int index = findMostVisiblePosition();
                // Position 0 is skipped, and position p maps to sites[p - 1], so position 3
                // selects the third stop.
                if(index <= 0 || index > sites.size()) return;
                Trip.Stop site = sites.get(index - 1);
                selectSite(site);

            }
        });
        sites = new ArrayList<Trip.Stop>();
        siteAdapter.setItems(sites);
        siteAdapter.setCallback(new PlaceInfoListener());
        recyclerView.setAdapter(siteAdapter);

        footView = LayoutInflater.from(this).inflate(R.layout._recyclerview_foot, recyclerView, false);
        recyclerView.setFootView(footView);
        footText = footView.findViewById(R.id._foot_txt);


    }
    /**
     * Requests the place only while the list is empty, so returning from another screen with stops
     * loaded does not refetch.
     */
    private void loadIfNeeded() {
        if (loading) return;
        if (sites.size() > 0) {
            return;
        }
        requestPlace();
    }
    /**
     * In refresh mode, it sends is_refresh 1 with the first stop's id as min_id, and it sends
     * nothing when the list is empty. Other modes send is_refresh 0 with minSiteId. With a first
     * stop of 40 and a minSiteId of 31, refresh sends min_id 40 and load-more sends 31.
     */
    private void requestPlace() {
        MPRequestPlace pack = new MPRequestPlace();
        pack.place_id = "" + place.tripId;
        String minId;
        if(1 == loadMode)
        {
            if(sites.size() == 0) return;
            pack.is_refresh = 1;
            minId = "" + sites.get(0).stopId;
        }
        else
        {
            pack.is_refresh = 0;
            minId = "" + minSiteId;
        }
        pack.min_id = minId;
        String json = JsonHelper.toJson(pack);
        RequestManager.getInstance().enqueueGet(this, "index.html", pack.getMsgType(), json);
    }
}
