/*
 * Lets the user pick a "province·city" string and hands it back to the caller with result code 3.
 * A province row opens AddressLevel2Activity, whose choice comes back through onActivityResult
 * with request code 1. Tapping the current-area text returns the located area once a location fix
 * has matched. The "not set" button closes the screen without a result. Alongside this, the
 * MapView shows the location layer, the location client sends repeated fixes to onLocationChanged,
 * and the map's listener is kept between activate and deactivate.
 */
package com.ny.zw.ny;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.app.control.AddressItemView;
import com.app.control.UCNavigationBar;
import com.ny.zw.ny.model.AreaData;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.BaseActivity;

/**
 * 应用选择地址界面
 * 功能模块：地址选择
 */
public class AddressActivity extends BaseActivity implements AMapLocationListener, LocationSource {
    //////////////////////////////////// Events 事件 //////////////////////////////////////////
    private class AreaSelectListener implements AddressItemView.OnAddressClickListener {
        /**
         * 点击选中地址的名称
         * @param name 名称
         */
        @Override
        public void onAddressClick(String name) {
            // The province name stored here is replaced by the full string when the second-level
            // screen returns.
            selectedArea = name;
            Intent intent = new Intent(activity, AddressLevel2Activity.class);
            intent.putExtra(UiUtil.nameKey, name);
            // Request code 1 is the only code onActivityResult handles.
            activity.startActivityForResult(intent, 1);
        }
    }

    /************************************ Controls 控件 ***********************************/
    private UCNavigationBar navigationBar = null;    // 导航条
    private TextView currentAreaText = null;
    private LinearLayout areaContainer = null;  // 地区列表容器
    private AreaSelectListener areaSelectListener = null;   // 地区点击处理
    /**
     * Becomes true only after a fix matched both a province and a city, and nothing here sets it
     * back to false.
     */
    private boolean hasLocated = false; //是否定位到
    /**
     * Holds a province name after a row tap, or a full "province·city" string after a match or a
     * return.
     */
    private String selectedArea;    // 选中的地址

    /********************************* Map 地图与定位相关 ********************************/
    private AMap aMap = null;   // 地图界面
    private MapView mapView = null; // 地图控件
    /**
     * Zoom level applied once when the map is first set up.
     */
    private int zoomLevel = 15; // 缩放级别
    private AMapLocationClient locationClient = null;   // 定位客户端
    private AMapLocationClientOption locationOption = null; // 定位选项
    /**
     * Given by the map in activate and cleared in deactivate; while it is null, fixes are not
     * forwarded to the map layer.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener = null;

    //////////////////////////////////// Logic 方法 //////////////////////////////////////////
    /**
     * 绑定数据到应用界面
     */
    private void showProvinces(){
        // Builds its own AreaData from two raw resources for the rows. City matching in
        // onLocationChanged and in the second-level screen uses the AreaData singleton instead.
        AreaData area = new AreaData("中国");
        area.loadProvinces(R.raw.address_l1, 34);
        area.loadAreas(R.raw.address_l2);
        for (AreaData.Area areaItem : area.areas){
            AddressItemView item = new AddressItemView(this.activity);
            // All rows share one listener, which onCreate creates just before calling showProvinces.
            item.setCallback(areaSelectListener);
            item.setData(areaItem.name);
            areaContainer.addView(item);
        }
    }

