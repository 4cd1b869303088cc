/*
 * A site tile on the main screen with an image and an overlay for its description. Only the
 * AttributeSet constructor inflates and wires the views. A tap toggles the overlay. A long press,
 * allowed only while the bottom toolbar accepts taps, saves the site as the last location and
 * opens the onlookers screen from the main activity. setData stores an ActiveInfo, fills the title
 * and overlay state, and loads the image.
 */
package com.app.control;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ny.zw.ny.OnlookersActivity;
import com.ny.zw.ny.R;
import com.ny.zw.ny.model.ActiveInfo;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.ActivityStack;
import com.app.network.system.GlideImageLoader;
import com.app.network.system.ImageLoader;

// 地点显示
public class UCMainSite extends RelativeLayout {
    private TextView tvTitle = null;        // 标题
    private ImageView imgSite = null;         // 图片
    private LinearLayout layoutText = null;     // 透明文字区
    /**
     * Both click handlers read this field, so it must be set by setData before the user
     * long-presses the image.
     */
    private ActiveInfo data = null; // 数据
    private ImageLoader imageLoader = null; // 图片加载器

    // 子控件的布局改变监听器
    private LayoutChangeListener layoutChangeListener = new LayoutChangeListener();

    public UCMainSite(Context context) {
        super(context, null);
    }

    public UCMainSite(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout._uc_main_site, this, true);
        initViews(context);
    }

    // 初始化视图显示对象
    private void initViews(Context context)
    {
        tvTitle = findViewById(R.id._uc_main_site_txt);
        imgSite = findViewById(R.id._uc_main_site_img);
        layoutText = findViewById(R.id._uc_main_site_txt_layout);

        // 创建图片加载器
        imageLoader = new GlideImageLoader(context);

        // 长按记录当前地点并打开凑热页面
        imgSite.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // 工具栏不可点击时不处理
                if (! UCMainTooBar.getInstance().isEnabledTab()) {
                    return false;
                }

                // 记录上一次的位置
                Preferences.getInstance().setLastLocation(data.activePlaceId, data.activeSiteId, data.activeName);

                // 显示热点
                Intent intent = new Intent(ActivityStack.getInstance().getMainActivity(), OnlookersActivity.class);
                // The activity is started from the main activity held by ActivityStack, not from
                // this view's own context.
                ActivityStack.getInstance().getMainActivity().startActivity(intent);

                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        // 点击显示或隐藏文字
        imgSite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 切换显示状态
                if (layoutText.getVisibility() == View.VISIBLE) {
                    // INVISIBLE keeps the overlay's space in the layout, so hiding it does not
                    // resize the tile.
                    layoutText.setVisibility(View.INVISIBLE);
                }
                else {
                    layoutText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // 设置数据
    public void setData(ActiveInfo data)
    {
        this.data = data;
        // With an empty activeImage, the method returns after storing data, so the title, overlay
        // and image keep their previous state. The field is read directly, so it must not be null.
        if (this.data.activeImage.isEmpty()) {
            // 没有图片地址则不用显示
            return;
        }

        // 设置标题
        tvTitle.setText(data.activeDesc);
        // The title is set first, so an empty description leaves empty text behind the hidden
        // overlay.
        if (data.activeDesc.isEmpty()) {
            // 没有文字则隐藏文字区
            layoutText.setVisibility(View.INVISIBLE);
        }
        else {
            // 显示文字区
            layoutText.setVisibility(View.VISIBLE);
        }

        // 加载图片
        imageLoader.displayImage(imgSite, ImageLoader.buildUrl(this.data.activeImage), R.drawable.image_back_h);
    }

    // 设置显示区高度
    public void setShowAreaHeight(int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = UiUtil.dpToPx(height);
        setLayoutParams(layoutParams);
    }

    // 子控件布局改变监听器
    class LayoutChangeListener implements View.OnLayoutChangeListener {

        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            int height = tvTitle.getMeasuredHeight();
            ViewGroup.LayoutParams layoutParams = layoutText.getLayoutParams();
        }
    }
}
