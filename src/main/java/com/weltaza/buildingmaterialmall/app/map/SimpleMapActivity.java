/*
 * Shows one person's location on a map. The caller passes latitude, longitude, name, role,
 * portrait URL and address as intent extras under the key constants, and initViews reads them once
 * the map is set up. If both coordinates are positive, it fills an inflated info-window layout,
 * adds a marker animated over three frames, and wires marker and map taps to show or hide that
 * window; when the map has loaded, it limits panning, zooms to level 18 on the point and opens the
 * window. Otherwise it only shows a toast. Map view lifecycle calls are forwarded from onPause,
 * onResume and onDestroy.
 */
package com.weltaza.buildingmaterialmall.app.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.bumptech.glide.Glide;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.WrapActivity;
import com.weltaza.swissgearlibrary.utils.DensityUtil;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.util.ArrayList;

public class SimpleMapActivity extends WrapActivity{

    /**
     * Keys for the intent extras read in initViews, so callers must put their values under these
     * exact names.
     */
    public static final String NAME = "name";
    public static final String ROLE = "role";
    public static final String LNG = "lng";
    public static final String LAT = "lat";
    public static final String ADDRESS = "address";
    public static final String PORTRAIT = "portrait";

    private ImageButton mBack;
    private TextView mTitle;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private UiSettings mUiSetting;
    private RelativeLayout mRlSupervisorInfoWindow;

    /*以下是GIF显示相关的GIF图*/
    BitmapDescriptor icon1 = BitmapDescriptorFactory.fromResource(R.mipmap.jianli1);
    BitmapDescriptor icon2 = BitmapDescriptorFactory.fromResource(R.mipmap.jianli2);
    BitmapDescriptor icon3 = BitmapDescriptorFactory.fromResource(R.mipmap.jianli3);
    double seedX =31.239905;
    double seedY =121.428175;
    private LatLng center = new LatLng(seedX, seedY);
    private LatLng position;
    /**
     * A negative y offset lifts the info window above the marker point instead of covering it; 55
     * dp is converted with the device density, e.g. about -165 px on a 3x screen, and the value is
     * computed once when the activity object is created.
     */
    private int infoWindowOffset = -DensityUtil.dp2px(BuildingMaterialApp.getInstance(), 55);
    private String name;
    private String role;
    private String address;
    private String portrait;
    private double lat;
    private double lng;

