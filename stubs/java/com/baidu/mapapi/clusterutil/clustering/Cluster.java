/* Stand-in for Baidu's unserved map cluster utility (clusterutil): a group of items drawn as one marker (only the members the
 * app calls, plus position and items). */
package com.baidu.mapapi.clusterutil.clustering;

import com.baidu.mapapi.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {

    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
}
