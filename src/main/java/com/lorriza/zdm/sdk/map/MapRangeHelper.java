package com.lorriza.zdm.sdk.map;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Polygon;
import com.lorriza.zdm.model.javabean.found.MapInfoBean;
import com.lorriza.zdm.model.javabean.shopcart.QuicklyDeliveryShopBean;
import com.lorriza.zdm.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivery-range checks of places against the stores' delivery areas. The map view is the one the
 * areas are drawn on; the checks themselves need only the points.
 */
public final class MapRangeHelper {

    /** A store's delivery area as map points. */
    public static List<LatLng> points(QuicklyDeliveryShopBean shop) {
        List<LatLng> points = new ArrayList<>();
        for (double[] corner : shop.getArea()) {
            points.add(new LatLng(corner[0], corner[1]));
        }
        return points;
    }

    /** Whether one of the shops (none when null) delivers to the point. */
    public static boolean isInShopDeliveryRange(MapView mapView, MapInfoBean item, List<QuicklyDeliveryShopBean> shops,
                                                double lat, double lng) {
        if (shops != null) {
            for (QuicklyDeliveryShopBean shop : shops) {
                if (MapUtils.isInPolygon(new LatLng(lat, lng), points(shop))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the point lies in the place's area or in that of a store its lookup found. */
    public static boolean isInDeliveryRange(MapView mapView, MapInfoBean item, double lat, double lng) {
        return MapUtils.isInPolygon(new LatLng(lat, lng), item.getaPointLatLngs())
                || isInShopDeliveryRange(mapView, item, item.getQuicklyDeliveryShopBeans(), lat, lng);
    }

    /**
     * The places in the order to show: those inside one of the polygons or otherwise in range
     * first, then the rest, each group in the given order.
     */
    public static List<MapInfoBean> applyPolygons(List<MapInfoBean> places, List<Polygon> polygons) {
        List<MapInfoBean> inRange = new ArrayList<>();
        List<MapInfoBean> outOfRange = new ArrayList<>();
        for (MapInfoBean place : places) {
            boolean in = isInDeliveryRange(null, place, place.getLatitude(), place.getLongitude());
            for (int i = 0; i < polygons.size() && !in; i++) {
                in = MapUtils.isInPolygon(new LatLng(place.getLatitude(), place.getLongitude()), polygons.get(i).getPoints());
            }
            (in ? inRange : outOfRange).add(place);
        }
        inRange.addAll(outOfRange);
        return inRange;
    }
}
