/*
 * Stand-in for AMap search's PoiSearch (com.amap.api.services), whose servers can't be reached from
 * here: answers from the POI data file amap/pois.json, by keyword and city, one page, through the
 * listener on the main thread with code 1000.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PoiSearch {
    private static final int SUCCESS = 1000;
    private static List<PoiItem> places;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String ctgr;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;
        private boolean cityLimit;

        public Query(String keyword, String ctgr, String city) {
            this.keyword = keyword;
            this.ctgr = ctgr;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 1. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        private List<Object> key() {
            return Arrays.<Object>asList(keyword, ctgr, city, pageSize, pageNum, cityLimit);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Query && key().equals(((Query) o).key());
        }

        @Override
        public int hashCode() {
            return key().hashCode();
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    /**
     * This stub ignores the context, whereas AMap's PoiSearch uses it for its network search.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Places whose name or address holds the keyword; with the city limit, only those whose city
     * code or name is the query's city (an empty city limits nothing).
     */
    public void searchPOIAsyn() {
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem place : places()) {
            // The query's category (ctgr) plays no part in matching here, unlike AMap, where the
            // type narrows which places are returned.
            boolean inCity = !query.cityLimit || query.city.isEmpty()
                    || query.city.equals(place.getCityCode()) || query.city.equals(place.getCityName());
            if (inCity && (place.getTitle().contains(query.keyword) || place.getSnippet().contains(query.keyword))) {
                found.add(place);
            }
        }
        int from = Math.min((query.pageNum - 1) * query.pageSize, found.size());
        final PoiResult result = new PoiResult(query,
                new ArrayList<>(found.subList(from, Math.min(from + query.pageSize, found.size()))));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Every search here answers with code 1000, unlike AMap, which reports other codes
                // when a search fails.
                listener.onPoiSearched(result, SUCCESS);
            }
        });
    }

    private static synchronized List<PoiItem> places() {
        if (places == null) {
            places = Arrays.asList(new Gson().fromJson(new InputStreamReader(
                    PoiSearch.class.getResourceAsStream("/amap/pois.json"), StandardCharsets.UTF_8), PoiItem[].class));
        }
        return places;
    }
}
