// Stand-in for android-maps-utils' DefaultClusterRenderer (its rendering runs only on the real map,
// absent here): a small working replacement. Each time the manager clusters, it takes its previous
// markers off the map and adds one marker per cluster (a coloured circle with the item count) or,
// for a group not to be drawn as a cluster, one marker per item.
package com.google.maps.android.clustering.view;

import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.ui.IconGenerator;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> {

    // Groups smaller than this are drawn as their single items.
    private static final int MIN_CLUSTER_SIZE = 4;

    private final GoogleMap googleMap;
    private final IconGenerator clusterIcons;
    private final Map<Marker, Cluster<T>> clusterMarkers = new HashMap<>();
    private final Map<Marker, T> itemMarkers = new HashMap<>();
    private final Map<T, Marker> markersOfItems = new HashMap<>();

    /** The manager is the one that will pass the clusters to onClustersChanged. */
    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.googleMap = map;
        this.clusterIcons = new IconGenerator(context);
    }

    /** The colour of a cluster's circle: from blue for small clusters towards red for large ones. */
    public int getColor(int clusterSize) {
        float hue = 220f * (1f - Math.min(clusterSize, 200) / 200f);
        return Color.HSVToColor(new float[]{hue, 1f, 0.6f});
    }

    public boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() >= MIN_CLUSTER_SIZE;
    }

    /** Called before an item's marker is added; by default the marker takes the item's texts. */
    public void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
        markerOptions.title(item.getTitle()).snippet(item.getSnippet());
    }

    /** Called after an item's marker was added; the marker is then known to getMarker. */
    public void onClusterItemRendered(T item, Marker marker) {
        markersOfItems.put(item, marker);
    }

    /** The marker of an item drawn on its own, or null. */
    public Marker getMarker(T item) {
        return markersOfItems.get(item);
    }

    public Cluster<T> getCluster(Marker marker) {
        return clusterMarkers.get(marker);
    }

    public T getClusterItem(Marker marker) {
        return itemMarkers.get(marker);
    }

    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        for (Marker marker : clusterMarkers.keySet()) {
            marker.remove();
        }
        for (Marker marker : itemMarkers.keySet()) {
            marker.remove();
        }
        clusterMarkers.clear();
        itemMarkers.clear();
        markersOfItems.clear();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                clusterIcons.setColor(getColor(cluster.getSize()));
                Marker marker = googleMap.addMarker(new MarkerOptions()
                        .position(cluster.getPosition())
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromBitmap(clusterIcons.makeIcon(String.valueOf(cluster.getSize())))));
                clusterMarkers.put(marker, cluster);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition());
                    onBeforeClusterItemRendered(item, markerOptions);
                    Marker marker = googleMap.addMarker(markerOptions);
                    itemMarkers.put(marker, item);
                    onClusterItemRendered(item, marker);
                }
            }
        }
    }
}
