/*
 * Lets the user build a list of entries for the current place, each with a media file, optional
 * text and attribute bits, then reorder or delete them and finally release the whole list. Every
 * server call goes through RequestManager, and every reply comes back to onMessage, which reads
 * the base message type and passes the raw content to one handler for each of six reply types.
 * Each handler edits siteList, tells the adapter, and updates the empty hint and the release
 * action. onCreate binds all views and calls initList before onResume runs, because the handlers
 * need siteList, adapter and footView to exist. placeId comes from Preferences and is checked
 * again on each resume; a new place clears the list and starts a fresh query.
 */
package com.ny.zw.ny;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.app.control.UCMainTooBar;
import com.app.control.UCNavigationBar;
import com.app.control.UCOnlookers;
import com.ny.zw.ny.model.Order;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.net_msg.MPRequestChangeEditSiteOrder;
import com.ny.zw.ny.net_msg.MPRequestDelEditSite;
import com.ny.zw.ny.net_msg.MPRequestQueryEditSite;
import com.ny.zw.ny.net_msg.MPRequestReleaseEditSite;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseChangeEditSiteOrder;
import com.ny.zw.ny.net_msg.MPResponseDelEditSite;
import com.ny.zw.ny.net_msg.MPResponseQueryEditSite;
import com.ny.zw.ny.net_msg.MPResponseReleaseEditSite;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.ny.zw.ny.net_msg.MPResponseUploadSite;
import com.app.network.system.ActivityStack;
import com.app.network.system.BaseActivity;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;
import com.app.network.system.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

//围观
public class OnlookersActivity extends BaseActivity
{
    /**
     * Right slot 0 is the release action; setEditMode and setReleaseEnabled both switch whether it
     * can be clicked.
     */
    private UCNavigationBar navigationBar = null;    //顶部导航栏

    private LinearLayout bigMediaLayout = null;        //显示大图Layout
    private ImageView bigMediaImage = null;            //显示大图Image

    /**
     * Shown or hidden by updateEmptyView from the list size, and also by the query handler when a
     * reply is empty.
     */
    private LinearLayout notDataLayout = null;        //新建数据时，提示图layout

    private RelativeLayout editLayout = null;            //编辑layout
    private RelativeLayout editButtonLayout = null;    //编辑按钮layout

    private CheckBox attr1Check = null;
    private CheckBox attr2Check = null;
    private CheckBox attr4Check = null;
    private CheckBox attr8Check = null;

    private ImageView editMediaImage = null;        //编辑时的媒体图片
    private LinearLayout addMediaButton = null;	    //添加媒体按钮

    private TextView submitButton = null;           //提交按钮
    private TextView deleteButton = null;           //删除按钮
    private EditText contentEdit = null;            //文本编辑

    private TextView contentPreview = null;         //文本预览
    private TextView charCountText = null;          //字数说明


    /**
     * A non-null value also tells initList that the list was already built, so it is not built
     * twice.
     */
    private XRecyclerView recyclerView = null;
    private LinearLayoutManager layoutManager = null;
    /**
     * Footer row that shows progress text during load-more and end-of-list text when a query
     * returns nothing new.
     */
    private View footView = null;
    private TextView footText = null;

    private int loadState = 0;
    private OnlookersAdapter adapter = null;


    //数据
    private ArrayList<Order> siteList = null;

    //监听
    private UCOnlookers.OnlookersCallback itemListener = null;

    //数据
    private long placeId = 0;
    private long placeFlag = 0;
    /**
     * Rebuilt from zero on each submit as the OR of the checked boxes; for example, boxes 1 and 4
     * checked gives 5.
     */
    private int attributeFlags = 0;

    /**
     * Limits the swipe-to-delete hint toast to the first query reply that brings rows.
     */
    private boolean firstRun = true;

    //onActivityResult
    private String pendingMediaPath;

    //checkedChange 监听
    private AttributeCheckListener attrListener = null;

    /**
     * Built on the first picker open and stored in the static
     * PlaceBusinessAdListActivity.resultCallback, so the picker activity reports back through this
     * one object.
     */
    private PlaceBusinessAdListActivity.ResultCallback adListListener = null;

