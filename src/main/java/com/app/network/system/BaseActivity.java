/*
 * Base for the app's activities. It registers each instance with ActivityStack on create and
 * removes it on destroy, locks portrait, requests storage and phone permissions on every resume,
 * and cancels its RequestManager requests on stop. The network callbacks onMessage, onDownloaded,
 * showNetworkError and handleSessionExpired give default handling that shows CurrencyDialog
 * messages on the window's decor view, and they route the version-check tag to VersionUpdater.
 * Camera capture and crop share imagePath and imageUri, so cropImage works on the file that the
 * last captureImage asked the camera to write.
 */
package com.app.network.system;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.ny.zw.ny.LoginByVCActivity;
import com.app.control.CurrencyDialog;
import com.app.control.NetworkDialog;
import com.app.control.UCMainTooBar;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.UiUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import com.ny.zw.ny.net_msg.MPCodeDef;

public class BaseActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Set to this in onCreate; the dialogs and permission requests below use it, so they need
     * onCreate to have run.
     */
    protected BaseActivity activity = null;
    /**
     * Only a dialog passed to setController is dismissed in onStop.
     */
    private NetworkDialog controller = null;
    protected boolean active = true;
    // 当前应用是否在任务栈最上层
    protected boolean foreground = true;

    // 调用系统的相机的一些变量
    // 启用系统的相机，设置图片的存储位置
    private File cropFile = null;
    private Uri imageUri = null;
    // 当系统相机拍照的时候，存储图片的路径
    protected String imagePath;

    protected boolean pendingCrop = false;

    /**
     * Request codes passed to startActivityForResult so returned results can be told apart.
     */
    private final int REQUEST_CAPTURE = 1;
    private final int REQUEST_CROP = 2;
    private final int REQUEST_PICK = 3;

    public void onMessage(int tag, String url, String body) {
    }

    /**
     * On a missing file the stack trace is printed and the view keeps its current image.
     */
    public static void loadImage(String path, ImageView imageView) {
        try {
            FileInputStream is = new FileInputStream(path);
            imageView.setImageBitmap(BitmapFactory.decodeStream(is));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void requestStorageAndPhonePermissions() {
        App.getInstance().requestStoragePermission(activity);
        App.getInstance().requestPhonePermission(activity);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels requests registered for this activity whenever it leaves the screen.
        RequestManager.getInstance().cancelFor(this);
        if (controller != null)
            controller.dismiss();
    }

    public void setController(NetworkDialog controller) {
        this.controller = controller;
    }

    public void captureImage(String filename) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定开启系统相机的Action
        if (filename.isEmpty())
            filename = System.currentTimeMillis() + ".png";

        // An empty filename was replaced by the current time in milliseconds plus .png (e.g.
        // 1234.png); the file goes in the external storage root, and imagePath and imageUri are
        // kept for cropImage.
        imagePath = Environment.getExternalStorageDirectory().getPath() + "/" + filename; // 照片的存储路径

        if (imageUri != null) {
            imageUri = null;
        }
        imageUri = Uri.fromFile(new File(imagePath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); // 指定拍照的输出地址
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    private void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void simulateBackPress() {
        Runtime runtime = Runtime.getRuntime();
        try {
            // Runs the shell input tool to inject a back key event (code 4); a failure to start
            // the process is only printed.
            runtime.exec("input keyevent " + KeyEvent.KEYCODE_BACK);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * type 1 exits the app and type 4 opens a NetworkDialog, both returning true; other types
     * return false, and param is not read.
     */
    public boolean handleMenuKey(int type, int param) {

        final int CLOSE_DIALOG = 1;
        final int MAIN_COTROL = 4;

        if (CLOSE_DIALOG == type) {
            //退出系统
            App.getInstance().exitApp();
            return true;
        } else if (MAIN_COTROL == type) {
            //显示菜单
            NetworkDialog controller = new NetworkDialog(this, this);
            // This dialog is a local, not stored through setController, so onStop does not dismiss
            // it.
            controller.show(getWindow().getDecorView());
            return true;
        }

        return false;
    }


    public boolean showNetworkError(int tag, String url, int httpStatus, String message) {
        // Tag 65535 goes to VersionUpdater.showCheckFailure and is reported as handled.
        if (MPCodeDef.MSG_T_RESULT_VERSION == tag) {
            VersionUpdater.getInstance().showCheckFailure();
            return true;
        }

        // Every other tag shows a generic failure dialog and returns false; httpStatus and message
        // do not appear in the text.
        CurrencyDialog dialog = new CurrencyDialog(activity, activity);
        dialog.setTitle("系统提示");
        dialog.setContent("网络:请求服务器失败,请检查网络状态。");
        dialog.setCenterButton("确定", null);
        dialog.show(activity.getWindow().getDecorView());

        return false;
    }

    protected void cropImage(int width, int height) {
        if (cropFile != null) {
            //存在的话，就释放掉现有的资源
            cropFile = null;
        }

        // imagePath must be set, normally by captureImage, since a null value throws here; an
        // empty one returns without cropping.
        if (imagePath.isEmpty()) return;

        cropFile = new File(imagePath);


        Intent intent = new Intent("com.android.camera.action.CROP"); // 剪切
        // Crops the capture in place: imageUri is both input and output, with a 1:1 aspect scaled
        // to width by height.
        intent.setDataAndType(imageUri, "image/*"); // 设置要裁剪的图片
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaIntent.setData(imageUri);
        sendBroadcast(mediaIntent);
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Only tag 65535 is handled. On VersionException the app exits when the dialog button is
     * pressed, unless a NetworkDialog is already showing. Toolbar clicks are switched off either
     * way.
     */
    public void onDownloaded(int tag, String url, String path) {
        if (MPCodeDef.MSG_T_RESULT_VERSION == tag) {

            try {
                VersionUpdater.getInstance().checkVersion(path);
            } catch (VersionException e) {
                e.printStackTrace();


                NetworkDialog controller = NetworkDialog.getInstance();
                if (controller != null && controller.isShowing()) {
                    return;
                }

                CurrencyDialog.ButtonListener listener = new CurrencyDialog.ButtonListener() {
                    @Override
                    public void onButtonClick(int index) {
                        App.getInstance().exitApp();
                    }
                };

                CurrencyDialog dialog = new CurrencyDialog(activity, activity);
                dialog.setTitle("系统提示");
                dialog.setContent("版本检查出错，准备退出应用");
                dialog.setCenterButton("确定", listener);
                dialog.show(activity.getWindow().getDecorView());

                // Reached only when no NetworkDialog is showing, since the check above returns
                // first.
                UCMainTooBar.getInstance().setClick(false);

            }
        }
    }

    public boolean handleSessionExpired(int row) {
        boolean handled = false;
        // Only row 36 for a logged-in user (userId above 0) is handled; e.g. row 36 with userId 0
        // returns false and does nothing.
        if (row == 36 && Preferences.getInstance().userId > 0) {
            handled = true;
        }

        if (!handled) return handled;

        // 通知UI，回到登录界面

        Preferences.getInstance().setLastTime(0);
        // The last time has been reset to 0; a long toast follows, then LoginByVCActivity opens
        // with the go-back flag set to 1.
        Toast.makeText(this.getApplicationContext(), "Session失效或此手机在其他地方登录", Toast.LENGTH_LONG).show();

        Intent intent = new Intent(this, LoginByVCActivity.class);
        intent.putExtra(UiUtil.activeGobackKey, 1);
        startActivity(intent);
        return handled;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void hideKeyboard()
    {
        View view=getWindow().peekDecorView();
        if (view!=null)
        {
            InputMethodManager inputmanger=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);
        }
    }

    public void showKeyboardDelayed()
    {
        // Posted 100 ms later on a Handler for the calling thread's looper; toggleSoftInput
        // toggles, so a keyboard already shown gets hidden.
        new android.os.Handler().postDelayed(
                new Runnable(){
                    @Override
                    public void run(){
                        showKeyboard();
                    }
                },100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permissions are requested on every resume, not once.
        requestStorageAndPhonePermissions();
        active = true;
        foreground = true;
    }
}
