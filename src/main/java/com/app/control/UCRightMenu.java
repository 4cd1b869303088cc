/*
 * Provides a column of action buttons for one site. Praise, collection and share taps are reported
 * to a RightMenuCallback with the current site ID, while the map button opens MapActivity itself
 * with the stored place and coordinates. All values are pushed in through setters before the user
 * taps, and each listener reads the fields at tap time, so later setter calls change what the next
 * tap sends.
 */
package com.app.control;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ny.zw.ny.MapActivity;
import com.ny.zw.ny.R;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.BaseActivity;

public class UCRightMenu extends LinearLayout {

    public interface RightMenuCallback {
        void onPraiseClick(long siteId);

        void onCollectionClick(long siteId);

        void onShareClick(long siteId);
    }

    private BaseActivity owner;
    private Context context;

    private ImageView praiseButton;
    private ImageView collectionButton;
    private ImageView shareButton;
    private ImageView mapButton;
    private String placeName;
    private long placeId;
    private double longitude;
    private double latitude;
    private long siteId;
    private long siteCreatorId;

    private RightMenuCallback callback;

    public UCRightMenu(Context context) {
        super(context, null);
        owner = null;
        this.context = null;
        praiseButton = null;
        collectionButton = null;
        shareButton = null;
        mapButton = null;
        placeId = 0;
        siteId = 0;
        siteCreatorId = 0;
        callback = null;
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout._uc_right_menu, this);
        initViews();
    }

    public UCRightMenu(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        owner = null;
        this.context = null;
        praiseButton = null;
        collectionButton = null;
        shareButton = null;
        mapButton = null;
        placeId = 0;
        siteId = 0;
        siteCreatorId = 0;
        callback = null;
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout._uc_right_menu, this, true);
        initViews();
    }

    private void initViews() {

        praiseButton = findViewById(R.id._uc_right_menu_bt_praise);
        praiseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // siteId stays 0 until setSiteID is called, so an early tap reports 0.
                if (callback != null) callback.onPraiseClick(siteId);
            }
        });

        collectionButton = findViewById(R.id._uc_right_menu_bt_collection);
        collectionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) callback.onCollectionClick(siteId);
            }
        });

        shareButton = findViewById(R.id._uc_right_menu_bt_share);
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) callback.onShareClick(siteId);
            }
        });

        mapButton = findViewById(R.id._uc_right_menu_bt_map);
        mapButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // owner serves both as the Intent's source and as the activity that starts
                // MapActivity. It is null until setOwner is called, so setOwner must come before
                // the map button is tapped.
                Intent intent = new Intent(owner, MapActivity.class);
                // Values that were never set are sent as their defaults: placeId 0, placeName
                // null, and longitude and latitude 0.0. setPlace and setLocation should therefore
                // run before the map button can be tapped.
                intent.putExtra(UiUtil.placeIdKey, placeId);
                intent.putExtra(UiUtil.placeNameKey, placeName);
                intent.putExtra(UiUtil.longitudeKey, longitude);
                intent.putExtra(UiUtil.latitudeKey, latitude);
                owner.startActivity(intent);
            }
        });
    }

    /**
     * The arguments are longitude then latitude. Passing them the other way round would quietly
     * send swapped coordinates to MapActivity.
     */
    public void setLocation(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public void setPlace(String placeName, long placeId) {
        this.placeName = placeName;
        this.placeId = placeId;
    }

    public void setCallback(RightMenuCallback callback) {
        this.callback = callback;
    }

    public void setOwner(BaseActivity activity) {
        owner = activity;
    }

    public void setSiteCreatorID(long creatorID) {
        siteCreatorId = creatorID;
    }

    public void setSiteID(long siteID) {
        this.siteId = siteID;
    }
}
