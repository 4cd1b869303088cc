/*
 * Binds one Tag into a grid cell and sends its taps out through UserBriefsItemCallback. initViews
 * looks up the avatar, sex icon, name and delete views, wires their click handlers and fixes the
 * image size and loader once. After that, setData can run again and again as the cell is reused,
 * each time replacing the avatar, icon and name from the new Tag. Taps on the cell body, avatar
 * and name share onItemClick, while the delete button has its own path.
 */
package com.app.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.Tag;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.GlideImageLoader;
import com.app.network.system.ImageLoader;

/**
 * Grid cell for one followed user, with an avatar from tagAvatar, a sex icon from tagSex, the name
 * and a delete button. Body taps call onUserSelected, and the delete button calls onUnfollowClick.
 */
public class UserBriefsGridItem extends RelativeLayout {
    private Context context = null;
    private ImageLoader imageLoader = null;

    private ImageView avatar = null;
    private ImageView sexIcon = null;
    private TextView nameText = null;
    private TextView deleteButton = null;

    private Tag data = null;
    private UserBriefsItemCallback callback = null;

    private int[] imageSize = new int[]{0,0};

    public UserBriefsGridItem(Context context) {
        super(context,null);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout._uc_user_briefs_grid_item, this);
        this.initViews();
    }

    private void initViews(){
        this.avatar = this.findViewById(R.id._uc_user_briefs_grid_item_img);
        this.sexIcon = this.findViewById(R.id._uc_user_briefs_grid_item_sex);
        this.nameText = this.findViewById(R.id._uc_user_briefs_grid_item_txt);
        this.deleteButton = this.findViewById(R.id._uc_user_briefs_grid_item_bt_del);

        // The cell, avatar and name all lead to onItemClick, so a tap on any part of the body
        // counts as selecting the user.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UserBriefsGridItem.this.onItemClick();
            }
        });
        this.avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UserBriefsGridItem.this.onItemClick();
            }
        });
        this.nameText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UserBriefsGridItem.this.onItemClick();
            }
        });
        // Passes the bound Tag straight through, which is null if no non-null Tag was ever bound.
        this.deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(UserBriefsGridItem.this.callback != null){
                    UserBriefsGridItem.this.callback.onUnfollowClick(UserBriefsGridItem.this.data);
                }
            }
        });

        //设置图片大小
        this.imageSize[0] = UiUtil.getScreenWidth()/3;
        // The width is a third of the screen width in pixels, for example 1080 / 3 = 360, and the
        // height is a fixed 122. Both go to buildHttpUrl on each bind.
        this.imageSize[1] = 122;

        this.imageLoader = new GlideImageLoader(this.context);
    }

    private void onItemClick(){
        if(this.callback != null){
            // data may be null before the first bind, and the callback receives it as is.
            this.callback.onUserSelected(this.data);
        }
    }

    /**
     * Throws unless setData has bound a non-null Tag.
     */
    public long getID(){ return this.data.tagUserId; }

    public void setCallback(UserBriefsItemCallback callback) {
        this.callback = callback;
    }

    public void setData(Tag data) {
        if(data == null){
            // A null Tag is ignored, so the cell keeps showing its last user.
            return;
        }

        this.data = data;
        // Only a non-empty tagAvatar triggers a load. The third argument is 1 here, where
        // SiteBriefsGridItem passes 0.
        if(this.data.tagAvatar != null && !this.data.tagAvatar.isEmpty()){
            String imageUrl = ImageLoader.buildHttpUrl(this.imageSize[0],this.imageSize[1], 1, this.data.tagAvatar);
            this.imageLoader.displayImage(this.avatar, imageUrl, 0);
        } else {
            this.avatar.setImageDrawable(null);
        }
        // Visibility is reset on every bind because cells are reused. A tagSex of 1 or 2 picks an
        // icon, and anything else hides it while keeping its space.
        this.sexIcon.setVisibility(View.VISIBLE);
        if(1 == this.data.tagSex){
            this.sexIcon.setImageResource(R.drawable.boy);
        } else if(2 == this.data.tagSex){
            this.sexIcon.setImageResource(R.drawable.gril);
        } else {
            this.sexIcon.setVisibility(View.INVISIBLE);
        }
        // A null name shows as empty text rather than leaving the previous user's name.
        this.nameText.setText(this.data.tagName!=null? this.data.tagName:"");
    }

    public interface UserBriefsItemCallback{
        void onUserSelected(Tag data);
        void onUnfollowClick(Tag data);
    }
}
