/*
 * Lays out up to four image thumbnails loaded from local files with Glide, or a camera button in
 * the first slot, and opens a preview popup when a filled slot is tapped. setImages fills the
 * slots in order and stops at the first empty path. Each click handler reads the path stored for
 * its own slot, so a slot without a path ignores taps. Confirming in the preview passes the
 * popup's string to the ItemCallback, if one is set. The constructor's context must be a
 * BaseActivity, because the popup, its anchor view and camera capture all cast it.
 */
package com.app.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ny.zw.ny.R;
import com.app.network.system.BaseActivity;

import java.io.File;

public class UCMediaItemShow extends LinearLayout
{
    public static int maxItems = 100;

    private static int defaultMode = 1;

    private Context context = null;

    //预览
    private MediaPreviewPopup viewer = null;

    //第一个图片
    private ImageView firstImg = null;
    //第二个图片
    private ImageView secondImg = null;
    //第三个图片
    private ImageView thirdImg = null;
    //第4个图片
    private ImageView fourthImg = null;

    private String firstPath = "";
    private String secondPath = "";
    private String thirdPath = "";
    private String fourthPath = "";

    //摄像头模式
    private boolean cameraMode = false;
    private ItemCallback callback = null;

    public UCMediaItemShow(Context cxt)
    {
        super(cxt,null);
        context = cxt;

        LayoutInflater.from(cxt).inflate(R.layout._uc_media_item_show,this);
        initViews();
    }

    private void initViews()
    {
        firstImg = findViewById(R.id._uc_media_img_show_first);
        firstImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In camera mode the first slot starts image capture instead of a preview, and
                // firstPath stays empty.
                if (!cameraMode)
                {
                    if (!firstPath.isEmpty())
                        UCMediaItemShow.this.showViewer(firstPath, firstImg.getDrawable());
                }
                else
                {
                    ((BaseActivity)context).captureImage("");
                }
            }
        });

        secondImg = findViewById(R.id._uc_media_img_show_second);
        secondImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!secondPath.isEmpty())
                    UCMediaItemShow.this.showViewer(secondPath,secondImg.getDrawable());
            }
        });

        thirdImg = findViewById(R.id._uc_media_img_show_third);
        thirdImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!thirdPath.isEmpty())
                    UCMediaItemShow.this.showViewer(thirdPath,thirdImg.getDrawable());
            }
        });

        fourthImg = findViewById(R.id._uc_media_img_show_fourth);
        fourthImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fourthPath.isEmpty())
                    UCMediaItemShow.this.showViewer(fourthPath,fourthImg.getDrawable());
            }
        });
    }

    private void showViewer(String path, Drawable source)
    {
        // Each tap builds a new popup that replaces the previous one in viewer, anchored to the
        // activity's decor view.
        viewer = new MediaPreviewPopup(context,(BaseActivity)context);
        viewer.setListener(new MediaPreviewPopup.PreviewConfirmListener() {
            @Override
            public void onConfirm(String cfgData)
            {
                if (callback != null)
                    callback.onImageClick(cfgData);
            }
        });

        viewer.showImage(path,source);
        viewer.show(((BaseActivity)context).getWindow().getDecorView());
    }

    //设置显示
    public boolean setImages(String first, String second, String third, String fourth)
    {
        // Arguments must be non-null. An empty first path changes nothing and returns false; every
        // other case returns true.
        if (first.isEmpty())
            return false;
        // The value "CAMERA_ID" turns the first slot into a camera button with its hint text and
        // sets cameraMode, which nothing here clears.
        if ("CAMERA_ID".equals(first))
        {
            firstImg.setImageResource(R.drawable.camera);
            firstImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            firstImg.setPadding(0,0,0,10);

            TextView hintView = findViewById(R.id._uc_media_img_txt);
            hintView.setVisibility(VISIBLE);

            cameraMode = true;
        }
        else
        {
            File showFile = new File(first);
            Glide.with(context).load(showFile).into(firstImg);

            firstPath = first;
        }

        // Filling stops at the first empty path. For example, ("CAMERA_ID", "/a.jpg", "", "")
        // shows the camera, loads /a.jpg into slot two and returns true. Slots three and four keep
        // whatever an earlier call put there, path included.
        if (second.isEmpty())
            return true;
        File showFile = new File(second);
        Glide.with(context).load(showFile).into(secondImg);
        secondPath = second;

        if (third.isEmpty())
            return true;
        showFile = new File(third);
        Glide.with(context).load(showFile).into(thirdImg);
        thirdPath = third;

        if (fourth.isEmpty())
            return true;
        showFile = new File(fourth);
        Glide.with(context).load(showFile).into(fourthImg);
        fourthPath = fourth;

        return true;
    }

    public void setCallback(ItemCallback call)
    {
        callback = call;
    }

    public interface ItemCallback
    {
        void onImageClick(String fileName);
    }
}
