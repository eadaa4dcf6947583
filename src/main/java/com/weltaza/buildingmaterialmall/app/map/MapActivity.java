/*
 * Shows one of three map views on a Baidu map: supervisors as clustered markers, building sites as
 * per-city totals that switch to per-site markers when zoomed in, and hot spots as animated
 * coloured dots by grade. One request loads all three data sets into mapData. When it returns, the
 * view for the tab held in currentMap is drawn. Tab clicks redraw from that cached data and only
 * refetch when the needed list is null. Each view clears the map and replaces the previous view's
 * marker and status listeners, while MapView lifecycle calls are forwarded from the activity.
 */
package com.weltaza.buildingmaterialmall.app.map;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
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
import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.WrapActivity;
import com.weltaza.buildingmaterialmall.entity.MapYJKBean;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.RetryWhenNetworkException;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.utils.DensityUtil;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MapActivity extends WrapActivity implements View.OnClickListener {
    /**
     * Default latitude and longitude of the map centre, used to build center; the point lies
     * inside the bounds rectangle applied once the map loads.
     */
    double seedX = 31.239905;
    double seedY = 121.428175;
    /**
     * Shared icon for every individual building-site marker; recycled in onDestroy.
     */
    BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.ygj_zjdt_gd_icon);
    /**
     * Each list holds the five animation frames of one dot colour, loaded from the matching
     * resource array in initLvDotBitmap and cycled by hot-map markers.
     */
    ArrayList<BitmapDescriptor> lvOranges = new ArrayList<>();// 橙色圆点
    ArrayList<BitmapDescriptor> lvBlues = new ArrayList<>();// 蓝色圆点
    ArrayList<BitmapDescriptor> lvReds = new ArrayList<>();
    ArrayList<BitmapDescriptor> lvYellows = new ArrayList<>();
    int[] lvOrangeRes = {R.mipmap.lv_orange_1, R.mipmap.lv_orange_2, R.mipmap.lv_orange_3, R.mipmap.lv_orange_4, R.mipmap.lv_orange_5};
    int[] lvRedRes = {R.mipmap.lv_red_1, R.mipmap.lv_red_2, R.mipmap.lv_red_3, R.mipmap.lv_red_4, R.mipmap.lv_red_5};
    int[] lvBlueRes = {R.mipmap.lv_blue_1, R.mipmap.lv_blue_2, R.mipmap.lv_blue_3, R.mipmap.lv_blue_4, R.mipmap.lv_blue_5};
    int[] lvYellowRes = {R.mipmap.lv_yellow_1, R.mipmap.lv_yellow_2, R.mipmap.lv_yellow_3, R.mipmap.lv_yellow_4, R.mipmap.lv_yellow_5};
    public static final String FLAG_CURRENT_MAP = "currentMap";
    private ImageButton mBack;
    private TextView mTitle;
    private RelativeLayout mRelativeLayout;
    private RadioButton mTvSupervisorMap;
    private RadioButton mTvBuildingSiteMap;
    /**
     * The tab constants are the radio button view ids, so currentMap, the intent extra and
     * RadioGroup.check all use the same values.
     */
    public static final int SUPERVISOR_MAP = R.id.tv_supervisor_map;
    public static final int BUILDING_SITE_MAP = R.id.tv_building_site_map;
    public static final int HOT_MAP = R.id.tv_hot_consult_map;
    private RadioButton mTvHotConsultMap;
    private RadioGroup mRgTag;
    private ImageView mImgHotLevel;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private RelativeLayout mRlSupervisorInfoWindow;
    private RelativeLayout mRlBuildingSiteInfoWindow;
    private TextView mTvTotalBuildingSite;
    /**
     * Recreated on every supervisor-map draw and set to null by clearCluster, so it only refers to
     * a live manager while the supervisor view is shown.
     */
    private ClusterManager<MapYJKBean.JianliBean> mClusterManager;
    private UiSettings mUiSetting;
    /**
     * Starts empty so its getters return null until the request fills it, which is what makes each
     * view fall back to getMapData.
     */
    private MapYJKBean mapData;
    /**
     * One inflated view reused as a template: its text is set, then snapshotted into a separate
     * bitmap for each city marker.
     */
    private LinearLayout buildingSiteMarkerView;
    private LatLng center = new LatLng(seedX, seedY);
    private int currentMap = SUPERVISOR_MAP;
    /**
     * Tracks which building-site layer is drawn so the zoom listener only redraws when the zoom
     * crosses the threshold, not on every pan.
     */
    private boolean isBuildingSitesClusterState = true;//true:聚合，false,点
    /**
     * Y offset of minus 42 dp converted to pixels, passed to both kinds of info window relative to
     * the marker position.
     */
    private int infoWindowOffset = -DensityUtil.dp2px(BuildingMaterialApp.getInstance(), 42);

    @Override
    public int getLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Views must be bound before the intent tab is checked, because mRgTag is read here.
        initView();
        // Selects the initial tab from the caller, defaulting to supervisors; nothing is drawn
        // until the data arrives and onNext picks the view.
        currentMap = getIntent().getIntExtra(FLAG_CURRENT_MAP, SUPERVISOR_MAP);
        mRgTag.check(currentMap);
        initBaiduMap();
        // The dot frames must exist before initHotMap runs, otherwise every grade maps to an empty
        // list and no hot spot is drawn.
        initLvDotBitmap();
        mapData = new MapYJKBean();
        // Always fetches on start; the result callback draws whichever tab currentMap names.
        getMapData();
    }

    private void initBaiduMap() {
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        // Zoom 9 is also the level moveToCenterOnClear uses, so the reset view is fully zoomed
        // out.
        mBaiduMap.setMaxAndMinZoomLevel(18, 9);//设置地图的最大小显示比例
        mUiSetting = mBaiduMap.getUiSettings();
        mUiSetting.setRotateGesturesEnabled(false);
        mUiSetting.setCompassEnabled(false);
        mUiSetting.setOverlookingGesturesEnabled(false);
        // Bounds are applied only after the map reports it has loaded, which restricts panning to
        // the rectangle below.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // 上海经纬度  北纬：32.231806   东经：122.320724   南纬：30.582924   西经：120.618974
                LatLng northeast = new LatLng(32.231806, 122.320724);
                LatLng southwest = new LatLng(30.582924, 120.618974);
                LatLngBounds bounds = new LatLngBounds.Builder().include(northeast)
                        .include(southwest)
                        .build();
                mBaiduMap.setMapStatusLimits(bounds);
            }
        });
        // The two info-window layouts are inflated once and reused; each click rewrites their text
        // and image before showing them.
        mRlSupervisorInfoWindow = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.info_window_supervisor_info, null);
        mRlBuildingSiteInfoWindow = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.info_window_building_site_info, null);
        buildingSiteMarkerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.building_site_view, null);
    }

    private void initSupervisorMap() {
        // Removes the previous view's overlays before the new cluster manager adds its markers.
        mBaiduMap.clear();
        mImgHotLevel.setVisibility(View.GONE);
        mUiSetting.setZoomGesturesEnabled(true);
        // The cluster manager is registered as both the status-change and marker-click listener,
        // so it re-clusters on zoom and routes taps to the two listeners below.
        mClusterManager = new ClusterManager<>(this, mBaiduMap);
        initMarkers();
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
        mBaiduMap.setOnMarkerClickListener(mClusterManager);
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MapYJKBean.JianliBean>() {
            @Override
            public boolean onClusterClick(Cluster<MapYJKBean.JianliBean> cluster) {
                Toast.makeText(MapActivity.this,
                        "有" + cluster.getSize() + "个点", Toast.LENGTH_SHORT).show();
                // Returns false so the cluster manager does not treat the tap as consumed.
                return false;
            }
        });

        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MapYJKBean.JianliBean>() {
            @Override
            public boolean onClusterItemClick(MapYJKBean.JianliBean item) {
                LatLng position = item.getPosition();
                moveToCenterAndZoom(position);
                // The info window is built on the shared layout before its fields are filled;
                // showInfoWindow then displays the current contents.
                InfoWindow infoWindow = new InfoWindow(mRlSupervisorInfoWindow, position, infoWindowOffset);
                ImageView imgHead = (ImageView) mRlSupervisorInfoWindow.findViewById(R.id.img_head);
                Glide.with(MapActivity.this).load(item.getPortrait())
                        .placeholder(R.mipmap.btn_tp)
                        .error(R.mipmap.btn_tp)
                        .into(imgHead);
                ((TextView) mRlSupervisorInfoWindow.findViewById(R.id.tv_name_role)).setText(item.getName() + " " + item.getType());
                ((TextView) mRlSupervisorInfoWindow.findViewById(R.id.tv_address)).setText(item.getAddress());
                mBaiduMap.showInfoWindow(infoWindow);
                return false;
            }
        });

        // Tapping empty map hides any open supervisor info window.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        moveToCenterOnClear();
    }

    private void moveToCenterAndZoom(LatLng latLng) {
        // Zooms in to at least 13 but never out: at zoom 10 it moves to 13, while at zoom 15 it
        // stays at 15.
        float zoom = mBaiduMap.getMapStatus().zoom < 13 ? 13 : mBaiduMap.getMapStatus().zoom;
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(latLng).zoom(zoom).build());
        mBaiduMap.setMapStatus(mapStatusUpdate);
    }

    private void initMarkers() {
        // 添加多个点标记
        List<MapYJKBean.JianliBean> jianli = mapData.getJianli();
        // With no data yet, a fetch is started and the callback redraws the view, so the cluster
        // manager is left without items until then.
        if (jianli == null) {
            getMapData();
            return;
        }
        mClusterManager.addItems(jianli);
    }

    @Override
    public void initToolBar() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen without any other cleanup beyond onDestroy.
                finish();
            }
        });
    }

    public void initView() {
        mBack = (ImageButton) findViewById(R.id.back);
        // The activity handles the back button and all three tabs through its own onClick.
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        mTvSupervisorMap = (RadioButton) findViewById(R.id.tv_supervisor_map);
        mTvSupervisorMap.setOnClickListener(this);
        mTvBuildingSiteMap = (RadioButton) findViewById(R.id.tv_building_site_map);
        mTvBuildingSiteMap.setOnClickListener(this);
        mTvHotConsultMap = (RadioButton) findViewById(R.id.tv_hot_consult_map);
        mTvHotConsultMap.setOnClickListener(this);
        mRgTag = (RadioGroup) findViewById(R.id.rg_tag);
        mImgHotLevel = (ImageView) findViewById(R.id.img_hot_level);
        mMapView = (MapView) findViewById(R.id.map_view);
        mTvTotalBuildingSite = (TextView) findViewById(R.id.tv_total_building_site);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:

                break;
            case R.id.tv_supervisor_map:
                // Re-clicking the active tab returns early so the view is not rebuilt.
                if (currentMap == SUPERVISOR_MAP) return;
                currentMap = SUPERVISOR_MAP;
                // The building-site total banner is only shown by the building-site view, so the
                // other tabs hide it.
                mTvTotalBuildingSite.setVisibility(View.GONE);
                initSupervisorMap();
                break;
            case R.id.tv_building_site_map:
                if (currentMap == BUILDING_SITE_MAP) return;
                currentMap = BUILDING_SITE_MAP;
                initBuildingSiteMap();
                break;
            case R.id.tv_hot_consult_map:
                if (currentMap == HOT_MAP) return;
                currentMap = HOT_MAP;
                mTvTotalBuildingSite.setVisibility(View.GONE);
                initHotMap();
                break;
        }
    }

    private void initHotMap() {
        // Detaches the supervisor cluster manager first so it no longer re-clusters or handles
        // taps on the hot-spot markers.
        clearCluster();
        mBaiduMap.clear();
        mImgHotLevel.setVisibility(View.VISIBLE);
        // Zoom gestures are off in this view, so it stays at the fixed 11.5 zoom set at the end.
        mUiSetting.setZoomGesturesEnabled(false);
        List<MapYJKBean.RedianBean> redian = mapData.getRedian();
        if (redian == null) {
            getMapData();
            return;
        }
        for (MapYJKBean.RedianBean redianBean : redian) {
            // Starts as an empty list, so a grade outside 1 to 4 keeps it empty and the size check
            // below skips that point.
            ArrayList<BitmapDescriptor> lvColors = new ArrayList<>();
            // Grade to colour: 1 blue, 2 yellow, 3 orange, 4 red.
            switch (redianBean.getGrade()) {
                case 1:
                    lvColors = lvBlues;
                    break;
                case 2:
                    lvColors = lvYellows;
                    break;
                case 3:
                    lvColors = lvOranges;
                    break;
                case 4:
                    lvColors = lvReds;
                    break;
            }
            if (lvColors != null && lvColors.size() > 0) {
                LatLng ll = new LatLng(redianBean.getLat(), redianBean.getLng());
                // 生成MarkerOptions,用于向地图上添加Overlay
                MarkerOptions ooA = new MarkerOptions()
                        // 标注覆盖物的坐标位置
                        .position(ll)
                        // 设置颜色数组，各图标轮流显示
                        .icons(lvColors)
                        // 设置图标的更新时长
                        .period(10);
                mBaiduMap.addOverlay(ooA);
            }
        }
        // 11.5 lies within 9 to 21, so this overload uses it rather than the default zoom 9.
        moveToCenterOnClear(11.5f);
    }

    private void clearCluster() {
        // Unhooks the cluster manager from marker clicks and map status changes, then drops the
        // reference so the next view installs its own listeners.
        mBaiduMap.removeMarkerClickListener(mClusterManager);
        mClusterManager = null;
        mBaiduMap.setOnMapStatusChangeListener(null);
    }

    private void moveToCenterOnClear() {
        // Resets to the default centre at zoom 9, the minimum allowed zoom.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(9).target(center).build());
        mBaiduMap.setMapStatus(mapStatusUpdate);
    }

    private void moveToCenterOnClear(float zoom) {
        // Zoom values outside 9 to 21 fall back to zoom 9: a value of 8 resets to 9, while 11.5 is
        // used as given.
        if (zoom >= 9 && zoom <= 21) {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom).target(center).build());
            mBaiduMap.setMapStatus(mapStatusUpdate);
        } else moveToCenterOnClear();
    }

    private void initBuildingSiteMap() {
        clearCluster();
        mBaiduMap.clear();
        mImgHotLevel.setVisibility(View.GONE);
        mUiSetting.setZoomGesturesEnabled(true);
        // Draws the per-city aggregate layer first and sets the flag to match it.
        initBuildingSiteCluster();//默认state:聚合
        isBuildingSitesClusterState = true;
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Crossing zoom 12 swaps layers once: zooming from 11 to 12.5 clears the city
                // markers and draws each site, while zooming back to 11.8 restores the city
                // totals.
                if (isBuildingSitesClusterState && mapStatus.zoom >= 12) {
                    isBuildingSitesClusterState = false;
                    mBaiduMap.clear();
                    initBuildingSiteMarker();
                } else if (!isBuildingSitesClusterState && mapStatus.zoom < 12) {
                    isBuildingSitesClusterState = true;
                    mBaiduMap.clear();
                    initBuildingSiteCluster();
                }
            }
        });
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only individual site markers carry the bundle, so taps on city aggregate
                // markers, or any tap in aggregate state, do nothing here.
                if (!isBuildingSitesClusterState && marker.getExtraInfo() != null) {
                    moveToCenterAndZoom(marker.getPosition());
                    // Reads back the site object stored under the same key that
                    // initBuildingSiteMarker used.
                    MapYJKBean.GongdiBean.SitesBean site = (MapYJKBean.GongdiBean.SitesBean) marker.getExtraInfo().getSerializable("site");
                    TextView tv = (TextView) mRlBuildingSiteInfoWindow.findViewById(R.id.tv_build_site_address);
                    tv.setText(site.getAddress());
                    InfoWindow infoWindow = new InfoWindow(mRlBuildingSiteInfoWindow, marker.getPosition(), infoWindowOffset);
                    mBaiduMap.showInfoWindow(infoWindow);
                }
                // Returns false so the tap is not marked as consumed.
                return false;
            }
        });
        moveToCenterOnClear();
    }

    private void initBuildingSiteMarker() {
        // 添加多个点标记
        List<MapYJKBean.GongdiBean> gongdiBeans = mapData.getGongdi();
        // Missing data triggers a fetch whose callback redraws the current tab from the start.
        if (gongdiBeans == null) {
            getMapData();
            return;
        }
        for (int i = 0; i < gongdiBeans.size(); i++) {
            MapYJKBean.GongdiBean gongdiBean = gongdiBeans.get(i);
            List<MapYJKBean.GongdiBean.SitesBean> sites = gongdiBean.getSites();
            // Cities with a null or empty site list add no markers.
            if (sites == null || sites.size() <= 0) continue;
            for (MapYJKBean.GongdiBean.SitesBean site : sites) {
                if (site == null) continue;
                Bundle bundle = new Bundle();
                // The site is attached to the marker so the click listener can show its address
                // without another lookup.
                bundle.putSerializable("site", site);
                // add marker overlay
                LatLng ll = new LatLng(site.getLat(), site.getLng());
                MarkerOptions ooA = new MarkerOptions()
                        .position(ll)
                        .extraInfo(bundle)
                        .icon(icon);
                mBaiduMap.addOverlay(ooA);
            }
        }
    }

    private void initBuildingSiteCluster() {
        List<MapYJKBean.GongdiBean> gongdiBeans = mapData.getGongdi();
        // Missing data triggers a fetch instead of drawing.
        if (gongdiBeans == null) {
            getMapData();
            return;
        }
        int totalBuildingSite = 0;
        for (int i = 0; i < gongdiBeans.size(); i++) {
            MapYJKBean.GongdiBean gongdiBean = gongdiBeans.get(i);
            // The same template view is relabelled for each city; the text must be set before
            // fromView so each bitmap captures its own label.
            TextView markerInfo = (TextView) buildingSiteMarkerView.findViewById(R.id.tv_build_site_info);
            String info;
            // Counts above 999 are capped in the label: a total of 1200 shows "999+", while 35
            // shows "35家" under the city name.
            if (gongdiBean.getTotal() > 999) {
                info = gongdiBean.getCity() + "\n" + "999+";
            } else {
                info = gongdiBean.getCity() + "\n" + gongdiBean.getTotal() + "家";
            }
            markerInfo.setText(info);
            BitmapDescriptor buildingSiteMarker = BitmapDescriptorFactory.fromView(buildingSiteMarkerView);
            // add marker overlay
            LatLng ll = new LatLng(gongdiBean.getLat(), gongdiBean.getLng());
            MarkerOptions ooA = new MarkerOptions()
                    .position(ll)
                    .icon(buildingSiteMarker);
            mBaiduMap.addOverlay(ooA);
            // The banner total adds each city's raw total, including the part above the 999 cap.
            totalBuildingSite += gongdiBean.getTotal();
        }
        // When the total is zero the banner's visibility is left unchanged.
        if (totalBuildingSite > 0) {
            String tt = getResources().getString(R.string.total_building_sites);
            mTvTotalBuildingSite.setText(String.format(tt, totalBuildingSite));
            mTvTotalBuildingSite.setVisibility(View.VISIBLE);
        }
    }

    //网络请求
    private void getMapData() {
        // Stops a second request while one is pending; the flag is reset in onCompleted or
        // onError.
        if (isLoadingData) return;
        isLoadingData = true;
        String action = "get_ygj_index_address_list";
        // Empties the shared params so the request carries only the action name.
        params.clear();
        showProgressDialog();
        RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg(action, params).toJson())
                .retryWhen(new RetryWhenNetworkException())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                        dimissDialog();
                        isLoadingData = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        dimissDialog();
                        // An unknown host gets a network-check message; every other failure gets a
                        // generic server-error message.
                        if (e instanceof UnknownHostException) {
                            ToastUtil.show(MapActivity.this, "请检查网络是否可用", Gravity.CENTER);
                        } else {
                            ToastUtil.show(MapActivity.this, "服务器异常,请稍后再试", Gravity.CENTER);
                        }
                        e.printStackTrace();
                        isLoadingData = false;
                    }

                    @Override
                    public void onNext(ResponseBean bean) {
                        // The status is compared as a string, so only a literal "200" counts as
                        // success; anything else, or a null bean, shows the server-error message.
                        if (bean == null || !"200".equals(bean.getStatus())) {
                            ToastUtil.show(MapActivity.this, "服务器异常,请稍后再试", Gravity.CENTER);
                            return;
                        }
                        if (TextUtils.isEmpty(bean.getData())) {
                            ToastUtil.show(MapActivity.this, "暂无数据", Gravity.CENTER);
                            return;
                        }
                        // Replaces the cached data for all three views at once, then redraws only
                        // the active tab.
                        mapData = gson.fromJson(bean.getData(), new TypeToken<MapYJKBean>() {
                        }.getType());
                        // Any currentMap other than the building-site and hot-map ids draws the
                        // supervisor view.
                        if (currentMap == BUILDING_SITE_MAP) {
                            initBuildingSiteMap();
                        } else if (currentMap == HOT_MAP) {
                            initHotMap();
                        } else {
                            initSupervisorMap();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed before the superclass; afterwards the marker icon and every
        // dot frame are recycled.
        mMapView.onDestroy();
        super.onDestroy();
        icon.recycle();
        recyclerBitmap();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarded so the map view pauses and resumes with the activity.
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * Guards getMapData against overlapping requests.
     */
    private boolean isLoadingData = false;

    private void initLvDotBitmap() {
        // BitmapDescriptor,百度地图定义的
        for (int i = 0; i < lvOrangeRes.length; i++) {
            BitmapDescriptor b = BitmapDescriptorFactory
                    .fromResource(lvOrangeRes[i]);
            lvOranges.add(b);
        }
        for (int i = 0; i < lvBlueRes.length; i++) {
            BitmapDescriptor b = BitmapDescriptorFactory
                    .fromResource(lvBlueRes[i]);
            lvBlues.add(b);
        }
        for (int i = 0; i < lvRedRes.length; i++) {
            BitmapDescriptor b = BitmapDescriptorFactory
                    .fromResource(lvRedRes[i]);
            lvReds.add(b);
        }
        for (int i = 0; i < lvYellowRes.length; i++) {
            BitmapDescriptor b = BitmapDescriptorFactory
                    .fromResource(lvYellowRes[i]);
            lvYellows.add(b);
        }
    }

    /**
     * Recycles every dot frame created in initLvDotBitmap; null entries are skipped.
     */
    private void recyclerBitmap() {
        for (BitmapDescriptor h : lvOranges) {
            if (h != null)
                h.recycle();
        }
        for (BitmapDescriptor s : lvReds) {
            if (s != null)
                s.recycle();
        }
        for (BitmapDescriptor m : lvBlues) {
            if (m != null)
                m.recycle();
        }
        for (BitmapDescriptor l : lvYellows) {
            if (l != null)
                l.recycle();
        }
    }
}
