/* Stand-in for Baidu's unserved map cluster utility (clusterutil): groups the items that lie close together at the map's current
 * zoom (a grid of cells about 100 px wide at 256 px per tile) and draws each group of two or more as one marker whose icon shows
 * the count, each lone item as its own marker; it regroups when the zoom changes (it listens to the map's camera) and sends
 * marker taps to the cluster / item click listeners. Only the members the app calls. */
package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private static final double CELL_PX = 100;
    private static final double TILE_PX = 256;

    private final Context context;
    private final BaiduMap map;
    private final List<T> items = new ArrayList<>();
    private final Map<Marker, Cluster<T>> clusterMarkers = new HashMap<>();
    private final Map<Marker, T> itemMarkers = new HashMap<>();
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> clusterItemClickListener;
    private float clusteredZoom = Float.NaN;

    public ClusterManager(Context context, BaiduMap map) {
        this.context = context;
        this.map = map;
    }

    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
        // Here addItems regroups and redraws at once, whereas in Baidu's clusterutil, as in the
        // Google utility it ports, addItems only stores the items and the caller must call
        // cluster() to redraw.
        cluster();
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        clusterItemClickListener = listener;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        if (status.zoom != clusteredZoom) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = clusterMarkers.get(marker);
        if (cluster != null) {
            return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        }
        T item = itemMarkers.get(marker);
        if (item != null) {
            return clusterItemClickListener != null && clusterItemClickListener.onClusterItemClick(item);
        }
        return false;
    }

    /** Regroups the items for the current zoom and redraws their markers. */
    private void cluster() {
        for (Marker m : clusterMarkers.keySet()) m.remove();
        for (Marker m : itemMarkers.keySet()) m.remove();
        clusterMarkers.clear();
        itemMarkers.clear();

        clusteredZoom = map.getMapStatus().zoom;
        double cellDegrees = CELL_PX * 360 / (TILE_PX * Math.pow(2, clusteredZoom));
        Map<String, List<T>> cells = new LinkedHashMap<>();
        for (T item : items) {
            LatLng p = item.getPosition();
            String key = (long) Math.floor(p.latitude / cellDegrees) + ":" + (long) Math.floor(p.longitude / cellDegrees);
            List<T> cell = cells.get(key);
            if (cell == null) {
                cell = new ArrayList<>();
                cells.put(key, cell);
            }
            cell.add(item);
        }
        for (List<T> cell : cells.values()) {
            if (cell.size() == 1) {
                T item = cell.get(0);
                Marker marker = (Marker) map.addOverlay(new MarkerOptions().position(item.getPosition()).icon(BitmapDescriptorFactory.fromView(label("●"))));
                itemMarkers.put(marker, item);
            } else {
                StaticCluster<T> c = new StaticCluster<>(cell);
                Marker marker = (Marker) map.addOverlay(new MarkerOptions().position(c.getPosition()).icon(BitmapDescriptorFactory.fromView(label(String.valueOf(c.getSize())))));
                clusterMarkers.put(marker, c);
            }
        }
    }

    private TextView label(String text) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        return tv;
    }

    /** A group of items at their mean position. */
    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final List<T> items;
        private final LatLng position;

        StaticCluster(List<T> items) {
            this.items = Collections.unmodifiableList(new ArrayList<>(items));
            double lat = 0;
            double lng = 0;
            for (T item : items) {
                lat += item.getPosition().latitude;
                lng += item.getPosition().longitude;
            }
            this.position = new LatLng(lat / items.size(), lng / items.size());
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