    /**
     * Holds the marker frames handed to MarkerOptions.icons and later recycled in onDestroy; it is
     * filled only on the valid-coordinates path.
     */
    private ArrayList<BitmapDescriptor> giflist = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_simple_map;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // initView has to run before initBaiduMap, because initBaiduMap reads mMapView and also
        // inflates the info-window layout used below.
        initView();
        initBaiduMap();
        Intent intent = getIntent();
        // A missing extra defaults to 0, which fails the check below, so a call without
        // coordinates ends on the toast path.
        lat = intent.getDoubleExtra(LAT, 0);
        lng = intent.getDoubleExtra(LNG,0);
        // Only strictly positive values pass, so a point with a negative latitude or longitude is
        // rejected just like a missing one.
        if (lat>0&&lng>0) {
            name = intent.getStringExtra(NAME);
            role = intent.getStringExtra(ROLE);
            portrait = intent.getStringExtra(PORTRAIT);
            address = intent.getStringExtra(ADDRESS);
            position = new LatLng(lat,lng);
            // The single InfoWindow wraps the inflated layout and is shared by the marker click
            // listener and the map-loaded callback, which is why it is final.
            final InfoWindow infowindow = new InfoWindow(mRlSupervisorInfoWindow, position, infoWindowOffset);
            ImageView imgHead = (ImageView) mRlSupervisorInfoWindow.findViewById(R.id.img_head);
            // The same image is shown while the portrait loads and if the load fails.
            Glide.with(this).load(portrait).placeholder(R.mipmap.btn_tp).error(R.mipmap.btn_tp).into(imgHead);
            TextView tvNameRole = (TextView) mRlSupervisorInfoWindow.findViewById(R.id.tv_name_role);
            // A missing name or role is rendered as the text "null" by string concatenation.
            tvNameRole.setText(name+" "+role);
            TextView tvAddress = (TextView) mRlSupervisorInfoWindow.findViewById(R.id.tv_address);
            tvAddress.setText(address);

            giflist.add(icon1);
            giflist.add(icon2);
            giflist.add(icon3);
            // Giving the marker several descriptors through icons makes the SDK cycle through them
            // as an animation.
            MarkerOptions option = new MarkerOptions().position(position).icons(giflist);
            mBaiduMap.addOverlay(option);

            BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Recentres at zoom 18 before reopening the window, so a tap after panning
                    // brings the point back into view.
                    moveToCenter(marker.getPosition());
                    mBaiduMap.showInfoWindow(infowindow);
                    return false;
                }
            };
            mBaiduMap.setOnMarkerClickListener(markerClickListener);
            mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // A tap anywhere on the map closes the window; tapping the marker opens it
                    // again.
                    mBaiduMap.hideInfoWindow();
                }
                @Override
                public boolean onMapPoiClick(MapPoi mapPoi) {
                    return false;
                }
            });

            // The pan limits, the starting camera and the first opening of the window are applied
            // only once the map reports it has loaded.
            mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    LatLng southwest = new LatLng(32.231806, 122.320724);
                    LatLng northeast = new LatLng(30.582924, 120.618974);
                    mBaiduMap.setMapStatusLimits(new LatLngBounds.Builder().include(southwest).include(northeast)
                            .build());
                    // Zoom 18 is the maximum set in initBaiduMap, so the map starts fully zoomed
                    // in on the person.
                    MapStatus preMapStatus = new MapStatus.Builder().target(position).zoom(18).build();
                    MapStatusUpdate preMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(preMapStatus);
                    mBaiduMap.setMapStatus(preMapStatusUpdate);
                    mBaiduMap.showInfoWindow(infowindow);
                }
            });
        } else {
            ToastUtil.show(this, "非法的坐标信息", Gravity.CENTER);
        }


    }

    /**
     * 移动到屏幕中央.
     * @param mapPosition
     */
    private void moveToCenter(LatLng mapPosition) {
        MapStatus mapStatus = new MapStatus.Builder().target(mapPosition).zoom(18).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mBaiduMap.setMapStatus(mapStatusUpdate);
    }

    private void initBaiduMap() {
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false); //不显示缩放控件
        mMapView.showScaleControl(false); //不显示比例尺
        // Zoom is kept between 9 and 18; moveToCenter and onMapLoaded both use the top of this
        // range.
        mBaiduMap.setMaxAndMinZoomLevel(18, 9); //设置缩放等级
        mUiSetting = mBaiduMap.getUiSettings();
        mUiSetting.setRotateGesturesEnabled(false); //不允许地图旋转
        mUiSetting.setCompassEnabled(false); //不显示指南针图标
        mUiSetting.setOverlookingGesturesEnabled(false); //不允许Z轴偏移
        // Inflated without a parent because it is never added to the activity layout; the same
        // view is handed to the InfoWindow each time it is shown.
        mRlSupervisorInfoWindow = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.info_window_supervisor_info, null);
    }

    @Override
    public void initToolBar() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void initView(){
        mBack = (ImageButton) findViewById(R.id.back);
        mTitle = (TextView) findViewById(R.id.title);
        mMapView = (MapView)findViewById(R.id.map_view);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // When the marker was created, the three frames are in the list and are recycled through
        // it; otherwise they were never added, so each is recycled directly. Either way each frame
        // is recycled exactly once.
        if (giflist!=null&&giflist.size()>0){
            for (BitmapDescriptor mIcon:giflist) {
                mIcon.recycle();
            }
            giflist = null;
        } else {
            icon1.recycle();
            icon2.recycle();
            icon3.recycle();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view needs the activity's pause and resume forwarded to it; onResume below
        // mirrors this.
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }
}
