/*
 * Shows one selected site record with its comment thread, filling the screen in stages. Before the
 * activity resumes, a caller must set the static siteSummary or siteDetail, or it finishes at
 * once. onResume builds siteDetail from the summary, shows it, and requests full details; the type
 * 128 reply overwrites siteDetail and redraws. Comments are requested by loadComments and return
 * through onMessage as type 90. handleComments then puts top-level comments in the shared comments
 * list, nests replies under their parents, and notifies the adapter, so initCommentList must have
 * run in onCreate first.
 */
package com.ny.zw.ny;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.app.control.UCCommentDataItem;
import com.app.control.UCNavigationBar;
import com.app.control.UCSiteReleaseItem;
import com.ny.zw.ny.model.Category;
import com.ny.zw.ny.model.Payment;
import com.ny.zw.ny.model.SiteData;
import com.ny.zw.ny.net_msg.MPRequestQueryComment;
import com.ny.zw.ny.net_msg.MPRequestSiteDetails;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseQueryComment;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.ny.zw.ny.net_msg.MPResponseSiteDetails;
import com.app.network.system.BaseActivity;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;

import java.util.ArrayList;

/**
 * 功能:
 * 对一个选中的某个站点详细信息，查看它的所有评论信息；
 */

public class SiteDetailsActivity extends BaseActivity {
    /**
     * Static so another screen can hand over the chosen record; onDestroy clears both unless the
     * activity is only being recreated for a configuration change.
     */
    public static Payment siteSummary = null;
    /**
     * The full record shown and used for every request; onResume builds it from siteSummary when
     * it is null, and handleSiteDetails later fills the remaining fields.
     */
    public static SiteData siteDetail = null;

    private UCNavigationBar navigationBar = null;
    private UCSiteReleaseItem releaseItem = null;

    // 评论列表
    private LinearLayout commentListPanel = null;
    // 点开一个已有的数据
    private RelativeLayout bigPanel = null;
    private ImageView bigImage = null; // 显示大图
    /**
     * Sent as min_id for top-level requests; only comments with parentId <= 0 raise it, e.g.
     * top-level ids 5, 9, 7 leave it at 9.
     */
    public long maxCommentId = 0; // 现在看到评论的最大ID号

    // 评论列表可以滚动
    private XRecyclerView commentList = null;
    private LinearLayoutManager layoutManager = null; // 显示的方位与样式
    /**
     * 加载更多：footview
     */
    private View footView = null;
    private TextView footText = null;
    private int commentPageIndex = 0;
    private int retryCount = 0;
    private int lastErrorCode = 0;
    private int loadMode = 0; // 0当前未处于加载模式，1：刷新模式，2：加载更多
    private CommentAdapter commentAdapter = null;
    private ArrayList<Category> comments = null;

    /**
     * Only onMoreClick acts, asking for the replies under parentId from minId; user and comment
     * clicks do nothing.
     */
    private class CommentItemListener implements UCCommentDataItem.Callback2 {
        @Override
        public void onUserClick(long userId) {

        }

        @Override
        public void onMoreClick(long parentId, long minId) {
            loadComments(parentId, minId);
        }
        @Override
        public void onCommentClick(Category c) {

        }
    }

    /**
     * Linear search over top-level comments only, since replies live in each parent's children
     * list; returns null when no match, such as a reply whose parent has not been loaded.
     */
    private Category findComment(long commentId) {
        for (Category c : comments) {
            if (c.categoryId == commentId) return c;
        }
        return null;
    }

    /**
     * 拉取评论
     */
    private void loadComments(long parentId, long childId) {
        // Every id is sent as a string made by concatenation with "", e.g. placeId 12 becomes
        // "12"; siteDetail must already be non-null here.
        MPRequestQueryComment queryComment = new MPRequestQueryComment();
        queryComment.place_id = "" + siteDetail.placeId;
        queryComment.site_id = "" + siteDetail.siteId;
        queryComment.parent_id = "" + parentId;
        queryComment.min_id = "" + childId;
        String content = JsonHelper.toJson(queryComment);
        // The reply arrives later through onMessage, which dispatches it by message type rather
        // than by request.
        RequestManager.getInstance().enqueueGet(this,
                "index.html",
                queryComment.getMsgType(),
                content);
    }

