// Stand-in for android-maps-utils' ClusterManager (its clustering runs only on the real map, absent
// here): a small working replacement. cluster() groups the items that lie within 100 dp of each
// other at the map's current zoom and hands the groups to the renderer; the manager re-clusters
// when the camera comes to rest at another zoom, and passes marker taps to the click listeners.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    // The world map is 256 dp wide at zoom 0; items closer than this many dp share a cluster.
    private static final double CLUSTER_DISTANCE_DP = 100d;

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private float clusteredZoom = Float.NaN;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> clusterItemClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        this.renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void clearItems() {
        items.clear();
    }

    public DefaultClusterRenderer<T> getRenderer() {
        return renderer;
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        clusterItemClickListener = listener;
    }

    /** Groups the items at the current zoom and renders the groups. */
    public void cluster() {
        clusteredZoom = map.getCameraPosition().zoom;
        // The cluster distance as a fraction of the world map's width at this zoom.
        double span = CLUSTER_DISTANCE_DP / (256d * Math.pow(2d, clusteredZoom));
        Set<Cluster<T>> clusters = new LinkedHashSet<>();
        List<T> ungrouped = new ArrayList<>(items);
        while (!ungrouped.isEmpty()) {
            T first = ungrouped.remove(0);
            double x = worldX(first.getPosition());
            double y = worldY(first.getPosition());
            List<T> group = new ArrayList<>();
            group.add(first);
            for (Iterator<T> it = ungrouped.iterator(); it.hasNext(); ) {
                T item = it.next();
                if (Math.abs(worldX(item.getPosition()) - x) <= span
                        && Math.abs(worldY(item.getPosition()) - y) <= span) {
                    group.add(item);
                    it.remove();
                }
            }
            clusters.add(new ItemCluster<>(first.getPosition(), group));
        }
        renderer.onClustersChanged(clusters);
    }

    @Override
    public void onCameraIdle() {
        if (map.getCameraPosition().zoom != clusteredZoom) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null) {
            return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        }
        T item = renderer.getClusterItem(marker);
        if (item != null) {
            return clusterItemClickListener != null && clusterItemClickListener.onClusterItemClick(item);
        }
        return false;
    }

    /** Web Mercator x: 0 at longitude -180, 1 at +180. */
    private static double worldX(LatLng position) {
        return position.longitude / 360d + 0.5d;
    }

    /** Web Mercator y: 0 at the north edge of the world map, 1 at the south edge. */
    private static double worldY(LatLng position) {
        double sin = Math.sin(Math.toRadians(Math.max(-85d, Math.min(85d, position.latitude))));
        return 0.5d - Math.log((1d + sin) / (1d - sin)) / (4d * Math.PI);
    }

    private static final class ItemCluster<T extends ClusterItem> implements Cluster<T> {

        private final LatLng position;
        private final List<T> items;

        ItemCluster(LatLng position, List<T> items) {
            this.position = position;
            this.items = items;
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
