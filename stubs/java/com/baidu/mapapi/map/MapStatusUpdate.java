/* Stand-in for the unserved Baidu map SDK: a change of the map's camera, made by MapStatusUpdateFactory (only the members the app calls). */
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
