/*
 * Shows a flat list of feed items in a caller-supplied LinearLayout. The items come from a
 * serialized cache file or, when that file is absent, from an XML document queued for download.
 * The expected order is setContainer, then start, and later load once the downloaded file sits at
 * the temp path. load parses that file, fills the container and writes the serialized cache, so
 * the next start skips the download.
 */
package com.app.control;

import android.widget.LinearLayout;

import com.ny.zw.ny.model.FeedList;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.BaseActivity;
import com.app.network.system.NodeStore;
import com.app.network.system.RequestManager;

public class DocListView{
    public interface DocListListener{
        void onLoadFailed();
    }

    private BaseActivity caller=null;
    private LinearLayout container=null;
    private FeedList docs=null;
    private DocListListener listener=null;
    private String remoteUrl=null;
    private String tempPath=null;
    private String dataPath=null;

    public DocListView(BaseActivity activity,String dataFile,String remoteDir,String xmlFile){
        this.caller=activity;
        this.dataPath=UiUtil.getFilesPath()+"/data/"+dataFile;
        this.tempPath=UiUtil.getFilesPath()+"/temp/"+xmlFile;
        long timeStamp=System.currentTimeMillis();
        // The remote URL joins a fixed host, remoteDir, xmlFile and a t query holding the
        // construction time in milliseconds, so URLs from different instances differ. The value is
        // fixed once, so every download from one instance reuses it.
        this.remoteUrl="http://www.app-server.example:80"+remoteDir+xmlFile+"?t="+timeStamp;
    }

    private void populate(){
        this.container.removeAllViews();
        for(FeedList.FeedItem item:this.docs.mNodes) {
            AssistantDataItem dataItem=new AssistantDataItem(this.caller);
            dataItem.setData(item);
            this.container.addView(dataItem);
        }
    }

    public DocListView setContainer(LinearLayout items){
        this.container=items;
        return this;
    }

    /**
     * Parses the file at tempPath. On null it shows a dialog whose single button calls
     * listener.onLoadFailed, so start must have stored a listener first. On success the rows are
     * built before the list is saved to dataPath.
     */
    public void load(){
        this.docs=NodeStore.getInstance().loadNodes(this.tempPath);
        if (this.docs == null) {
            CurrencyDialog dlg =new CurrencyDialog(this.caller, this.caller);
            dlg.setTitle("系统提示");
            dlg.setContent("获取文档失败");
            dlg.setCenterButton("确定", new CurrencyDialog.ButtonListener() {
                @Override
                public void onButtonClick(int which) {
                    DocListView.this.listener.onLoadFailed();
                }
            });
            dlg.show(this.caller.getWindow().getDecorView());
        }else{
            populate();
            NodeStore.getInstance().saveNodes(this.dataPath, this.docs);
        }
    }

    /**
     * Returns false, changing nothing, when no container was set or callback is null. flag is
     * passed unchanged to the download request. A cache hit fills the view at once and issues no
     * request.
     */
    public boolean start(int flag,DocListListener callback){
        if(this.container==null)
            return false;
        if(callback==null)
            return false;
        this.listener=callback;
        // use the cached list if present, otherwise download the document
        this.docs=NodeStore.getInstance().loadSerialized(this.dataPath);
        if(this.docs==null) {
            RequestManager.getInstance().enqueueDownload(this.caller, this.remoteUrl, flag, this.tempPath);
        }else{
            populate();
        }
        return true;
    }
}