    /**
     * If handleSessionExpired returns true, the result is handled there. Otherwise a toast is picked
     * by req_msg_type, and other types pass silently.
     */
    private void handleError(String json) {
        MPResponseServerResult response = JsonHelper.fromJson(json, MPResponseServerResult.class);
        if (handleSessionExpired(response.result)) return;
        switch (response.req_msg_type) {
            case 127:
                Toast.makeText(getApplicationContext(), "请求数据失败", Toast.LENGTH_LONG).show();
                break;
            case 89:
                Toast.makeText(getApplicationContext(), "获取评论数据失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void handleSiteDetails(String json) {
        MPResponseSiteDetails siteDetails = JsonHelper.fromJson(json, MPResponseSiteDetails.class);
        // Fields are copied one by one; siteId is not in the copy, so the id used for the request
        // stays on siteDetail.
        siteDetail.placeId = siteDetails.place_id;
        siteDetail.placeName = siteDetails.name;
        siteDetail.sequenceId = siteDetails.sequence_id;
        siteDetail.mediaLink = siteDetails.media_link;
        siteDetail.showStyle = siteDetails.show_style;
        siteDetail.mediaType = siteDetails.media_type;
        siteDetail.content = siteDetails.txt;
        siteDetail.attribute = siteDetails.attribute;
        siteDetail.dateTime = siteDetails.date_time;
        siteDetail.praiseCount = siteDetails.praise_count;
        siteDetail.commentCount = siteDetails.comment_count;
        siteDetail.collectionCount = siteDetails.collection_count;
        refreshSiteView(); // 更新界面
    }

    /**
     * Runs only after initCommentList, because it uses the list, foot view and adapter that method
     * creates.
     */
    private void handleComments(String json) {
        MPResponseQueryComment queryComment = JsonHelper.fromJson(json, MPResponseQueryComment.class);
        // A null or empty batch means there is nothing more, handled in the else branch below.
        if (queryComment.datas != null && queryComment.datas.size() != 0) {
            for (MPResponseQueryComment.Data pcData : queryComment.datas) {
                Category c = new Category();
                c.categoryId = pcData.id;
                // Reused Category fields hold comment data. parentId carries parent_id, and it
                // decides below whether this is a reply.
                c.placeId = pcData.place_id;
                c.siteId = pcData.site_id;
                c.parentId = pcData.parent_id;
                c.userId = pcData.user_id;

                c.categoryUserName = pcData.user_id_txt;
                c.categoryAvatarUrl = pcData.url;
                c.categoryContent = pcData.content;
                c.categoryDateTime = pcData.date_time;
                c.replyCount = pcData.count;
                // A positive parentId marks a reply; replies whose parent is not among the loaded
                // top-level comments are dropped without notice.
                if (c.parentId > 0) {
                    Category parent = findComment(c.parentId);
                    if (parent != null) {
                        if (parent.children == null)
                            parent.children = new ArrayList<>();
                        // Duplicate check by id, so fetching the same replies again through
                        // onMoreClick does not add them twice; top-level comments are appended
                        // without such a check.
                        boolean flag = false;
                        for (Category _c : parent.children) {
                            if(_c.categoryId == c.categoryId) flag = true;
                        }
                        if(!flag) parent.children.add(c);
                    }
                } else {
                    if (maxCommentId < c.categoryId)
                        maxCommentId = c.categoryId;
                    comments.add(c);
                }

            }

            // A non-empty batch hides the footer that onLoadMore showed with its loading text.
            footView.setVisibility(View.INVISIBLE);
            footText.setVisibility(View.INVISIBLE);
            commentListPanel.setVisibility(View.VISIBLE);
            commentAdapter.notifyDataSetChanged();
        } else {
            // An empty reply with nothing loaded hides the whole comment panel; otherwise the
            // footer stays and shows the end-of-list text.
            if (comments.isEmpty()) { // 一个评论都没有
                commentListPanel.setVisibility(View.INVISIBLE);
                footView.setVisibility(View.INVISIBLE);
            } else {
                footText.setVisibility(View.VISIBLE);
                footText.setText("不要再拖了,到底了");
            }
        } // 没有更多评论了
    }

    private void initCommentList() {
        // Guard so the list, adapter, footer and comments list are built only once.
        if (commentList != null) return;

        commentAdapter = new CommentAdapter(this);

        commentList = findViewById(R.id.site_details_comment_list);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentList.setLayoutManager(layoutManager);
        // onRefresh only ends the refresh animation and reloads nothing; onLoadMore ends its
        // animation at once, then requests the next top-level batch from maxCommentId and shows
        // the footer until handleComments answers.
        commentList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                commentList.refreshComplete();
                loadMode = 1;
            }
            @Override
            public void onLoadMore() {
                commentList.loadMoreComplete();
                loadMode = 2;
                // 加载更多评论
                loadComments(0, maxCommentId);
                footText.setText("正在获取评论...");
                footView.setVisibility(View.VISIBLE);
            }
        });

