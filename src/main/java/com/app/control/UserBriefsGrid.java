/*
 * Keeps the list of followed users that UserBriefsAdapter draws and merges incoming Tag entries by
 * tagUserId. It turns cell events into navigation or an unfollow request. A body tap clears
 * SyncState.instance and opens UserDetailsActivity for that user. A delete tap remembers the id
 * and shows a confirmation dialog, and the confirming button passes that id to UnfollowCallback.
 * Confirming does not remove the entry from the grid itself. The owner activity must be set before
 * any tap, since both paths use it.
 */
package com.app.control;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ny.zw.ny.R;
import com.ny.zw.ny.UserDetailsActivity;
import com.ny.zw.ny.model.SyncState;
import com.ny.zw.ny.model.Tag;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Grid of followed users kept as Tag entries, with tagUserId used as the user id. Tapping a user opens
 * UserDetailsActivity, and the delete button asks for confirmation before reporting the id to
 * UnfollowCallback.
 */
public class UserBriefsGrid extends LinearLayout {
    private Context context = null;

    private BaseActivity owner = null;
    private GridView gridView = null;
    private UserBriefsAdapter adapter = null;
    private List<Tag> items = null;

    private UserItemListener adapterListener = null;
    private UnfollowCallback callback = null;

    private CurrencyDialog confirmDialog = null;
    /**
     * Holds the id waiting for confirmation. A value of 0 means none, and the confirm handler
     * ignores it.
     */
    private long selectedId = 0;
    private String title;

    public UserBriefsGrid(Context context) {
        super(context, null);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout._uc_user_briefs_grid, this);

        this.initView();
    }

    private void initView() {
        this.gridView = this.findViewById(R.id._uc_user_briefs_grid_rows);
        this.items = new ArrayList<Tag>();

        this.adapterListener = new UserItemListener();
        this.adapter = new UserBriefsAdapter(this.context, this.adapterListener);
        this.adapter.setItems(this.items);
        this.gridView.setAdapter(this.adapter);

        // Takes the ceiling of width / 122 dp. For example, 360 dp gives 2 with 116 left over, so
        // the grid gets 3 columns.
        int nColumn = UiUtil.getScreenWidthDp() / 122;
        if (UiUtil.getScreenWidthDp() % 122 > 0) {
            nColumn += 1;
        }

        this.gridView.setNumColumns(nColumn);

        this.confirmDialog = new CurrencyDialog(this.context, this.owner);
        ConfirmUnfollowListener listener = new ConfirmUnfollowListener();
        this.confirmDialog.setTitle("提示");
        this.confirmDialog.setContent("是否要取消对此用户的关注吗?");
        this.confirmDialog.setLeftButton("确定", listener);
        this.confirmDialog.setRightButton("取消", listener);
    }


    public void clear(){
        this.items.clear();
        this.adapter.notifyDataSetChanged();
    }

    public boolean removeItem(long id){
        int count = this.items.size();
        for(int i=0; i<count; ++i){
            Tag tag = this.items.get(i);
            if(tag.tagUserId == id){
                // Removes only the first entry with that tagUserId and stops at once, so the
                // shrinking list is never indexed past its end. The result is true in every case.
                this.items.remove(tag);
                this.adapter.notifyDataSetChanged();
                break;
            }
        }
        return true;
    }

    public void setCallback(UnfollowCallback callback) {
        this.callback = callback;
    }

    /**
     * Updates the entry with the same tagUserId in place, or appends a new one, so each id appears
     * once. Only tagName, tagAvatar and tagSex are copied.
     */
    public void setData(Tag tag) {
        Tag pTag = null;
        Iterator<Tag> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            Tag _tag = iterator.next();
            if(_tag.tagUserId == tag.tagUserId){
                pTag = _tag;
                break;
            }
        }

        if(null == pTag){
            pTag = new Tag();
            pTag.tagUserId = tag.tagUserId;
            this.items.add(pTag);
        }

        pTag.tagName = tag.tagName;
        pTag.tagAvatar = tag.tagAvatar;
        pTag.tagSex = tag.tagSex;

        this.adapter.notifyDataSetChanged();
    }

    private class UserItemListener implements UserBriefsGridItem.UserBriefsItemCallback {
        @Override
        public void onUserSelected(Tag tag) {
            //强制刷新
            SyncState.instance = null;
            // owner must be set, because it serves as both the intent's context and the activity
            // that starts the new screen. The value under isChangeKey is 1, and the user id goes
            // under userIdKey.
            Intent intent = new Intent(UserBriefsGrid.this.owner,UserDetailsActivity.class);
            intent.putExtra(UiUtil.isChangeKey,1);
            intent.putExtra(UiUtil.userIdKey,tag.tagUserId);
            UserBriefsGrid.this.owner.startActivity(intent);
        }
        @Override
        public void onUnfollowClick(Tag tag) {
            // The id is kept here for the dialog's handler, because the button callback receives
            // only a button type.
            selectedId = tag.tagUserId;
            confirmDialog.show(owner.getWindow().getDecorView());
        }
    }

    private class ConfirmUnfollowListener implements CurrencyDialog.ButtonListener{
        @Override
        public void onButtonClick(int btnType) {
            // Only btnType 0 acts, and only for a non-zero id with a callback set. Other buttons
            // do nothing here.
            if(0 == btnType){
                if(0 == selectedId){
                    return;
                }
                if(callback != null){
                    callback.onUnfollow(selectedId);
                }
            }
        }
    }

    public void setOwner(BaseActivity owner) {
        this.owner = owner;
    }

    public interface UnfollowCallback {
        void onUnfollow(long id);
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
