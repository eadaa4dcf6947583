/* Stand-in for Baidu's unserved map cluster utility (clusterutil): an item the ClusterManager places on the map (only the
 * members the app calls). */
package com.baidu.mapapi.clusterutil.clustering;

import com.baidu.mapapi.model.LatLng;

public interface ClusterItem {

    LatLng getPosition();
}
