/*
 * Shows a paged list of search results for one search type inside a host activity, and opens the
 * matching detail screen when a result is tapped. setup must be called first. It stores the
 * activity and root view, creates six zeroed cursors in maxValues, and builds the list. Showing
 * the page with an empty list, or pulling to load more, sends a search request. Replies arrive
 * through onMessage, which handles them only while the page is shown and appends each result as a
 * Ticket. reset clears results and cursors for a fresh search, and release drops the list
 * references.
 */
package com.app.control;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ny.zw.ny.ActiveDetailsActivity;
import com.ny.zw.ny.MeActivity;
import com.ny.zw.ny.PlaceActivity;
import com.ny.zw.ny.R;
import com.ny.zw.ny.TeamDetailsActivity;
import com.ny.zw.ny.UserDetailsActivity;
import com.ny.zw.ny.model.NearbyPlace;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.SyncState;
import com.ny.zw.ny.model.Ticket;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.net_msg.MPRequestQuerySearchResult;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseSearchResult;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.app.network.system.BaseActivity;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;

import java.util.ArrayList;

/**
 * 搜索结果页面
 */

public abstract class SearchPage
{
    protected Context context = null;
    protected BaseActivity activity = null;
    //页面的根view
    protected View rootView = null;
    //结果视图
    private XRecyclerView resultList = null;
    private LinearLayoutManager layoutManager = null;

    //列表的底部视图
    private View footView = null;
    private TextView footText = null;

    //加载状态
    private int loadState = 0;

    //数据适配器
    private SearchResultAdapter adapter = null;
    //数据
    private ArrayList<Ticket> items = null;

    //是否显示
    protected boolean shown = false;
    //搜索的类型
    protected int searchType = 0;
    //最大值
    protected ArrayList<Long> maxValues = null;
    //上一次的消息类型
    protected int lastMsgType = 0;

    public SearchPage(Context cxt)
    {
        context = cxt;
    }

    //设置数据显示
    private void setupList(int listId)
    {
        // A second call reuses the list, adapter and items that are already built.
        if (resultList != null)
            return;

        // Relies on activity, which setup assigns before it calls here.
        adapter = new SearchResultAdapter(activity);

        adapter.setItemCallback(new UCSearchResultItem.ResultClickCallback() {
            @Override
            public void onResultClick(Ticket item) {
                SearchPage.this.openItem(item);
            }
        });

        resultList = activity.findViewById(listId);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultList.setLayoutManager(layoutManager);

        resultList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh only ends the pull animation and records state 1; it does not clear or
                // refetch the list.
                resultList.refreshComplete();
                loadState = 1;
            }