    //是否需要刷新
    private boolean needsRefresh = true;

    /**
     *  相关操作
     */
    private class ItemActionListener  implements UCOnlookers.OnlookersCallback
    {
        /**
         * A tap on a row closes the editor and its keyboard.
         */
        @Override
        public void onLayoutClick()
        {
            setEditMode(false);
        }

        /**
         * Only the request is sent here; the row stays in siteList until handleDeleteResponse
         * removes it by the id echoed in the reply.
         */
        @Override
        public void onDeleteClick(long id)
        {
            MPRequestDelEditSite request = new MPRequestDelEditSite();

            request.id = "" + id;

            String content = JsonHelper.toJson(request);
            RequestManager.getInstance().enqueueGet(activity, "index.html", request.getMsgType(), content);

            //设置不能提交
            setSubmitEnabled(false);
        }

        /**
         * Finds the row and the row above it and hands both ids and sequences to swapOrder.
         * Example: rows a(10), b(20), c(30); up on c gives order1 30, idOrder2 b, order2 20. If
         * the id is not found, idOrder2 stays 0 and swapOrder rejects the move.
         */
        @Override
        public void onUpClick(long id)
        {

            //保存当前和上一个的顺序
            int order1 = 0;
            long idOrder2 = 0L; int order2 = 0;


            //查找ID
            int size = siteList.size();
            for (int index = 0;  index < size;  index++)
            {
                Order order = siteList.get(index);
                if (order.orderId == id)
                {
                    order1 = order.orderSequence;

                    // The top row has nothing above it, so id2 is left at 0 and swapOrder shows
                    // the failure toast instead of sending.
                    if (0 == index)
                    {
                        idOrder2 = 0L; order2 = 0;
                    }
                    else
                    {
                        Order frontOrder = siteList.get(index - 1);
                        idOrder2 = frontOrder.orderId; order2 = frontOrder.orderSequence;
                    }

                    break;
                }
            }

            swapOrder(id, order1, idOrder2, order2);
        }

        /**
         * Mirror of onUpClick that pairs the row with the one below it; the last row and an
         * unknown id both leave idOrder2 at 0.
         */
        @Override
        public void onDownClick(long id)
        {
            //保存当前和下一个的顺序
            int order1 = 0;
            long idOrder2 = 0L; int order2 = 0;


            //查找ID
            int size = siteList.size();
            for (int index = 0;  index < size;  index++)
            {
                Order order = siteList.get(index);
                if (order.orderId == id)
                {
                    order1 = order.orderSequence;

                    // The last row has nothing below it, so the move is refused the same way as
                    // moving the top row up.
                    if (size - 1 == index)
                    {
                        idOrder2 = 0L; order2 = 0;
                    }
                    else
                    {
                        Order backOrder = siteList.get(index + 1);
                        idOrder2 = backOrder.orderId; order2 = backOrder.orderSequence;
                    }

                    break;
                }
            }

            swapOrder(id, order1, idOrder2, order2);
        }

        //交换ID
        private void swapOrder(long id1, int order1, long id2, int order2)
        {
            // A zero id2 means there was no neighbour or the id was not found; the same id twice
            // would swap a row with itself.
            if (0 == id2 || id1 == id2)
            {
                Toast.makeText(getApplicationContext(), "调整顺序失败，系统错误", Toast.LENGTH_SHORT).show();
                return;
            }

            //排序
            MPRequestChangeEditSiteOrder request = new MPRequestChangeEditSiteOrder();
            request.place_id = "" + placeId;

            request.id1 = "" + id1;
            // Each id is sent with the other row's sequence so the server swaps them. In the
            // onUpClick example, c is sent with 20 and b with 30. The local list only changes when
            // handleOrderResponse gets the reply.
            request.order1 = order2;

            request.id2 = "" + id2;
            request.order2 = order1;

            String content = JsonHelper.toJson(request);
            RequestManager.getInstance().enqueueGet(activity, "index.html", request.getMsgType(), content);
        }

    }

    //属性监听器
    private class AttributeCheckListener implements CompoundButton.OnCheckedChangeListener
    {
        /**
         * Gate that keeps the programmatic setChecked calls in the picker flow from opening the
         * picker again. A user check opens the picker and closes the gate. The picker's callback
         * then re-checks the box with the gate closed, so it is ignored, and after that it opens
         * the gate again.
         */
        private boolean acceptChanges = true;

