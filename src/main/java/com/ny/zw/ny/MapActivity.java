/*
 * Shows one place on an AMap map: a marker at the longitude and latitude passed in the intent,
 * titled with the place name, plus the device's own position. onCreate reads the extras, forwards
 * onCreate to the MapView, sets up the map in requestLocationPermission and only then places the
 * marker, which needs that map object. The activity is also the map's LocationSource: activate
 * starts an AMapLocationClient whose fixes arrive in onLocationChanged, where the first successful
 * fix zooms and moves the camera to the device and shows its address. Lifecycle calls go on to the
 * MapView, and onDestroy stops the location client.
 */
package com.ny.zw.ny;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.app.control.UCNavigationBar;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MapActivity extends BaseActivity implements AMapLocationListener, LocationSource {
    private UCNavigationBar navigationBar = null;
    private String placeName;
    private long placeId = 0;
    private long siteId = 0;
    private MapView mapView = null;
    private AMap aMap = null;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption clientOption = null;
    private OnLocationChangedListener locationChangedListener = null;
    /**
     * True until the first successful fix; only that fix moves the camera, reaches the map's
     * listener and shows the address toast.
     */
    private boolean firstFix = true;
    /**
     * Zoom level used both during map setup and on the first fix.
     */
    private int zoomLevel = 15;
    private double longitude;
    private double latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // Missing extras default to 0, so a missing position puts the marker at latitude 0,
        // longitude 0.
        siteId = this.getIntent().getLongExtra(UiUtil.activeIdKey, 0);
        placeId = this.getIntent().getLongExtra(UiUtil.placeIdKey, 0);
        placeName = this.getIntent().getStringExtra(UiUtil.placeNameKey);
        longitude = this.getIntent().getDoubleExtra(UiUtil.longitudeKey, 0);
        latitude = this.getIntent().getDoubleExtra(UiUtil.latitudeKey, 0);

        navigationBar = findViewById(R.id._map_navigation_bar);
        navigationBar.showBackButton();
        this.updateTitle(placeName);
        mapView = findViewById(R.id._map_amap);
        // The MapView gets onCreate before requestLocationPermission calls getMap.
        mapView.onCreate(savedInstanceState);
        this.requestLocationPermission();
        // Must come after requestLocationPermission, because moveToMarker uses aMap, which is assigned there.
        this.moveToMarker(longitude, latitude);

    }

    private void moveToMarker(double longitude, double latitude) {
        //移动到标记位置
        LatLng target = new LatLng(latitude, longitude);
        // changeLatLng moves only the centre, keeping the zoom and tilt set during setup.
        CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(target);
        aMap.moveCamera(cameraUpdate);
        //添加marker
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(target);
        markerOptions.title(placeName);//标题
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(0.0F));//使用默认的icon
        markerOptions.draggable(true);//设置该marker是否可拖拽。
        Marker marker = aMap.addMarker(markerOptions);
        // Opens the info window so the title shows without a tap.
        marker.showInfoWindow();
    }

    private void updateTitle(String name) {
        navigationBar.setTitle(placeName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView needs its own onDestroy, like the other lifecycle calls forwarded below.
        mapView.onDestroy();

        // The client exists only if the map called activate; it is stopped, destroyed and cleared.
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();

            locationClient = null;
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        this.locationChangedListener = onLocationChangedListener;
        // The listener is replaced on every activation, but the client is built and started only
        // the first time; later fixes go to whichever listener is current.
        if (null == locationClient) {
            locationClient = new AMapLocationClient(getApplicationContext());
            clientOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            locationClient.setLocationOption(clientOption);
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Only the listener is dropped; the location client keeps running until onDestroy.
        locationChangedListener = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (null != aMapLocation) {
            // Error code 0 means a successful fix; any other code is logged with its message.
            if (0 == aMapLocation.getErrorCode()) {
                //地址类型
                aMapLocation.getLocationType();
                //纬度
                double lati = aMapLocation.getLatitude();
                //经度
                double longi = aMapLocation.getLongitude();
                //精度
                float accur = aMapLocation.getAccuracy();
                //地址
                String address = aMapLocation.getAddress();
                //国家
                String country = aMapLocation.getCountry();
                //省
                String province = aMapLocation.getProvince();
                //城市
                String city = aMapLocation.getCity();
                //城市编码
                String cityCode = aMapLocation.getCityCode();
                //地区
                String district = aMapLocation.getDistrict();
                //城区编码
                String adCode = aMapLocation.getAdCode();
                //街道
                String street = aMapLocation.getStreet();
                //街道门牌号
                String streetNo = aMapLocation.getStreetNum();
                //AOI信息
                String aoiName = aMapLocation.getAoiName();

                //获取定位时间
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(aMapLocation.getTime());
                String time = df.format(date);

                //首次定位
                if (firstFix) {
                    // Zoom is applied before the centre move, so the first fix leaves the camera
                    // at zoomLevel on the device position rather than on the place marker.
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
                    //显示
                    if (null != locationChangedListener) {
                        // Handing the fix on lets the map draw its location dot; this happens for
                        // the first fix only.
                        locationChangedListener.onLocationChanged(aMapLocation);
                    }
                    StringBuffer sb = new StringBuffer();
                    // The address parts are joined with no separator for the toast.
                    sb.append(aMapLocation.getCountry() + aMapLocation.getProvince() + aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getStreet() + aMapLocation.getStreetNum());

                    Toast.makeText(this.getApplicationContext(), sb.toString(), Toast.LENGTH_LONG).show();
                    firstFix = false;
                }
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("地图错误", "定位失败, 错误码:" + aMapLocation.getErrorCode() + ", 错误信息:"
                        + aMapLocation.getErrorInfo());
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Asks for fine location, and checks coarse location only when fine is already granted; both
     * use request code 0. The map setup below runs whatever the permission state.
     */
    void requestLocationPermission() {
        String pername = Manifest.permission.ACCESS_FINE_LOCATION;
        if (ContextCompat.checkSelfPermission(this, pername) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{pername}, 0);
        } else {
            pername = Manifest.permission.ACCESS_COARSE_LOCATION;
            if (ContextCompat.checkSelfPermission(this, pername) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{pername}, 0);
            }
        }
        // Runs once: the map is fetched and configured only while aMap is null.
        if (null == aMap) {
            aMap = mapView.getMap();
            //设置UI
            UiSettings settings = aMap.getUiSettings();
            // Registering this as the location source, together with setMyLocationEnabled below,
            // is what leads the map to call activate.
            aMap.setLocationSource(this);
            //显示定位按钮
            settings.setMyLocationButtonEnabled(true);
            //显示缩放按钮
            settings.setZoomControlsEnabled(true);
            //logo位置
            settings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
            //显示比例尺
            settings.setScaleControlsEnabled(true);
            //显示蓝点
            aMap.setMyLocationEnabled(true);
            //缩放级别
            CameraUpdate zoomAction = CameraUpdateFactory.zoomTo(zoomLevel);
            aMap.moveCamera(zoomAction);
            //倾斜操作
            CameraUpdate titAction = CameraUpdateFactory.changeTilt(30);
            // Tilts the camera by 30 degrees.
            aMap.moveCamera(titAction);
            //logo
            aMap.getUiSettings().setLogoBottomMargin(-50);
        }
    }
}