            @Override
            public void onLoadMore() {
                // Load-more ends its spinner at once, records state 2 and shows the footer text
                // while the next page is requested with the current cursor. The results are
                // appended later in handleSearchResult.
                resultList.loadMoreComplete();
                loadState = 2;

                requestSearch();
                footText.setText("正在努力中...");
                footView.setVisibility(View.VISIBLE);
            }
        });

        // The same list object is handed to the adapter, so later items.add and items.clear calls
        // appear after notifyDataSetChanged.
        items = new ArrayList<Ticket>();
        adapter.setResults(items);
        resultList.setAdapter(adapter);

        // footView and footText are created after the listener is registered but before any
        // callback can use them, since the callbacks come from user scrolling.
        footView = LayoutInflater.from(activity).inflate(R.layout._recyclerview_foot,resultList,false);
        resultList.setFootView(footView);
        footText = footView.findViewById(R.id._foot_txt);
    }

    private void handleSearchResult(String msg)
    {
        // A batch with null datas leaves items and cursors untouched and only changes the footer
        // text: "nothing found" when the list is empty, "reached the end" otherwise.
        MPResponseSearchResult i = JsonHelper.fromJson(msg,MPResponseSearchResult.class);
        //检查是否有结果
        if (i.datas == null)
        {
            //需要看现有列表是否有数据
            if (items.size() == 0)
            {
                footText.setText("没有搜索到相关数据");
            }
            else
            {
                footText.setText("不要再拖了,到底了");
            }

            return;
        }

        // Result fields are stored by position: type to ticketType, id to ticketId, place_id
        // to ticketPlaceId, theme to ticketTheme, content to ticketContent, url to ticketImage. openItem
        // reads them back the same way.
        for (MPResponseSearchResult.Data data : i.datas)
        {
            Ticket ticket = new Ticket();

            ticket.ticketType = data.type;
            ticket.ticketId = data.id;
            ticket.ticketPlaceId = data.place_id;
            //主题
            ticket.ticketTheme = data.theme;
            ticket.ticketContent = data.content;
            ticket.ticketImage = data.url;

            items.add(ticket);
        }

        // The footer is hidden only after a non-empty batch has been appended.
        adapter.notifyDataSetChanged();
        footView.setVisibility(View.INVISIBLE);
        //记录获取到的最大值
        Long value = new Long(i.max_value);
        // Advances the cursor for the reply's own type, which must be 0 to 5. For example, a type
        // 2 reply with max_value 57 sets maxValues[2] to 57, so the next type 2 request sends
        // "57".
        maxValues.set(i.type,value);
    }

    protected void requestSearch()
    {
        // Cancels the requests RequestManager holds for this activity before queuing the new one.
        RequestManager.getInstance().cancelFor(activity);
        MPRequestQuerySearchResult msg = new MPRequestQuerySearchResult();
        // searchType indexes maxValues, so it must be 0 to 5. The cursor is sent as decimal text,
        // "0" after setup or reset.
        msg.max_value = "" + maxValues.get(searchType).longValue();
        msg.type = searchType;

        String jsonMessage = JsonHelper.toJson(msg);
        RequestManager.getInstance().enqueueGet(activity,"index.html",msg.getMsgType(),jsonMessage);
        //类型1时同时查询类型2
        if (1 == searchType)
        {
            // Type 1 searches also request type 2 with type 2's own cursor; each reply that comes
            // back as message type 72 is appended to the same list.
            msg = new MPRequestQuerySearchResult();
            msg.max_value = "" + maxValues.get(2).longValue();
            msg.type = 2;
            jsonMessage = JsonHelper.toJson(msg);
            RequestManager.getInstance().enqueueGet(activity,"index.html",msg.getMsgType(),jsonMessage);
        }
    }

    public void setup(int type,BaseActivity act,View root,int listId)
    {
        searchType = type;
        activity = act;
        rootView = root;

        // Six cursors, indices 0 to 5, each set to 0; they are rebuilt on every setup call even
        // when the list already exists.
        maxValues = new ArrayList<Long>();
        for (int i = 0;i < 6;++i)
            maxValues.add(new Long(0));
        setupList(listId);
    }

    protected void openItem(Ticket ticket)
    {
        Intent intent = null;

        // 1 and 2 store a location and open the place screen; type 1 stores 0 where type 2 stores
        // ticketId. 3 opens an active, 4 a team, 5 a user. Any other type does nothing.
        if (1 == ticket.ticketType || 2 == ticket.ticketType)
        {
            //存储标注点
            if (1 == ticket.ticketType)
                Preferences.getInstance().setLastLocation(ticket.ticketPlaceId,0,ticket.ticketTheme);
            else
                Preferences.getInstance().setLastLocation(ticket.ticketPlaceId,ticket.ticketId,ticket.ticketTheme);

            // The intent carries no extras, so the chosen location is handed over only through the
            // Preferences value stored above. SINGLE_TOP reuses the place screen if it is already
            // at the top of the task.
            intent = new Intent(activity, PlaceActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
        else if (4 == ticket.ticketType)
        {
            intent = new Intent(activity, TeamDetailsActivity.class);
            intent.putExtra(UiUtil.isChangeKey,1);
            intent.putExtra(UiUtil.teamIdKey,ticket.ticketId);
            activity.startActivity(intent);
        }
        else if (3 == ticket.ticketType)
        {
            // Clears the shared NearbyPlace instance before the active details screen opens.
            NearbyPlace.instance = null;

            intent = new Intent(activity, ActiveDetailsActivity.class);
            intent.putExtra(UiUtil.isChangeKey,1);
            intent.putExtra(UiUtil.activeIdKey,ticket.ticketId);
            activity.startActivity(intent);
        }
        else if (5 == ticket.ticketType)
        {
            // Tapping one's own user result opens MeActivity with no extras instead of the user
            // details screen.
            if (Preferences.getInstance().userId == ticket.ticketId)
            {
                intent = new Intent(activity,MeActivity.class);
                activity.startActivity(intent);
                return;
            }

            // Clears the shared SyncState instance before another user's details open.
            SyncState.instance = null;

            intent = new Intent(activity,UserDetailsActivity.class);
            intent.putExtra(UiUtil.isChangeKey,1);
            intent.putExtra(UiUtil.userIdKey,ticket.ticketId);
            activity.startActivity(intent);
        }
    }

    public void setShown(boolean showIt)
    {
        // Repeated calls with the same value do nothing, so showing a page that is already shown
        // does not search again.
        if (shown == showIt)
            return;
        shown = showIt;
        if (shown)
        {
            // Only a showing with no results triggers a search. Hiding keeps results and cursors,
            // so showing again redisplays them without a request.
            rootView.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.VISIBLE);

            if (items.size() == 0)
                requestSearch();
        }
        else
        {
            rootView.setVisibility(View.INVISIBLE);
            resultList.setVisibility(View.INVISIBLE);
        }
    }

    public boolean onMessage(String msg)
    {
        // A hidden page returns false without parsing, leaving the message unconsumed.
        if (!shown)
            return false;

        MPResponseBase base = JsonHelper.fromJson(msg,MPResponseBase.class);
        // Records the type of each message parsed while shown, whether it is handled or not.
        lastMsgType = base.getMsgType();

        // Type 1 replies go to handleError and its result is returned. Type 72 replies are
        // appended and always consumed, and any other type returns false.
        if (1 == lastMsgType)
        {
            return handleError(msg);
        }

        if (72 == lastMsgType)
        {
            this.handleSearchResult(msg);
            return true;
        }

        return false;
    }
    //重置
    public void reset()
    {
        // Setting shown to false first means the next setShown(true) is not skipped. With items
        // now empty, that call searches again from cursor 0.
        shown = false;
        items.clear();
        adapter.notifyDataSetChanged();
        resultList.setVisibility(View.INVISIBLE);
        rootView.setVisibility(View.INVISIBLE);

        for (int i = 0;i < 6;++i)
            maxValues.set(i,new Long(0));
    }
    //处理错误消息
    protected boolean handleError(String msg)
    {
        MPResponseServerResult r = JsonHelper.fromJson(msg,MPResponseServerResult.class);
        // Only a reply whose req_msg_type is 71 shows the long failure toast and counts as
        // handled; other server results return false.
        if (71 == r.req_msg_type)
        {
            Toast.makeText(activity.getApplicationContext(),"获取搜索数据失败",Toast.LENGTH_LONG).show();
            return true;
        }

        return false;
    }
    //释放资源
    public void release()
    {
        // After release the page must not be shown, reset or given results, since those steps use
        // adapter, items and resultList.
        if (resultList != null)
        {
            adapter = null;
            items = null;
            resultList = null;
        }
    }
}
