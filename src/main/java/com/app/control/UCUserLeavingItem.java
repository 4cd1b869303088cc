/*
 * Renders one row of a conversation, either the local user's message or the other party's, by
 * showing one of two panels and filling its text and avatar. showMeMessage and showUserMessage
 * each set the visibility of both panels, so the same row can be reused for either side. Avatars
 * load through a GlideImageLoader created in initViews, with the logo drawable as the fallback
 * when no path is given.
 */
package com.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.app.network.system.GlideImageLoader;
import com.app.network.system.ImageLoader;

/**
 * 对话
 */

public class UCUserLeavingItem extends LinearLayout
{
    //对方信息
    private LinearLayout userPanel = null;
    private ImageView userImg = null;
    private TextView userNick = null;
    private TextView userContent = null;

    //我的信息
    private LinearLayout mePanel = null;
    private ImageView meImg = null;
    private TextView meContent = null;
    //时间戳
    private TextView timer = null;

    private ImageLoader imageLoader = null;
    //图片显示大小
    private int[] imageSize = {60,60};


    public UCUserLeavingItem(Context cxt)
    {
        super(cxt,null);
        LayoutInflater.from(cxt).inflate(R.layout._uc_user_leaving_item,this);
        initViews(cxt);
    }
    public UCUserLeavingItem(Context cxt,AttributeSet attrs)
    {
        super(cxt,attrs);
        LayoutInflater.from(cxt).inflate(R.layout._uc_user_leaving_item,this,true);
        initViews(cxt);
    }

    private void initViews(Context cxt)
    {
        userPanel = findViewById(R.id._uc_user_leaving_item_user_panel);
        userImg = findViewById(R.id._uc_user_leaving_item_user_img);
        userNick = findViewById(R.id._uc_user_leaving_item_user_nick);
        userContent = findViewById(R.id._uc_user_leaving_item_user_content);

        mePanel = findViewById(R.id._uc_user_leaving_item_me_panel);
        meImg = findViewById(R.id._uc_user_leaving_item_me_img);
        meContent = findViewById(R.id._uc_user_leaving_item_me_content);

        timer = findViewById(R.id._uc_user_leaving_item_timer);
        imageLoader = new GlideImageLoader(cxt);
    }

    public void showMeMessage(String leaveTime, String httpFile, String mineWord)
    {
        mePanel.setVisibility(VISIBLE);
        // INVISIBLE keeps the hidden panel's space in the layout, unlike GONE.
        userPanel.setVisibility(INVISIBLE);

        timer.setText(leaveTime);
        meContent.setText(mineWord);

        if (httpFile == null || httpFile.length() <= 0)
        {
            meImg.setImageResource(R.drawable.logo1);
        }
        else
        {
            // The avatar URL is built from the fixed 60 by 60 imageSize and the stored path, and
            // the logo is passed along to displayImage.
            String showUrl = ImageLoader.buildHttpUrl(imageSize[0],imageSize[1],1,httpFile);
            imageLoader.displayImage(meImg,showUrl,R.drawable.logo1,null);
        }
    }

    public void showUserMessage(String leaveTime, String userName, String httpFile, String userWord)
    {
        mePanel.setVisibility(INVISIBLE);
        userPanel.setVisibility(VISIBLE);

        timer.setText(leaveTime);
        // The nickname is set only here; showMeMessage leaves the nickname view as it was.
        userNick.setText(userName);
        userContent.setText(userWord);

        if (httpFile == null || httpFile.length() <= 0)
        {
            userImg.setImageResource(R.drawable.logo1);
        }
        else
        {
            String showUrl = ImageLoader.buildHttpUrl(imageSize[0],imageSize[1],1,httpFile);
            imageLoader.displayImage(userImg,showUrl,R.drawable.logo1,null);
        }
    }
}
