/*
 * Shows searched places as rows with a name and a detail address. It can mark the first row as the
 * current location and flag places outside the delivery area. A place counts as in range when it
 * lies inside any stored polygon, or when no polygon list is set at all. Otherwise it falls back
 * to a MapRangeHelper check, which uses the shop list when the shop filter is on. The result
 * drives both a visibility label and a Boolean tag that PoiSearchController reads when a row is
 * clicked.
 */
package com.lorriza.zdm.view.customer.addressmanage;

import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Polygon;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylarix.androidframe.common.text.SpanUtils;
import com.lorriza.zdm.R;
import com.lorriza.zdm.model.javabean.found.MapInfoBean;
import com.lorriza.zdm.model.javabean.shopcart.QuicklyDeliveryShopBean;
import com.lorriza.zdm.sdk.map.MapRangeHelper;
import com.lorriza.zdm.utils.MapUtils;

import java.util.List;

/**
 * 用于展示POI列表的Adapter
 */
public abstract class PoiListAdapter extends BaseQuickAdapter<MapInfoBean, BaseViewHolder> {
    private static final boolean DEBUG = false;

    /**
     * 设置地点所在区域的多边形集合
     */
    private List<Polygon> polygons;

    /**
     * 是否检测位置是否在配送范围内
     * 默认不检测，由{@link #setCheckRange(boolean)}来控制
     */
    private boolean checkRange = false;

    /**
     * 是否将首条记录标记为当前位置
     */
    private boolean showCurrent = false;

    private MapView mapView;

    private boolean useShopFilter;

    private List<QuicklyDeliveryShopBean> quicklyShops;

    public PoiListAdapter(@LayoutRes int layoutResId, List<Polygon> polygons, MapView mapView) {
        super(layoutResId);

        this.polygons = polygons;
        this.mapView = mapView;
    }

    @Override
    protected void convert(BaseViewHolder helper, MapInfoBean item) {
        bindPoi(helper, item);
    }

    /**
     * 绑定POI数据显示
     */
    protected void bindPoi(BaseViewHolder helper, MapInfoBean item) {
        helper.setText(R.id.item_poi_detail_tv, item.getLocationDetailAddress());

        if (showCurrent && isFirstPosition(helper.getLayoutPosition())) {
            // '[当前]' is four characters, so the span from 0 to 4 colours only that label and
            // leaves the two spaces and the name in the normal colour.
            helper.setText(R.id.item_poi_name_tv, SpanUtils.setTextColor(new SpannableStringBuilder("[当前]  " + item.getLocationAddress()), ContextCompat.getColor(mContext, R.color.main_color), 0, 4));
        } else {
            helper.setText(R.id.item_poi_name_tv, item.getLocationAddress());
        }

        if (checkRange) {
            // 判断是否在配送范围内
            LatLng tempPoi = new LatLng(item.getLatitude(), item.getLongitude());
            // An empty polygon list leaves this false and falls through to the helper check, while
            // a null list accepts every place.
            boolean inPolygon = false;

            if (polygons != null) {
                for (Polygon polygon : polygons) {
                    if (MapUtils.isInPolygon(tempPoi, polygon.getPoints())) {
                        inPolygon = true;
                        break;
                    }
                }
            } else {
                inPolygon = true;
            }

            boolean inRange = inPolygon || isInDeliveryRange(item);

            // setGone shows the out-of-range label only when inRange is false.
            helper.setGone(R.id.item_poi_out_off_range_tv, !inRange)
                  .setTag(R.id.item_poi_search_rl, inRange);
        } else {
            // Both branches must set the tag, because the click handler unboxes it to a boolean,
            // and a missing tag would make that cast fail.
            helper.setTag(R.id.item_poi_search_rl, true)
                  .setGone(R.id.item_poi_out_off_range_tv, false);
        }
    }

    private boolean isInDeliveryRange(MapInfoBean item) {
        // Without a map view or an item the fallback returns false, so the place is shown as out
        // of range.
        return mapView != null && item != null && checkDelivery(item);
    }

    private boolean checkDelivery(MapInfoBean item) {
        return useShopFilter ?
                MapRangeHelper.isInShopDeliveryRange(mapView, item, quicklyShops, item.getLatitude(), item.getLongitude()) :
                MapRangeHelper.isInDeliveryRange(mapView, item, item.getLatitude(), item.getLongitude());
    }

    private boolean isFirstPosition(int position) {
        return position == 0;
    }

    public void setCheckRange(boolean checkRange) {
        this.checkRange = checkRange;
    }

    public void setShowCurrent(boolean showCurrent) {
        this.showCurrent = showCurrent;
    }

    List<Polygon> getPolygons() {
        return polygons;
    }

    public void setPolygons(List<Polygon> polygons) {
        this.polygons = polygons;
    }

    public void setShopFilter(List<QuicklyDeliveryShopBean> quicklyShops, boolean useShopFilter) {
        this.quicklyShops = quicklyShops;
        this.useShopFilter = useShopFilter;
    }
}
