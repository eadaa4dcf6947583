/* Stand-in for the unserved Baidu map SDK: a marker on the map at a point, with one icon or frames shown in turn every
 * `period` (only the members the app calls, with getters for tests). */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Marker extends Overlay {
    private final LatLng position;
    private final List<BitmapDescriptor> icons;
    private final int period;

    Marker(BaiduMap map, Bundle extraInfo, LatLng position, List<BitmapDescriptor> icons, int period) {
        super(map, extraInfo);
        this.position = position;
        this.icons = Collections.unmodifiableList(new ArrayList<>(icons));
        this.period = period;
    }

    public LatLng getPosition() {
        return position;
    }

    /** The (first) icon, or null when none was set. */
    public BitmapDescriptor getIcon() {
        return icons.isEmpty() ? null : icons.get(0);
    }

    public List<BitmapDescriptor> getIcons() {
        return icons;
    }

    public int getPeriod() {
        return period;
    }
}
