/*
 * Presents a navigable help tree: first the root entries, then a node's children, then a leaf's
 * content view built by a ContentHost. The tree comes from a serialized cache file or, when that
 * is absent, from an XML download that load later parses and caches. NodeClickListener moves
 * forward by setting currentNode, and goBack walks mParentNode links upward, so currentNode always
 * names the node whose children or content is on screen, or null at the root. setContainer and
 * setTitleView must precede start, and start must precede load, since load's failure button calls
 * the content host.
 */
package com.app.control;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ny.zw.ny.model.MenuTree;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.BaseActivity;
import com.app.network.system.ObjectStore;
import com.app.network.system.RequestManager;
import com.ny.zw.ny.net_msg.MPCodeDef;

public class DocTreeView{
    public interface ContentHost{
        View createContentView(String title,String value);
        void onContentMissing();
        void onRetry();
    }

    /**
     * A node with no children is a leaf and shows its content. Otherwise its children are listed
     * under the existing header, whose text stays unchanged because the title passed is empty.
     */
    private class NodeClickListener implements HelpDataItemView.OnHelpItemClickListener{
        @Override
        public void onHelpItemClick(MenuTree.MenuNode node) {
            currentNode=node;
            if (node.mNodes.isEmpty()) {
                showContent(node.mTitle, node.mContent);
        } else{
                showNodes("", node);
            }
        }
    }

    private BaseActivity activity=null;
    private TextView titleView=null;
    private LinearLayout container=null;
    private TextView headerView=null;
    private MenuTree rootNodes=null;
    private String remoteUrl=null;
    private String tempPath=null;
    private String dataPath2=null;
    private ContentHost contentHost=null;
    private NodeClickListener nodeListener=null;
    private MenuTree.MenuNode currentNode=null;

    public DocTreeView(BaseActivity activity,String dataFile,String remoteDir,String xmlFile){
        this.activity=activity;
        this.nodeListener=new NodeClickListener();
        this.dataPath2=UiUtil.getFilesPath()+"/data/"+dataFile;
        this.tempPath=UiUtil.getFilesPath()+"/temp/"+xmlFile;
        long timeStamp=System.currentTimeMillis();
        this.remoteUrl="http://www.app-server.example:80"+remoteDir+xmlFile+"?t="+timeStamp;
    }

    /**
     * Reuses headerView, which only showRootNodes creates. Root items exist only after
     * showRootNodes has run, so the header is present by the time a click reaches here.
     * removeAllViews detaches the header before it is added back.
     */
    private void showNodes(String title, MenuTree.MenuNode parent){
        if(!title.isEmpty())
            this.headerView.setText(title);
        this.container.removeAllViews();
        this.container.addView(this.headerView);
        for(MenuTree.MenuNode node:parent.mNodes) {
            HelpDataItemView item=new HelpDataItemView(this.activity);
            item.setCallback(this.nodeListener);
            item.setData(node);
            this.container.addView(item);
        }
    }

    /**
     * When the host returns null the container is left empty and onContentMissing is called
     * instead.
     */
    private void showContent(String title, String docText){
        this.container.removeAllViews();
        View dataView=this.contentHost.createContentView(title,docText);
        if(dataView==null){
            this.contentHost.onContentMissing();
            return;
        }
        this.container.addView(dataView);
    }

    /**
     * The header is created lazily on the first call and the same instance is re-added on every
     * later call, after removeAllViews has detached it.
     */
    private void showRootNodes(){
        this.container.removeAllViews();
        if(this.headerView==null){
            this.headerView=new TextView(this.activity);
            this.headerView.setText("请选择你的问题");
            this.headerView.setGravity(Gravity.CENTER_VERTICAL);
            int color=Color.parseColor("#888888");
            this.headerView.setTextColor(color);
            this.headerView.setTextSize(13);
        }
        this.container.addView(this.headerView);
        for(MenuTree.MenuNode node:this.rootNodes.mNodes){
            HelpDataItemView item=new HelpDataItemView(this.activity);
            item.setCallback(this.nodeListener);
            item.setData(node);
            this.container.addView(item);
        }
    }

    public DocTreeView setContainer(LinearLayout items){
        this.container=items;
        return this;
    }

    public DocTreeView setTitleView(TextView header){
        this.titleView=header;
        return this;
    }

    public void load(){
        this.rootNodes=ObjectStore.getInstance().parseXml(this.tempPath);
        if (this.rootNodes == null) {
            CurrencyDialog dlg =new CurrencyDialog(this.activity, this.activity);
            dlg.setTitle("系统提示");
            dlg.setContent("获取帮助文档失败");
            dlg.setCenterButton("确定", new CurrencyDialog.ButtonListener() {
                @Override
                public void onButtonClick(int which) {
                    DocTreeView.this.contentHost.onRetry();
                }
            });
            dlg.show(this.activity.getWindow().getDecorView());
        }else{
            showRootNodes();
            ObjectStore.getInstance().saveObject(this.dataPath2, this.rootNodes);
        }
    }

    /**
     * Returns false when the title view, the container or the host is missing. The download is
     * tagged with MPCodeDef.MSG_T_RESULT_HELP_DOC, and the cached tree is shown directly when
     * present.
     */
    public boolean start(ContentHost host){
        if(this.titleView==null||this.container==null)
            return false;
        if(host==null)
            return false;
        this.contentHost=host;
        // use the cached tree if present, otherwise download the document
        this.rootNodes=ObjectStore.getInstance().loadObject(this.dataPath2);
        if(this.rootNodes==null) {
            RequestManager.getInstance().enqueueDownload(this.activity, this.remoteUrl, MPCodeDef.MSG_T_RESULT_HELP_DOC, this.tempPath);
        }else{
            showRootNodes();
        }
        return true;
    }

    // returns true when already at the top level
    public boolean goBack(){
        // From a first-level node, whose mParentNode is null, the roots are redrawn and
        // currentNode is cleared. Deeper, the parent's children are shown and currentNode moves up
        // one level. For example, with root entry A holding B, back from B shows A's children and
        // sets currentNode to A. If A's mParentNode is null, the next back shows the roots, and
        // the back after that returns true.
        if(this.currentNode==null)
            return true;
        if(this.currentNode.mParentNode==null){
            showRootNodes();
            this.currentNode=null;
        }else{
            showNodes("",this.currentNode.mParentNode);
            this.currentNode=this.currentNode.mParentNode;
        }
        return false;
    }
}