        // handleComments adds to this list and then calls notifyDataSetChanged on the adapter it
        // is handed to here.
        comments = new ArrayList<>();
        commentAdapter.setItems(comments);
        commentAdapter.setCallback(new CommentItemListener());
        commentList.setAdapter(commentAdapter);
        // Inflated with the list as parent but not attached, so layout params come from the list
        // while setFootView decides its placement.
        footView = LayoutInflater.from(this).inflate(R.layout._recyclerview_foot, commentList, false);
        commentList.setFootView(footView);
        footText = footView.findViewById(R.id._foot_txt);
    }

    private void querySiteDetails() {
        MPRequestSiteDetails requestSiteDetails = new MPRequestSiteDetails();
        // Only the site id is sent; the reply is handled by handleSiteDetails.
        requestSiteDetails.id = "" + siteDetail.siteId;
        String content = JsonHelper.toJson(requestSiteDetails);
        RequestManager.getInstance().enqueueGet(activity,
                "index.html",
                requestSiteDetails.getMsgType(),
                content);
    }

    private void refreshSiteView() {
        releaseItem.setData(siteDetail);
    }

    @Override
    public void onMessage(int resultCode, final String extend, String response) {
        MPResponseBase responseBase = JsonHelper.fromJson(response, MPResponseBase.class);
        // Type 128 carries site details, 90 comments and 1 errors; any other type is ignored.
        switch (responseBase.getMsgType()) {
            case 128:
                handleSiteDetails(response);
                break;
            case 90:
                handleComments(response);
                break;
            case 1:
                handleError(response);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the enlarged image; only when it is hidden does back leave the screen.
        if (bigPanel.getVisibility() == View.VISIBLE) {
            bigPanel.setVisibility(View.INVISIBLE);
        } else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_details);
        navigationBar = findViewById(R.id._site_details_navigation_bar);
        navigationBar.showBackButton();

        releaseItem = findViewById(R.id.site_details_composition);
        commentListPanel = findViewById(R.id.site_details_comment_list_panel);

        // The callback runs only on clicks, after bigImage and bigPanel below are assigned;
        // onPraiseClick shows the passed image enlarged and onCommentClick fetches top-level
        // comments from maxCommentId.
        releaseItem.setCallback(new UCSiteReleaseItem.Callback2(){
            @Override
            public void onItemClick(SiteData d) {

            }
            @Override
            public void onPraiseClick(SiteData d, Drawable image) {
                bigImage.setImageDrawable(image);
                bigPanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCommentClick(SiteData d, Drawable image) {
                loadComments(0, maxCommentId);
            }
        });
        bigPanel = findViewById(R.id.site_details_big_panel);
        bigImage = findViewById(R.id.site_details_big_image);
        bigPanel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                bigPanel.setVisibility(View.INVISIBLE);
            }
        });

        // Must run here, before any comment reply can reach handleComments.
        initCommentList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On a configuration change the statics are kept so the recreated activity resumes with
        // the same record.
        if (!isChangingConfigurations()) {
            siteDetail = null;
            siteSummary = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With neither record set there is nothing to show, so the screen closes.
        if (siteSummary == null && siteDetail == null) {
            this.finish();
        } else if (siteDetail == null) {
            siteDetail = new SiteData();
            siteDetail.siteId = siteSummary.paymentSiteId;
            siteDetail.placeId = siteSummary.paymentPlaceId;
            siteDetail.mediaLink = siteSummary.paymentMediaLink;
            siteDetail.placeName = siteSummary.paymentPlaceName;
            siteDetail.content = siteSummary.paymentContent;
            releaseItem.setData(siteDetail); // 用已有的数据先显示界面
            querySiteDetails();
        } else {
            // A record already exists, e.g. when returning to this screen, so it is redrawn and
            // top-level comments are fetched from maxCommentId.
            refreshSiteView();
            loadComments(0, maxCommentId);
        }
    }
}
