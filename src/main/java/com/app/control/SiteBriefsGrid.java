/*
 * Shows a grid of Payment entries and runs a two-step delete. Tapping a cell opens a
 * SiteBriefDelPopup, its delete action opens a confirmation dialog, and confirming reports the
 * chosen paymentId to SelectCallback. The grid keeps its own Payment list, shares it with
 * SiteBriefsAdapter and calls notifyDataSetChanged after each change. Call setOwner before
 * setIsShowDelWindow(true) and before any tap, because the popup, the dialog and their show calls
 * all use the owner activity. Confirming does not remove the entry from the grid itself.
 */
package com.app.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.Payment;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SiteBriefsGrid extends LinearLayout {
    private Context context = null;
    private BaseActivity owner = null;
    private GridView gridView = null;
    private SiteBriefsAdapter adapter = null;
    private List<Payment> items = null;
    private ItemListener itemListener = null;
    private Handler handler = null;

    /**
     * Null until setIsShowDelWindow(true) is called, and while it is null, cell taps do nothing.
     */
    private SiteBriefDelPopup delWindow = null;
    private String title;
    private SelectCallback callback = null;
    private CurrencyDialog confirmDialog = null;
    /**
     * Holds the id picked in the popup while it waits for confirmation. A value of 0 means no id
     * is pending.
     */
    private long selectedId = 0;

    public SiteBriefsGrid(Context context) {
        super(context, null);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout._uc_site_briefs_grid, this);
        initView();
    }

    private void initView() {
        this.gridView = this.findViewById(R.id._uc_site_briefs_grid);

        this.itemListener = new ItemListener();
        this.items = new ArrayList<Payment>();
        this.adapter = new SiteBriefsAdapter(this.context, this.itemListener);
        this.adapter.setItems(this.items);
        this.gridView.setAdapter(this.adapter);

        // Gives one column per whole 97 dp of screen width. For example, 360 dp / 97 gives 3
        // columns.
        int nColumn = UiUtil.getScreenWidthDp()/97;
        this.gridView.setNumColumns(nColumn);
    }

    public boolean isEmpty(){
        return this.items.isEmpty();
    }

    public boolean removeItem(long id){
        int count = this.items.size();
        for(int i=0; i<count; ++i){
            Payment tag = this.items.get(i);
            if(tag.paymentId == id){
                // Only the first match is removed. Breaking out right away keeps the loop from
                // reading past the end of the shrunken list. The method returns true whether or
                // not an id matched.
                this.items.remove(tag);
                this.adapter.notifyDataSetChanged();
                break;
            }
        }
        return true;
    }

    public void clear(){
        this.items.clear();
        this.adapter.notifyDataSetChanged();
    }

    private class ItemListener implements SiteBriefsGridItem.SiteBriefsItemCallback {
        @Override
        public void onItemSelected(Payment tag, Drawable drawable) {
            // A null popup means delete is turned off, so the tap is ignored.
            if(delWindow == null){
                return;
            }
            delWindow.bind(title, tag, drawable);
            delWindow.show(owner.getWindow().getDecorView());
        }
    }

    public void setCallback(SelectCallback callback) {
        this.callback = callback;
    }

    public interface SelectCallback {
        void onSelected(long id);
    }

    /**
     * Updates the entry that has the same paymentId, or appends a new one, so each id appears only
     * once. The caller's object is never stored; only five of its fields are copied into the
     * grid's own Payment.
     */
    public void setData(Payment tag) {
        Payment payment = null;
        Iterator<Payment> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            Payment _tag = iterator.next();
            if(_tag.paymentId == tag.paymentId){
                payment = _tag;
                break;
            }
        }

        if(null == payment){
            payment = new Payment();
            payment.paymentId = tag.paymentId;
            this.items.add(payment);
        }

        payment.paymentMediaLink = tag.paymentMediaLink;
        payment.paymentContent = tag.paymentContent;
        payment.paymentPlaceName = tag.paymentPlaceName;
        payment.paymentPlaceId = tag.paymentPlaceId;
        payment.paymentSiteId = tag.paymentSiteId;

        this.adapter.notifyDataSetChanged();
    }

    public void setIsShowDelWindow(boolean show){
        if(!show){
            // Turning delete off drops the popup but keeps the dialog. Turning it on again builds
            // a fresh popup and a fresh dialog, and repeated true calls build nothing new.
            this.delWindow = null;
        } else if(this.delWindow == null){
            this.delWindow = new SiteBriefDelPopup(context,owner);
            this.delWindow.setListener(new DelWindowListener());

            this.confirmDialog = new CurrencyDialog(context, owner);
            ConfirmDeleteListener listener = new ConfirmDeleteListener();
            this.confirmDialog.setTitle("提示");
            this.confirmDialog.setContent("是否要真的删除吗?");
            this.confirmDialog.setLeftButton("确定", listener);
            this.confirmDialog.setRightButton("取消", listener);
        }
    }

    private class DelWindowListener implements SiteBriefDelPopup.DeleteListener{
        @Override
        public void onDelete(long id) {
            selectedId = id;
            confirmDialog.show(owner.getWindow().getDecorView());
        }
    }

    public void setOwner(BaseActivity owner) {
        this.owner = owner;
    }

    private class ConfirmDeleteListener implements CurrencyDialog.ButtonListener{
        @Override
        public void onButtonClick(int btnType) {
            // Only btnType 0 acts. It closes the popup and then reports the pending id, unless no
            // id was selected.
            if(0 == btnType){
                delWindow.dismiss();
                if(0 == selectedId){
                    return;
                }
                if(callback != null){
                    callback.onSelected(selectedId);
                }
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
