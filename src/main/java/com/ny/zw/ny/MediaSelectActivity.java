/*
 * Shows the device's images as a grid of four tiles per row, with a camera entry first, and
 * returns the tapped image's path to the caller. onCreate loads every image from the MediaStore
 * once. During that first load, addToFolder counts each file into a Folder entry for its directory
 * and into a leading "全部" entry. Later reloads only replace the grid contents, either with all
 * images again or with the non-directory files of one chosen path. A tapped tile, or a finished
 * camera or crop flow, returns a path under UiUtil.fileNameKey with result code 1 and then
 * finishes.
 */
package com.ny.zw.ny;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.control.MediaDirPopup;
import com.app.control.UCMediaItemShow;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.BaseActivity;
import com.app.network.system.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体选择
 */

public class MediaSelectActivity extends BaseActivity {

    /**
     * Paths shown in the grid, in display order. Every loadMedia call rebuilds it, and index 0 is
     * always the "CAMERA_ID" entry.
     */
    private List<String> paths = new ArrayList<String>(); //文件列表

    /**
     * Directory counts handed to MediaDirPopup. It is filled only during the first load, after
     * which onCreate inserts allFolder at index 0.
     */
    private List<Folder> folders = new ArrayList<Folder>(); //文件夹列表
    private Folder allFolder = new Folder(); //“全部文件”文件夹

    /**
     * While false, addToFolder ignores files, so folder counts are built once and reloads do not
     * add to them again.
     */
    private boolean collecting = true; //是否加入文件夹

    //弹出文件夹选择时要用到的参数
    private Context context = null;
    private LinearLayout dataLayout = null;


    /**
     * One entry in the folder picker: a directory path, or "全部" for all images, with its file
     * count and a cover path.
     */
    public class Folder{
        public String name;	// 文件夹名称
        public int   count; // 包含文件数量
        public String cover;	// 第一个文件
    }




    //加载该文件下的所有媒体
    private void loadMedia(String lastSelectedPath){
        // folders stays empty until onCreate inserts allFolder after the first load. So only that
        // first call collects; every later call sees a non-empty list and leaves the counts as
        // they are.
        collecting = folders.isEmpty();
        paths.clear();

        paths.add("CAMERA_ID"); //第一个为照相

        if(lastSelectedPath.isEmpty()){
            //显示所有媒体
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            // Newest modified first, so the first file seen in each directory, which becomes its
            // cover, is its most recent image.
            Cursor cursor = getContentResolver().query(uri, null, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");

            //有媒体时才遍历
            while (cursor != null && cursor.moveToNext()){
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                File file = new File(path);

                // Rows whose file no longer exists on disk are neither shown nor counted.
                if(file.exists()){
                    paths.add(path); //添加到paths中
                    addToFolder(path);
                }
            }
            collecting = false;
        }else{
            //显示该文件夹下的所有媒体
            File file = new File(lastSelectedPath); //获取该目录的media
            // A chosen path that is not a directory leaves only the camera entry. Subdirectories
            // are skipped, but files of any type are listed.
            if(file.isDirectory()){
                File files[] = file.listFiles();

                for (int i=0; files != null && i<files.length; i++){
                    //判断是否为文件夹
                    if(false == files[i].isDirectory()){
                        paths.add(files[i].getAbsolutePath());
                    }
                }
            }
        }

        //同样加载数据
        dataLayout.removeAllViews();

        String imgPath1 = "";
        String imgPath2 = "";
        String imgPath3 = "";

        // Every row gets this same height, converted from dp to pixels when each row is added.
        int height = SystemUtils.angleToWidth(UCMediaItemShow.maxItems);

        // Paths are packed four to a row: indices 0–2 are held until index 3 completes the row.
        // With 6 paths, indices 0–3 form row one, and 4–5 stay in imgPath1 and imgPath2 for the
        // trailing row.
        for(int i=0; i<paths.size(); ++i) {

            //判断按钮的索引
            int index = i%4;
            if (index == 0) {
                imgPath1 = paths.get(i);
            } else if (1 == index) {
                imgPath2 = paths.get(i);
            } else if (2 == index) {
                imgPath3 = paths.get(i);
            } else {
                String imgPath4 = paths.get(i);

                //创建一个viewGroup
                UCMediaItemShow group = new UCMediaItemShow(this);

                group.setImages(imgPath1, imgPath2, imgPath3, imgPath4);

                //设置回调
                group.setCallback(new SelectCallback());

                dataLayout.addView(group);

                // Params are read after addView, which gives the view its layout params inside
                // dataLayout.
                ViewGroup.LayoutParams params = group.getLayoutParams();
                params.height = UiUtil.dpToPx(height);
                group.setLayoutParams(params);

                //重置路径
                imgPath1 = "";
                imgPath2 = "";
                imgPath3 = "";
            }
        }

        //显示最后一排的按钮
        UCMediaItemShow group = new UCMediaItemShow(this);
        group.setCallback(new SelectCallback());

        // The trailing row is added only when setImages returns true. Its fourth slot is always
        // empty.
        if (group.setImages(imgPath1, imgPath2, imgPath3, "")) {
            dataLayout.addView(group);

            ViewGroup.LayoutParams params = group.getLayoutParams();
            params.height = UiUtil.dpToPx(height);
            group.setLayoutParams(params);
        }
    }


    //添加新的文件到对应的文件夹
    private void addToFolder(String path) {
        //不是在收集数据时
        if(false == collecting){
            return;
        }

        //第一个文件作为封面，增加文件总数
        if(allFolder.count == 0){
            // The "全部" cover is the first counted file, which is the newest image given the query
            // order.
            allFolder.cover = path;
        }
        allFolder.count++;

        // 判断该文件的父路径
        String parentPath = SystemUtils.getParentPath(path);

        for(Folder folder : folders){
            //已经存在该文件夹，增加其中的文件数
            if(folder.name.equals(parentPath)){
                folder.count++;
                return;
            }
        }

        //创建该文件夹
        Folder newFolder = new Folder();
        newFolder.name = parentPath;
        newFolder.count = 1;
        newFolder.cover = path; //设置第一个为cover

        folders.add(newFolder);
    }



    //点击相机后回调的函数
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Request code 1 goes on to a square crop at screen width;
        // request code 2 returns imagePath with the same key and result code as a tile tap.
        if(resultCode == Activity.RESULT_OK){
            if(1 == requestCode){
                //发送图片到能够编辑的界面
                cropImage(UiUtil.getScreenWidth(), UiUtil.getScreenWidth());
            }else if(2 == requestCode){
                //返回图片的路径，然后finish
                Intent intent = new Intent();
                intent.putExtra(UiUtil.fileNameKey, imagePath);
                setResult(1, intent);
                finish();
            }
        }
    }


