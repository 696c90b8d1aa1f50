package com.lorriza.zdm.utils;

import com.amap.api.maps2d.model.LatLng;

import java.util.List;

public final class MapUtils {

    /**
     * Whether the point lies in the polygon (ray casting). A point on an edge or a corner counts
     * as inside; fewer than three corners hold nothing.
     */
    public static boolean isInPolygon(LatLng point, List<LatLng> polygon) {
        if (polygon == null || polygon.size() < 3) {
            return false;
        }
        double x = point.longitude, y = point.latitude;
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            double xi = polygon.get(i).longitude, yi = polygon.get(i).latitude;
            double xj = polygon.get(j).longitude, yj = polygon.get(j).latitude;
            if (Math.abs((x - xi) * (yj - yi) - (xj - xi) * (y - yi)) < 1e-12
                    && (x - xi) * (x - xj) <= 0 && (y - yi) * (y - yj) <= 0) {
                return true;
            }
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }
}
