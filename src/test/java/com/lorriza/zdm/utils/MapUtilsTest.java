/*
 * Checks MapUtils.isInPolygon on a square, a diamond and a U shape, plus degenerate inputs.
 * polygon takes lng, lat pairs and swaps them into LatLng(lat, lng), and in does the same for the
 * point. Points on edges and corners count as inside. Points a hair outside, in the U's notch, or
 * tested against a two-point, empty or null polygon do not.
 */
package com.lorriza.zdm.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps2d.model.LatLng;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MapUtilsTest {

    /** Corners given as lng, lat pairs. */
    private static List<LatLng> polygon(double... lngLat) {
        List<LatLng> points = new ArrayList<>();
        for (int i = 0; i < lngLat.length; i += 2) {
            points.add(new LatLng(lngLat[i + 1], lngLat[i]));
        }
        return points;
    }

    private static boolean in(double lng, double lat, List<LatLng> polygon) {
        return MapUtils.isInPolygon(new LatLng(lat, lng), polygon);
    }

    @Test
    public void edgesAndCornersCountAsInside_raysThroughCornersAndNotchesDoNot() {
        List<LatLng> square = polygon(0, 0, 10, 0, 10, 10, 0, 10);
        assertTrue(in(5, 5, square));
        assertTrue(in(0, 0, square));
        assertTrue(in(5, 0, square));
        assertTrue(in(10, 7, square));
        assertFalse(in(10.0001, 7, square));
        assertFalse(in(5, -0.0001, square));

        List<LatLng> diamond = polygon(5, 0, 10, 5, 5, 10, 0, 5);
        assertTrue(in(2.5, 2.5, diamond));
        assertTrue(in(2, 5, diamond));
        assertFalse(in(-1, 5, diamond));
        assertFalse(in(11, 5, diamond));

        // The U is cut from x 3 to 6 down to y 3: (4.5, 6) lies in the notch, outside, while (4.5,
        // 3) sits on the notch floor, an edge, inside.
        List<LatLng> u = polygon(0, 0, 9, 0, 9, 9, 6, 9, 6, 3, 3, 3, 3, 9, 0, 9);
        assertTrue(in(1, 8, u));
        assertTrue(in(7, 8, u));
        assertFalse(in(4.5, 6, u));
        assertTrue(in(4.5, 3, u));

        assertFalse(in(0, 0, polygon(0, 0, 10, 10)));
        assertFalse(MapUtils.isInPolygon(new LatLng(0, 0), null));
        assertFalse(in(1, 1, Arrays.<LatLng>asList()));
    }
}
