/*
 * A compound view that pairs an icon with a label, like UCImgTxt but inflated from its own layout
 * and child ids. Only the AttributeSet constructor inflates and finds the children. After the
 * one-argument constructor, imgIcon and tvText are null and every setter needs the XML-built form.
 */
package com.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ny.zw.ny.R;

// 带图标的字符串对象
public class UCImgTxtByMsg extends LinearLayout {
    private ImageView imgIcon = null;
    private TextView tvText = null;

    public UCImgTxtByMsg(Context context) {
        super(context, null);
    }

    public UCImgTxtByMsg(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout._uc_img_txt_by_msg, this, true);
        imgIcon = findViewById(R.id._uc_imgtxt_img_by_msg);
        tvText = findViewById(R.id._uc_imgtxt_txt_by_msg);
        // These calls make the whole row clickable and able to take focus, not just its children.
        setClickable(true);
        setFocusable(true);
    }

    // 设置图标
    public void setImgResource(int resId) {
        imgIcon.setImageResource(resId);
    }

    // 设置文字
    public void setText(String txt) {
        tvText.setText(txt);
    }

    // 设置颜色
    public void setTextColor(int color) {
        tvText.setTextColor(color);
    }

    public void setTextSize(float size) {
        // TextView.setTextSize(float) treats the value as sp.
        tvText.setTextSize(size);
    }
}
