/*
 * A list row that shows one address string and gives that same string to a registered
 * OnAddressClickListener when the text or the row itself is tapped. setData and setCallback may be
 * called in either order, since both click handlers read the callback and address fields only at
 * tap time.
 */
package com.app.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ny.zw.ny.R;

public class AddressItemView extends LinearLayout {
    public interface OnAddressClickListener {
        void onAddressClick(String eventCode);
    }

    private Context context = null;
    private TextView nameView = null;
    private OnAddressClickListener callback = null;
    private String address;

    public AddressItemView(Context ctx) {
        super(ctx, null);
        context = ctx;
        LayoutInflater.from(context).inflate(R.layout._uc_address, this);
        initViews();
    }

    private void initViews() {
        nameView = findViewById(R.id._uc_address_name);

        nameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != callback) {
                    callback.onAddressClick(address);
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != callback) {
                    callback.onAddressClick(address);
                }
            }
        });
    }

    public void setCallback(OnAddressClickListener listener) {
        callback = listener;
    }

    /**
     * Both handlers read address when tapped, so a reused row reports the newest address; before
     * the first setData call the listener receives null.
     */
    public void setData(String address0) {
        address = address0;
        nameView.setText(address);
    }
}
