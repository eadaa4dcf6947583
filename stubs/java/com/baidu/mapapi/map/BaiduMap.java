/* Stand-in for the unserved Baidu map SDK: the map controller of a MapView, kept in memory. It holds what the app sets (overlays
 * and markers, camera status and its zoom range and limits, the shown info window, UI switches and listeners), reports
 * onMapLoaded once after the view is made and each camera change (start, change, finish) asynchronously on the main looper,
 * like the real renderer. Tests read it through getOverlays(), getInfoWindow(), getMapStatus(), getMapStatusLimits() and
 * act through performMarkerClick(Marker), performMapClick(LatLng), performMapPoiClick(MapPoi). Only the members the app calls,
 * plus those test hooks. */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Overlay> overlays = new ArrayList<>();
    private final List<OnMarkerClickListener> markerClickListeners = new ArrayList<>();
    private OnMapClickListener mapClickListener;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMapLoadedCallback loadedCallback;
    private boolean loaded;
    private boolean destroyed;
    private float maxZoom = 21;
    private float minZoom = 4;
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private LatLngBounds limits;
    private InfoWindow infoWindow;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                loaded = true;
                if (loadedCallback != null) {
                    loadedCallback.onMapLoaded();
                }
            }
        });
    }

    /** Called once the map has loaded; set after that, it is not called. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
        status = new MapStatus(status.target, clampZoom(status.zoom));
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public float getMinZoomLevel() {
        return minZoom;
    }

    public void setMapStatusLimits(LatLngBounds bounds) {
        limits = bounds;
    }

    public LatLngBounds getMapStatusLimits() {
        return limits;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /** Moves the camera (a part the update leaves unset stays as it is; zoom kept in the zoom range). */
    public void setMapStatus(MapStatusUpdate update) {
        MapStatus wanted = update.status;
        LatLng target = wanted.target != null ? wanted.target : status.target;
        float zoom = Float.isNaN(wanted.zoom) ? status.zoom : clampZoom(wanted.zoom);
        final MapStatus now = new MapStatus(target, zoom);
        status = now;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                OnMapStatusChangeListener l = statusChangeListener;
                if (l == null) return;
                l.onMapStatusChangeStart(now);
                l.onMapStatusChange(now);
                l.onMapStatusChangeFinish(now);
            }
        });
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    /** Adds a marker-click listener (several can listen; each is added once). */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        if (listener != null && !markerClickListeners.contains(listener)) {
            markerClickListeners.add(listener);
        }
    }

    public void removeMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListeners.remove(listener);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay(this);
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        overlays.clear();
        hideInfoWindow();
    }

    /** Shows the window's view over the map view (one window at a time). */
    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        mapView.addInfoWindowView(window.getView(), window.getYOffset());
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.removeInfoWindowView(infoWindow.getView());
            infoWindow = null;
        }
    }

    /** Test hook: the overlays on the map now, in the order added. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(overlays));
    }

    /** Test hook: the info window shown now, or null. */
    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    /** Test hook: a tap on a marker; the listeners are asked in turn until one consumes it. */
    public boolean performMarkerClick(Marker marker) {
        for (OnMarkerClickListener l : new ArrayList<>(markerClickListeners)) {
            if (l.onMarkerClick(marker)) return true;
        }
        return false;
    }

    /** Test hook: a tap on the map where there is no marker. */
    public void performMapClick(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    /** Test hook: a tap on a point of interest of the base map. */
    public boolean performMapPoiClick(MapPoi poi) {
        return mapClickListener != null && mapClickListener.onMapPoiClick(poi);
    }

    void destroy() {
        destroyed = true;
        clear();
        markerClickListeners.clear();
        mapClickListener = null;
        statusChangeListener = null;
        loadedCallback = null;
    }

    private float clampZoom(float zoom) {
        return Math.max(minZoom, Math.min(maxZoom, zoom));
    }
}