        public void setAcceptChanges(boolean accept)
        {
            acceptChanges = accept;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b)
        {
            // Only a new check opens the picker; unchecking is ignored, so an attribute can be
            // cleared without picking anything.
            if (acceptChanges && b)
            {
                openAttributePicker((CheckBox)compoundButton);
                // Cleared after openAttributePicker returns, so its own setChecked(false) still
                // passes the gate but is dropped because b is false. While the gate is closed,
                // checks on the other boxes do not open a picker.
                acceptChanges = false;
            }
        }
    }

    //改变Edit界面样式
    private void setEditMode(boolean isEdit)
    {
        // Release is blocked while editing, and leaving edit mode makes it clickable again.
        if (isEdit)
        {
            navigationBar.setRightClickable(0, false);

            editButtonLayout.setVisibility(View.INVISIBLE);
            editLayout.setVisibility(View.VISIBLE);
            showKeyboardDelayed();
        }
        else
        {
            hideKeyboard();

            editLayout.setVisibility(View.INVISIBLE);
            editButtonLayout.setVisibility(View.VISIBLE);
            navigationBar.setRightClickable(0, true);
        }
    }

    //显示大图
    public void showBigMedia(ImageView image)
    {
        // Closes the editor first so the preview sits alone, then reuses the drawable already
        // shown in the given image instead of loading it again.
        setEditMode(false);

        bigMediaImage.setImageDrawable(image.getDrawable());
        bigMediaLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the box to bit 1, 2, 4 or 8 and unchecks it right away. The box is checked again only
     * when the picker's callback reports finish as true.
     */
    private void openAttributePicker(CheckBox checkBox)
    {
        //只处理开启的
        if (!checkBox.isChecked())
        {
            return;
        }

        //转换
        int attr = 0;
        if (checkBox == attr1Check)
        {
            attr = 1;
        }
        else if (checkBox == attr2Check)
        {
            attr = 2;
        }
        else if (checkBox == attr4Check)
        {
            attr = 4;
        }
        else
        {
            // Any box that is not one of the first three is taken as bit 8.
            attr = 8;
        }

        //处理结果
        checkBox.setChecked(false);
        // The callback is created once and reused by every later picker launch.
        if (null == adListListener)
        {
            adListListener = new PlaceBusinessAdListActivity.ResultCallback()
            {
                @Override
                public void onResult(int attr, boolean finish)
                {
                    // The attr reported back picks which box to set; any other value leaves all
                    // boxes as they are but still opens the gate again.
                    if (1 == attr)
                    {
                        attr1Check.setChecked(finish);
                    }
                    else if (2 == attr)
                    {
                        attr2Check.setChecked(finish);
                    }
                    else if (4 == attr)
                    {
                        attr4Check.setChecked(finish);
                    }
                    else if (8 == attr)
                    {
                        attr8Check.setChecked(finish);
                    }

                    //接收修改
                    attrListener.setAcceptChanges(true);
                }
            };

            PlaceBusinessAdListActivity.resultCallback = adListListener;
        }

        Intent intent = new Intent(this, PlaceBusinessAdListActivity.class);
        intent.putExtra(UiUtil.placeIdKey, placeId);
        intent.putExtra(UiUtil.attributeKey, attr);
        intent.putExtra(UiUtil.showOkAction, 1);
        activity.startActivity(intent);
    }

    //服务器结果处理
    private void handleServerResult(String content)
    {
        // Generic result reply for any request; the echoed req_msg_type tells which request
        // failed.
        MPResponseServerResult response = JsonHelper.fromJson(content, MPResponseServerResult.class);

        //session过期
        if (handleSessionExpired(response.result))
        {
            // If handleSessionExpired reports the result as handled, nothing else is done.
            return;
        }

        //错误处理
        if (response.result > 0)
        {
            // A result above zero is a failure. Type 15 is the msg_type the submit upload sends,
            // so the submit button is turned back on for a retry. The other listed types only show
            // a toast, and unlisted types are ignored.
            if (15 == response.req_msg_type)
            {
                setSubmitEnabled(true);

                Toast.makeText(getApplicationContext(), "提交数据失败", Toast.LENGTH_SHORT).show();
            }
            else if (17 == response.req_msg_type)
            {
                Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
            }
            else if (81 == response.req_msg_type)
            {
                Toast.makeText(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT).show();
            }
            else if (83 == response.req_msg_type)
            {
                // Turns the release action back on so the user can try the release again.
                setReleaseEnabled(true);

                Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_SHORT).show();
            }
            else if (85 == response.req_msg_type)
            {
                Toast.makeText(getApplicationContext(), "调整顺序失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The button becomes clickable or not, and its background colour changes as the visual cue.
     */
    private void setSubmitEnabled(boolean enabled)
    {
        if (enabled)
        {
            submitButton.setClickable(true);
            submitButton.setBackgroundColor(Color.parseColor("#aa1000"));
        }
        else
        {
            submitButton.setClickable(false);
            submitButton.setBackgroundColor(Color.parseColor("#f78377"));
        }
    }

    private void handleUploadResponse(String content)
    {
        // Builds the new row from the reply fields plus the local media path chosen in
        // onActivityResult.
        MPResponseUploadSite response = JsonHelper.fromJson(content, MPResponseUploadSite.class);

        //添加数据
        Order order = new Order();

        order.orderPlaceId = response.place_id;
        order.orderId = response.id;
        order.orderNote = response.txt;
        order.orderMediaLink = response.media_link;
        order.orderMediaType = response.media_type;
        order.orderAttribute = response.attribute;
        order.orderSequence = response.sequence_id;

        order.orderMediaPath = pendingMediaPath;
        // Cleared so the next submit needs new media before the submit check lets it through.
        pendingMediaPath = "";

        // New rows go to the end, matching the scroll done by notifyListChanged.
        siteList.add(order);

        adapter.notifyDataSetChanged();
        notifyListChanged();

        clearEditContent();
        // The list now has at least one row, so release is allowed.
        setReleaseEnabled(true);

        //更新empty
        updateEmptyView();
    }

    /**
     * Sets whether right slot 0 can be clicked and dims or brightens its text to match.
     */
    private void setReleaseEnabled(boolean enabled)
    {
        if (enabled)
        {
            navigationBar.setRightClickable(0, true);
            navigationBar.setRightTextColor(0, Color.parseColor("#95ffffff"));
        }
        else
        {
            navigationBar.setRightClickable(0, false);
            navigationBar.setRightTextColor(0, Color.parseColor("#40ffffff"));
        }
    }

    private void handleDeleteResponse(String content)
    {
        MPResponseDelEditSite response = JsonHelper.fromJson(content, MPResponseDelEditSite.class);

        // Result 14 shows a no-permission toast. Results 0 and 15 remove the row, and any other
        // result changes nothing, although the release state and empty hint are still updated
        // below.
        if (response.result == 14)
        {
            Toast toast = Toast.makeText(getApplicationContext(), "删除数据失败,无权限", Toast.LENGTH_LONG);
            toast.show();
        }
        else if (response.result == 0 || response.result == 15)
        {
            //从列表中删除
            for (Order order : siteList)
            {
                if (order.orderId == response.id)
                {
                    // The break is needed because removing from an ArrayList inside its own
                    // for-each loop would throw ConcurrentModificationException on the next step.
                    siteList.remove(order);
                    break;
                }
            }

            adapter.notifyDataSetChanged();

            Toast toast = Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT);
            toast.show();
        }

        //如果空，设置不发布
        if (siteList.size() == 0)
        {
            // An empty list has nothing to release.
            setReleaseEnabled(false);
        }

        //更新emptyView
        updateEmptyView();
    }

    private void handleQueryResponse(String content)
    {
        MPResponseQueryEditSite response = JsonHelper.fromJson(content, MPResponseQueryEditSite.class);
        // A reply for another place leaves the list as it is and opens MainActivity.
        if (response.place_id != placeId)
        {
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            return;
        }

        // An empty reply means the first load found nothing, which shows the no-data hint, or a
        // load-more reached the end, which shows the end text in the footer.
        if (null == response.datas || 0 == response.datas.size())
        {
            if (siteList.isEmpty())
            {
                notDataLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                footText.setText("不要再拖了,到底了");
                footView.setVisibility(View.VISIBLE);
            }
            return;
        }

        //添加数据
        for (MPResponseQueryEditSite.EditSiteInfo item : response.datas)
        {
            // Rows are matched by id, so repeated queries from load-more or resume add only unseen
            // ids. Rows already present keep their old fields, and new ones are appended in reply
            // order.
            Order order = null;

            //查找记录
            for (Order findOrder : siteList)
            {
                if (findOrder.orderId == item.id)
                {
                    order = findOrder;
                    break;
                }
            }

            //没找到，则添加
            if (null == order)
            {
                order = new Order();

                // orderPlaceId holds the place id for rows built from query and upload replies.
                order.orderPlaceId = placeId;
                order.orderId = item.id;
                order.orderNote = item.txt;
                order.orderMediaLink = item.media_link;
                order.orderMediaType = item.media_type;
                order.orderAttribute = item.attribute;
                order.orderSequence = item.sequence_id;

                //添加数据
                siteList.add(order);
            }
        }

        adapter.notifyDataSetChanged();

        // Release becomes possible once a non-empty reply arrives; onResume blocks it before
        // querying.
        setReleaseEnabled(true);

        //更新emptyView
        updateEmptyView();

        if (firstRun)
        {
            Toast.makeText(getApplicationContext(), "列表向左可以删除其中项", Toast.LENGTH_SHORT).show();
            firstRun = false;
        }

        // Hides the footer that load-more showed while the request was running.
        notDataLayout.setVisibility(View.INVISIBLE);
        footView.setVisibility(View.INVISIBLE);
    }

    private void handleReleaseResponse(String content)
    {
        MPResponseReleaseEditSite response = JsonHelper.fromJson(content, MPResponseReleaseEditSite.class);

        //不匹配错误
        if (response.place_id != placeId)
        {
            finish();
            return;
        }

        if (response.result > 0)
        {
            setReleaseEnabled(true);
            Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_SHORT).show();
        }
        else
        {
            siteList.clear();
            adapter.notifyDataSetChanged();
            setReleaseEnabled(false);

            Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
        }

        //更新emptyView
        updateEmptyView();
    }

    private void handleOrderResponse(String content)
    {
        // Reply to the request built by swapOrder, carrying the two ids and the sequence each one
        // ended up with.
        MPResponseChangeEditSiteOrder response = JsonHelper.fromJson(content, MPResponseChangeEditSiteOrder.class);
        if (response.place_id != placeId)
        {
            // A reply for another place closes the activity.
            finish();
            return;
        }

        if (response.result > 0)
        {
            Toast.makeText(getApplicationContext(), "调整顺序失败", Toast.LENGTH_SHORT).show();
            return;
        }

        //找到对应的下标
        int size = siteList.size();

        // If an id is not in the list, its index stays 0.
        int index1 = 0;
        int index2 = 0;

        //查找两个ID的下标
        for (int index = 0;  index < size;  index++)
        {
            Order order = siteList.get(index);
            // A row matching id1 is not also checked against id2.
            if (order.orderId == response.id1)
            {
                index1 = index;
            }
            else if (order.orderId == response.id2)
            {
                index2 = index;
            }
        }

        //交换数据
        if (index1 != index2)
        {
            // The local list is swapped to match the server, and each row keeps the order value
            // the server gave it, which the next move sends.
            siteList.get(index1).orderSequence = response.order1;
            siteList.get(index2).orderSequence = response.order2;
            // Example: rows b(20), c(30) and a reply with id1 c, order1 20, id2 b, order2 30. That
            // gives index1 1 and index2 0, so c gets 20 and b gets 30, and the swap gives c(20),
            // b(30).
            Collections.swap(siteList, index1, index2);
            adapter.notifyDataSetChanged();
            Toast.makeText(getApplicationContext(), "调整顺序成功", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Equal indices mean neither id was found, or both were left at the default 0.
            Toast.makeText(getApplicationContext(), "调整顺序失败，系统错误", Toast.LENGTH_SHORT).show();
        }
    }

    private void initList()
    {
        // Runs once; the null check on recyclerView keeps the adapter and list from being
        // replaced.
        if (null != recyclerView)
        {
            return;
        }

        adapter = new OnlookersAdapter(this);
        adapter.setOwner(activity);
        adapter.setCallback(new OnlookersActivity.ItemActionListener());

        //设置滑动偏移
        int offset = SystemUtils.angleToWidth(150);

        // The swipe area size given to the adapter is computed from SystemUtils.angleToWidth(150).
        adapter.setShowAreaHeight(offset);

        //找到对应的控件
        recyclerView = findViewById(R.id._onlook_item_list);

        //设置Layout
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        // A pull-to-refresh only ends the spinner and sends no query. Load-more ends the spinner
        // right away, sends a query and shows progress text in the footer, which the query reply
        // then hides or replaces with the end text.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener()
        {
            @Override
            public void onRefresh()
            {
                recyclerView.refreshComplete();
                loadState = 1;
            }

            @Override
            public void onLoadMore()
            {
                recyclerView.loadMoreComplete();
                loadState = 2;
                queryEditSites();
                footText.setText("正在努力中...");
                footView.setVisibility(View.VISIBLE);
            }
        });

        //加载数据
        siteList = new ArrayList<Order>();
        adapter.setItems(siteList);

        recyclerView.setAdapter(adapter);

        //添加脚
        footView = LayoutInflater.from(this).inflate(R.layout._recyclerview_foot, recyclerView, false);
        // The footer is attached before footText is looked up inside it, and it stays hidden until
        // a load-more starts.
        recyclerView.setFootView(footView);

        footText = footView.findViewById(R.id._foot_txt);

        footView.setVisibility(View.INVISIBLE);
    }

    /**
     * Resets text, counter and image, then shows the add-media button, which also disables submit.
     */
    private void clearEditContent()
    {
        //清空编辑内容
        contentEdit.setText("");
        // Uses the same counter format as afterTextChanged, so the text matches an empty editor.
        charCountText.setText("当前字数:0/126");
        editMediaImage.setImageDrawable(null);
        showAddMedia();
    }

    /**
     * Sends only the place id; the reply comes back through onMessage to handleQueryResponse.
     */
    private void queryEditSites()
    {
        MPRequestQueryEditSite request = new MPRequestQueryEditSite();

        request.place_id = "" + placeId;

        String content = JsonHelper.toJson(request);
        RequestManager.getInstance().enqueueGet(activity, "index.html", request.getMsgType(), content);
    }

    private void notifyListChanged()
    {
        // Posting defers the scroll until the current message has finished, so it runs after the
        // adapter change has been dispatched.
        Handler handler = new Handler();
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Scrolls to the position equal to the list size, which brings the newly appended
                // last row into view.
                recyclerView.scrollToPosition(siteList.size());
            }
        });
    }

    /**
     * 添加媒体帮助
     */
    private void showAddMedia()
    {
        // Submit is possible only once media has been chosen, so the button's state follows the
        // add-media button: disabled while it is shown, enabled once hideAddMedia hides it.
        addMediaButton.setVisibility(View.VISIBLE);
        setSubmitEnabled(false);
    }

    private void hideAddMedia()
    {
        addMediaButton.setVisibility(View.INVISIBLE);
        setSubmitEnabled(true);
    }

    //列表为空时显示提示
    private void updateEmptyView()
    {
        // Rule used after every list change: the hint shows exactly when siteList has no rows.
        if (siteList.size() == 0)
        {
            notDataLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            notDataLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onMessage(int msgId, String tag, String content)
    {
        // Only the base type is read here; each handler parses the same content again into its own
        // reply class. Reply types with no case are ignored.
        MPResponseBase response = JsonHelper.fromJson(content, MPResponseBase.class);
        switch (response.getMsgType())
        {
            case 16:
                handleUploadResponse(content);
                break;
            case 1:
                handleServerResult(content);
                break;
            case 18:
                handleDeleteResponse(content);
                break;
            case 82:
                handleQueryResponse(content);
                break;
            case 84:
                handleReleaseResponse(content);
                break;
            case 86:
                handleOrderResponse(content);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 1 is the media picker started from the add-media button.
        if (1 == requestCode)
        {
            try
            {
                // A null Intent, for example when nothing was picked, throws before any field
                // changes. The empty catch swallows it and leaves the editor as it was.
                Bundle extras = data.getExtras();
                pendingMediaPath = extras.getString(UiUtil.fileNameKey);
                File file = new File(pendingMediaPath);

                // Glide loads the chosen file into the edit preview; the submit check later uses
                // pendingMediaPath, not the image.
                Glide.with(this).load(file).into(editMediaImage);

                showKeyboardDelayed();
                hideAddMedia();
            }
            catch (Exception e)
            {

            }
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlookers);

        // Remembered so onResume can tell whether the place has changed. The first resume still
        // queries because needsRefresh starts out true.
        placeId = Preferences.getInstance().getLastPlaceId();
        placeFlag = Preferences.getInstance().getLastSiteId();
        ActivityStack.getInstance().push(this);

        //toolbar
        UCMainTooBar mainToolbar = findViewById(R.id._main_toolbar);
        mainToolbar.setOnlookersSelected();

        //顶部导航栏初始化
        navigationBar = findViewById(R.id._onlook_navigation_bar);

        navigationBar.showSearchButton();
        navigationBar.setTitle(Preferences.getInstance().getLastAddress());
        navigationBar.setRightImage(0, R.drawable.release);

        //设置回调
        UCNavigationBar.NavigationCallback navCallback = new UCNavigationBar.NavigationCallback()
        {
            @Override
            public void onBackClick() {
            }

            @Override
            public void onRightClick(int rightIndex, String text)
            {
                // Release sends only the place id; the outcome comes back through
                // handleReleaseResponse, or handleServerResult on failure.
                MPRequestReleaseEditSite request = new MPRequestReleaseEditSite();
                request.place_id = "" + placeId;

                String content = JsonHelper.toJson(request);
                RequestManager.getInstance().enqueueGet(activity, "index.html", request.getMsgType(), content);
            }
        };
        navigationBar.setCallback(navCallback);

        //显示大图
        bigMediaLayout = findViewById(R.id._onlooker_big_media);
        bigMediaImage = findViewById(R.id._onlooker_big_media_img);

        bigMediaLayout.setVisibility(View.INVISIBLE);

        // Tapping the preview closes it, and if the editor is still open the keyboard is shown
        // again, since opening the preview hid it.
        bigMediaImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //编辑时，打开键盘
                if (editLayout.getVisibility() == View.VISIBLE)
                {
                    showKeyboardDelayed();
                }

                bigMediaLayout.setVisibility(View.INVISIBLE);
            }
        });

        //无数据提示
        notDataLayout = findViewById(R.id._onlook_not_data);
        notDataLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setEditMode(false);
            }
        });

        //编辑layout和编辑按钮layout
        editLayout = findViewById(R.id._onlook_edit_layout);
        editButtonLayout = findViewById(R.id._onlook_edit_bt_layout);

        TextView insertButton = findViewById(R.id._onlook_edit_bt_layout_insert);

        //点击事件编辑
        editButtonLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setEditMode(true);
            }
        });

        insertButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setEditMode(true);
            }
        });

        //属性相关
        attr1Check = findViewById(R.id._onlooker_attr_1);
        attr2Check = findViewById(R.id._onlooker_attr_2);
        attr4Check = findViewById(R.id._onlooker_attr_4);
        attr8Check = findViewById(R.id._onlooker_attr_8);

        // All four boxes share this one listener, so its single gate controls the picker for every
        // attribute.
        if (null == attrListener)
        {
            attrListener = new AttributeCheckListener();
        }

        //注册监听
        attr1Check.setOnCheckedChangeListener(attrListener);
        attr2Check.setOnCheckedChangeListener(attrListener);
        attr4Check.setOnCheckedChangeListener(attrListener);
        attr8Check.setOnCheckedChangeListener(attrListener);

        //编辑Layout
        editMediaImage = findViewById(R.id._onlooker_edit_media);
        editMediaImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                bigMediaImage.setImageDrawable(editMediaImage.getDrawable());
                bigMediaLayout.setVisibility(View.VISIBLE);

                //去掉键盘
                activity.hideKeyboard();
            }
        });

        addMediaButton = findViewById(R.id._onlooker_bt_edit_add_media);
        addMediaButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(OnlookersActivity.this, MediaSelectActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        submitButton = findViewById(R.id._onlooker_bt_edit_submit);
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //判断媒体文件是否空
                if (null == pendingMediaPath || pendingMediaPath.isEmpty())
                {
                    Toast.makeText(getApplicationContext(), "媒体文件不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                long pendingId = UiUtil.nextId();

                // Built again from zero each time; for example, boxes 2 and 8 checked gives 10.
                attributeFlags = 0;
                if (attr1Check.isChecked())
                {
                    attributeFlags |= 1;
                }
                if (attr2Check.isChecked())
                {
                    attributeFlags |= 2;
                }
                if (attr4Check.isChecked())
                {
                    attributeFlags |= 4;
                }
                if (attr8Check.isChecked())
                {
                    attributeFlags |= 8;
                }

                //请求参数
                Map<String, String> parameterMap = new HashMap<String, String>();

                parameterMap.put("index", "" + pendingId);
                parameterMap.put("session", Preferences.getInstance().getKeyword());
                // Uses the same type as the request code passed to enqueuePost, and a failure
                // reply echoing 15 turns submit back on in handleServerResult.
                parameterMap.put("msg_type", "15");
                parameterMap.put("place_id", "" + placeId);
                parameterMap.put("attribute", "" + attributeFlags);

                //添加文本
                if (contentEdit.getText().length() > 0)
                {
                    // The length check uses the untrimmed text, so input that is only spaces sends
                    // an empty txt.
                    parameterMap.put("txt", contentEdit.getText().toString().trim());
                }

                //上传媒体文件
                RequestManager.getInstance().enqueuePost(OnlookersActivity.this, "index.html", 15, "path", pendingMediaPath, parameterMap);
                // The editor closes at once; the new row appears only when the upload reply
                // reaches handleUploadResponse.
                setEditMode(false);
            }
        });

        deleteButton = findViewById(R.id._onlooker_bt_edit_del);
        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clears only the editor; rows already in the list are not touched.
                clearEditContent();
            }
        });

        //文本编辑
        charCountText = findViewById(R.id._onlooker_txt_tips);
        contentEdit = findViewById(R.id._onlooker_edit_txt);
        contentEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Keeps the preview text and the character counter in step with each edit.
                contentPreview.setText(contentEdit.getText());
                charCountText.setText("当前字数:" + contentEdit.getText().length() + "/126");
            }
        });

        //显示
        contentPreview = findViewById(R.id._onlook_edit_txt_show);

        initList();

        //设置软键盘的属性
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            // While the preview is open, back only hides it and skips the superclass handling.
            if (bigMediaLayout.getVisibility() == View.VISIBLE)
            {
                bigMediaLayout.setVisibility(View.INVISIBLE);
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        //还没有登录，则登录再处理
        if (0 == Preferences.getInstance().getLastTime() )
        {
            // A stored time of 0 is taken as not logged in. The login screen opens with the
            // go-back flag, and no query is sent.
            Intent intent = new Intent(this, LoginByVCActivity.class);
            intent.putExtra(UiUtil.activeGobackKey, 1);
            startActivity(intent);
        }
        else
        {
            //检查是否改变
            long placeNew = Preferences.getInstance().getLastPlaceId();
            // On a new place, the title is updated, the old rows are dropped and a refresh is
            // forced.
            if (placeNew != placeId)
            {
                placeId = placeNew;
                placeFlag = Preferences.getInstance().getLastSiteId();

                navigationBar.setTitle(Preferences.getInstance().getLastAddress());

                //更新数据
                needsRefresh = true;

                //清空数据，刷新
                siteList.clear();
                adapter.notifyDataSetChanged();

            }

            //刷新
            if (needsRefresh)
            {
                // Release stays blocked until the query reply enables it. Clearing needsRefresh
                // stops later resumes on the same place from querying again.
                setReleaseEnabled(false);
                queryEditSites();

                needsRefresh = false;
            }
        }
    }
}
