/*
 * Sends text, image, webpage or video messages through the WeChat open SDK. Construction registers
 * the app with the SDK and stores the helper in a static field. Callers build a ShareContent
 * (ImageShareContent is the concrete one here) and pass it with a scene to share. share dispatches
 * on getType to a builder that fills a WXMediaMessage, wraps it in a SendMessageToWX.Req with a
 * timestamped transaction id, and sends it.
 */
package com.app.network.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareHelper {
    private IWXAPI api = null;
    private Context context = null;
    private BaseActivity activity = null;
    private static ShareHelper instance;
    private ShareContent content;

    /**
     * Appends the current milliseconds, e.g. "img" at 1234 gives "img1234"; two calls with one
     * prefix in the same millisecond give equal ids.
     */
    private String generateId(String prefix) {
        if (prefix == null)
            return String.valueOf(System.currentTimeMillis());
        else
            return prefix + System.currentTimeMillis();
    }

    /**
     * The api object is created on the first call for this helper, while registerApp runs on each
     * call.
     */
    private void registerWithWeChat(Context context) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        }
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public abstract class ShareContent {
        /**
         * Private, so only classes nested in ShareHelper can extend it.
         */
        private ShareContent() {}

        protected abstract int getType();
        protected abstract Bitmap getBitmap();
        protected abstract String getUrl();
        protected abstract String getTitle();
        protected abstract String getDescription();

    }

    public class ImageShareContent extends ShareContent {

        private Bitmap bitmap = null;
        private String title;
        private String description;

        public ImageShareContent(Bitmap bitmap, String title, String description) {
            this.bitmap = bitmap;
            this.description = description;
            this.title = title;
        }

        @Override
        protected int getType() {
            // Type 2 routes this content to shareImage.
            return 2;
        }

        @Override
        protected String getDescription() {
            return description;
        }

        @Override
        protected String getTitle() {
            return title;
        }

        @Override
        protected String getUrl() {
            return null;
        }

        @Override
        protected Bitmap getBitmap() {
            return bitmap;
        }
    }

    public ShareHelper(Context context, BaseActivity activity) {
        this.context = context;
        this.activity = activity;
        registerWithWeChat(context);
        // The newest helper replaces the static instance.
        instance = this;
    }

    public ImageShareContent setImageContent(Bitmap bitmap, String title, String description) {
        if (content != null) {
            content = null;
        }
        // Replaces the stored content and returns the same object with its concrete type.
        content = new ImageShareContent(bitmap, title, description);
        return (ImageShareContent) content;
    }

    public void share(ShareContent content, int scene) {
        // 1 is text, 2 image, 3 webpage and 4 video; any other type sends nothing.
        switch (content.getType()) {
            case 1:
                shareText(content, scene);
                break;
            case 2:
                shareImage(content, scene);
                break;
            case 3:
                shareWebpage(content, scene);
                break;
            case 4:
                shareVideo(content, scene);
                break;
        }
    }

    private void shareText(ShareContent content, int scene) {
        // Only the description is used, as both the text and the message description.
        String text = content.getDescription();
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = generateId("textshare");
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    private void shareWebpage(ShareContent content, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = content.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = content.getTitle();
        msg.description = content.getDescription();
        Bitmap bmp = content.getBitmap();

        // A missing bitmap shows a toast but the page is still sent, without a thumbnail.
        if (bmp == null)
            Toast.makeText(context, "图片不能为空", Toast.LENGTH_SHORT).show();
        else
            msg.thumbData = SystemUtils.bitmapToBytes(bmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = generateId("webpage");
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    private void shareImage(ShareContent content, int scene) {
        try {
            Bitmap bmp = content.getBitmap();
            WXImageObject imageObj = new WXImageObject(bmp);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObj;
            msg.title = content.getTitle();
            msg.description= content.getDescription();
            // The thumbnail is forced to 150 by 150, so the aspect ratio is not kept.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
            msg.thumbData = SystemUtils.bitmapToBytes(thumbBmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = generateId("img");
            req.message = msg;
            req.scene = scene;
            api.sendReq(req);
            // The thumbnail and its bytes are dropped after sending, while the full bitmap stays
            // with the content.
            thumbBmp.recycle();
            msg.thumbData = null;
        } catch (Exception ex) {
            // Any failure, such as a null bitmap, ends in a toast on the activity and nothing is
            // sent.
            Toast.makeText(activity, "系统发生一个错误", Toast.LENGTH_SHORT).show();
        }
    }

    private void shareVideo(ShareContent content, int scene) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = content.getUrl();
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = content.getTitle();
        msg.description = content.getDescription();
        Bitmap bmp = content.getBitmap();
        // The source bitmap is recycled right after scaling when scaling made a new bitmap, so the
        // ShareContent's bitmap cannot be reused afterwards. A null bitmap throws here, since this path has no catch.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        if (thumbBmp != bmp)
            bmp.recycle();
        msg.thumbData = SystemUtils.bitmapToBytes(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = generateId("video");
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }
}