    //界面初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the popup, which receives this activity both as a Context and as a
        // BaseActivity.
        context = this; //记录该context

        setContentView(R.layout.activity_media_select);

        ImageView btBack = findViewById(R.id._media_select_bt_back);

        //设置回调
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.simulateBackPress();
            }
        });

        dataLayout = findViewById(R.id._media_select_datas);

        //点击选择文件夹
        final TextView btSelect = findViewById(R.id._media_select_bt_select);
        btSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaDirPopup mediaDirPopup = new MediaDirPopup(context, (BaseActivity)context);

                mediaDirPopup.setListener(new MediaDirPopup.DirSelectListener(){
                    @Override
                    public void onSelect(String lastSelectedPath) {
                        // "全部" is allFolder.name, so choosing that entry reloads all images. Any
                        // other value is used as a directory path.
                        if(lastSelectedPath.equals("全部")){
                            //加载所有的文件夹
                            loadMedia("");
                        }else{
                            //加载指定文件夹的媒体数据
                            loadMedia(lastSelectedPath);
                        }
                    }
                });

                //发送数据
                mediaDirPopup.populate(folders);

                //显示该Popup
                mediaDirPopup.show(view);

            }
        });

        //表示该文件夹下的所有文件个数
        allFolder.count = 0;
        // The count must be zero before the first load so that the first file becomes the cover.
        allFolder.name = "全部";

        //加载所有的媒体
        loadMedia("");

        //在开头加入全部文件夹
        folders.add(0, allFolder);
    }




    //选择图片后的回调函数
    private class SelectCallback implements UCMediaItemShow.ItemCallback{

        @Override
        public void onImageClick(String imgPath) {
            Log.i("信息", "当前选择的文件名:" + imgPath);

            Intent intent = new Intent();
            intent.putExtra(UiUtil.fileNameKey, imgPath);
            // Same key and result code 1 as the crop-return path in onActivityResult, so the
            // caller handles both alike.
            setResult(1, intent);
            finish();
        }
    }
}