    /**
     * 检查定位权限并初始化地图
     */
    private void requestLocationPermission(){
        //检查并申请定位权限
        String locationProvider = null;
        // Asks for fine location first and for coarse only when fine is granted. The code does not
        // wait for the user's answer, so set-up goes on and startLocation runs right after.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            locationProvider = Manifest.permission.ACCESS_FINE_LOCATION;
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{locationProvider}, 0);

        }
        else if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            locationProvider = Manifest.permission.ACCESS_COARSE_LOCATION;
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{locationProvider}, 0);
        }


        // The map is set up only once, even if this method is called again.
        if (null != this.aMap){
            return;
        }

        //////////////////////////////////////// 初始定位信息 ///////////////////////////////////////
        this.aMap = this.mapView.getMap();
        UiSettings settings = this.aMap.getUiSettings();
        // Registering this activity as the location source is what makes the map call activate and
        // deactivate.
        this.aMap.setLocationSource(this);
        settings.setMyLocationButtonEnabled(true);
        settings.setZoomControlsEnabled(true);
        settings.setLogoPosition(0);
        settings.setScaleControlsEnabled(true);
        this.aMap.setMyLocationEnabled(true);	//可触发定位并显示定位层
        //设置缩放级别
        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(this.zoomLevel);
        // First the zoom is applied, then a separate camera move tilts the view by 30.
        this.aMap.moveCamera(cameraUpdate);
        CameraUpdate cs = CameraUpdateFactory.changeTilt(30);   // 设置希望的倾斜角度，地图3D效果，倾斜
        this.aMap.moveCamera(cs);
    }

    /**
     * 开始定位
     */
    private void startLocation(){
        ///////////////////////////////////////// 开始定位 /////////////////////////////////////////
        // 初始化定位
        this.locationClient = new AMapLocationClient(getApplicationContext());
        // 设置定位回调监听
        this.locationClient.setLocationListener(this);
        // 初始化与定位参数
        this.locationOption = new AMapLocationClientOption();
        // 设置定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置返回地址信息
        locationOption.setNeedAddress(true);
        // 设置不只定位一次
        locationOption.setOnceLocation(false);
        // 设置不允许模拟位置
        locationOption.setMockEnable(false);
        // 设置定位间隔,单位毫秒
        locationOption.setInterval(2000);
        // 给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        this.locationClient.startLocation();
    }

    /**
     * Permission is requested before location starts, but the outcome of the request is not
     * checked.
     */
    private void initMapAndLocation(){
        this.requestLocationPermission();
        this.startLocation();
    }

    //////////////////////////////////// Life-Cycle 生命周期 ///////////////////////////////
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // The map's listener is stored so each fix can also move the location layer.
        this.locationChangedListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        // Once the source is deactivated, later fixes still update the text but are no longer
        // passed to the map.
        this.locationChangedListener = null;
    }

    /**
     * 从第二级地址界面返回时，将选中的地址作为结果返回并关闭界面
     *
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param intent 返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 3 is the result code used on both success paths of this screen.
        int code = 3;
        // The result code is not checked. A back press from the second-level screen gives a null
        // intent, the exception is swallowed, and this screen stays open.
        if (1 == requestCode) {
            try {
                this.selectedArea = intent.getExtras().getString(UiUtil.addressKey);
                intent = new Intent();
                intent.putExtra(UiUtil.addressKey, this.selectedArea);
                setResult(code, intent);
                this.finish();
            } catch (Exception ex) {
                ;
            }
        }
    }

    /**
     * 窗口创建时调用
     * @param savedInstanceState 之前保存的状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);

        this.mapView = this.findViewById(R.id._address_amap);
        // The MapView needs the saved state and every lifecycle call forwarded to it, here and in
        // onResume, onPause and onDestroy.
        this.mapView.onCreate(savedInstanceState);

        // 设置导航条
        this.navigationBar = findViewById(R.id._address_navigation_bar);
        this.navigationBar.showBackButton();
        this.navigationBar.setTitle("选择地区");

        // 设置手动选择控件
        TextView manual = findViewById(R.id._address_bt_not_set);
        manual.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                // The screen closes without setResult, so the caller gets Android's default
                // cancelled result.
                finish();
            }
        });

        // 设置地址点击事件
        this.currentAreaText = findViewById(R.id._address_current);
        this.currentAreaText.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                // A tap before a successful match does nothing.
                if (hasLocated){
                    Intent intent = new Intent();
                    intent.putExtra(UiUtil.addressKey, selectedArea);
                    setResult(3, intent);
                    finish();
                }
            }
        });

        // 获取地址选中的按钮
        this.areaContainer = findViewById(R.id._address_datas);

        // The listener must exist before showProvinces, because every row is given this same
        // object.
        this.areaSelectListener = new AreaSelectListener();

        // 界面数据附加
        this.showProvinces();

        // 初始地图和定位
        this.initMapAndLocation();
    }

    /**
     * View destroyed.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // The location client is stopped before it is destroyed and then set to null.
        this.mapView.onDestroy();

        //在销毁的时候停止定位
        if (null != this.locationClient){
            this.locationClient.stopLocation();
            this.locationClient.onDestroy();
            this.locationClient = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation mapLocation) {
        // A null fix is ignored and leaves the text as it was.
        if (null != mapLocation){
            // An error code of 0 means a usable fix. Any other code falls through to the failure
            // text below.
            if (mapLocation.getErrorCode() == 0){
                if (null != this.locationChangedListener){
                    this.locationChangedListener.onLocationChanged(mapLocation);
                }
                String provinceName = mapLocation.getProvince();
                String cityName = mapLocation.getCity();
                // Matches against the AreaData singleton, not the local instance built in
                // showProvinces.
                AreaData.Area area = AreaData.getInstance().findAreaByText(provinceName);
                if (null != area){
                    // The city name is swapped for the matching keyword of the province, or null
                    // when none fits.
                    cityName = area.matchKeyword(cityName);
                    if (null != cityName){
                        // For province P and keyword C the result reads "P·C", the same form
                        // AddressLevel2Activity returns.
                        this.selectedArea = area.name + "·" + cityName;
                        currentAreaText.setText(this.selectedArea);
                        this.hasLocated = true;
                        return;
                    }
                }
            }
            // Reached on an error code or a failed match, but hasLocated stays true if an earlier
            // fix matched, so the old area can still be picked.
            currentAreaText.setText("无法获取当前位置信息");
        }
    }

    /**
     * 暂停地图
     */
    @Override
    protected void onPause(){
        super.onPause();
        this.mapView.onPause();
    }

    /**
     * 恢复地图
     */
    @Override
    protected void onResume(){
        super.onResume();
        this.mapView.onResume();
    }
}
