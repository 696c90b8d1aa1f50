/*
 * Builds the address screen and ties together the address list, the map and the place search.
 * onInitialize sets up the map, the search controller and the address list, then asks the
 * presenter for addresses. When they arrive, the default address sets the search's point and city,
 * centres the map and asks for the stores delivering there. Those stores' areas are then drawn,
 * and the first becomes the current place's area. A place picked in the search is checked for
 * range and, if in range, described in the text line.
 */
package com.lorriza.zdm.view.customer.addressmanage.profileaddressmanage;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.PolygonOptions;
import com.lorriza.zdm.R;
import com.lorriza.zdm.base.BasePresenterActivity;
import com.lorriza.zdm.model.javabean.customer.AddressBean;
import com.lorriza.zdm.model.javabean.found.MapInfoBean;
import com.lorriza.zdm.model.javabean.shopcart.QuicklyDeliveryShopBean;
import com.lorriza.zdm.router.PageRouter;
import com.lorriza.zdm.sdk.map.MapRangeHelper;
import com.lorriza.zdm.view.customer.addressmanage.OnLocationSelectListener;
import com.lorriza.zdm.view.customer.addressmanage.PoiListAdapter;
import com.lorriza.zdm.view.customer.addressmanage.PoiSearchController;
import com.lorriza.zdm.view.customer.addressmanage.SpeedDeliveryAddressAdapter;
import com.lorriza.zdm.view.customer.addressmanage.city.CitySelectActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * My addresses and the place search: the customer's addresses (in-range first), a map with the
 * delivery areas of the stores serving the default address, and a search whose picked place is
 * shown on top.
 */
public class ProfileAddressManagerActivity extends BasePresenterActivity<ProfileAddressPresenter.AddressView, ProfileAddressPresenter>
        implements ProfileAddressPresenter.AddressView, OnLocationSelectListener {
    /** The current place handed to the search: the default address, once loaded. */
    private final MapInfoBean currentPoi = new MapInfoBean();
    /** The drawn delivery areas, shared with the search list. */
    private final List<Polygon> polygons = new ArrayList<>();
    private MapView mapView;
    private TextView selectedTv;
    private PoiSearchController controller;
    private SpeedDeliveryAddressAdapter addressAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_address_manager;
    }

    @Override
    protected ProfileAddressPresenter newPresenter() {
        return new ProfileAddressPresenter(this);
    }

    @Override
    protected void onInitialize() {
        mapView = findViewById(R.id.address_map);
        // The map view gets its onCreate before its map is used later on this screen; no saved
        // state is passed to it.
        mapView.onCreate(null);
        selectedTv = findViewById(R.id.address_selected_tv);

        PoiListAdapter poiAdapter = new PoiListAdapter(R.layout.item_poi_search, polygons, mapView) {
        };
        // Turns on the adapter's range check. The polygons list handed to it is the one
        // onStoresLoaded fills later, so it starts empty.
        poiAdapter.setCheckRange(true);
        controller = new PoiSearchController(this, findViewById(R.id.address_back_iv),
                findViewById(R.id.address_city_tv), findViewById(R.id.address_search_et),
                findViewById(R.id.address_cancel_tv), findViewById(R.id.address_result_rv),
                currentPoi, this) {
            @Override
            public void onPoiSelected(boolean inRange, MapInfoBean effectivedPoi) {
                // An in-range place goes to the selection listener and the search is cleared; an
                // out-of-range place only shows a toast, and the search stays open.
                if (inRange) {
                    listener.onLocationSelect(effectivedPoi);
                    clearSearch();
                } else {
                    showToast("该地点超出配送范围，无法配送");
                }
            }
        };
        controller.setup(poiAdapter, false);

        addressAdapter = new SpeedDeliveryAddressAdapter(R.layout.item_speed_delivery_address) {
            @Override
            public boolean isRangeCheckEnabled() {
                return true;
            }
        };
        RecyclerView addressRv = findViewById(R.id.address_list_rv);
        addressRv.setLayoutManager(new LinearLayoutManager(this));
        addressRv.setAdapter(addressAdapter);
        // The load starts last, after the adapter and controller exist, because its answer uses
        // both.
        getPresenter().loadAddresses();
    }

    @Override
    public void onAddressesLoaded(List<AddressBean> addresses) {
        addressAdapter.setNewData(addresses);
        for (AddressBean address : addresses) {
            // Every address whose isDefault is "1" runs this block; each one resets the current
            // point and the city, centres the camera on itself at zoom 11 and starts its own store
            // load.
            if ("1".equals(address.getIsDefault())) {
                currentPoi.setLatitude(address.getLatitude());
                currentPoi.setLongitude(address.getLongitude());
                controller.setCity(address.getCityName(), address.getCityCode());
                mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(address.getLatitude(), address.getLongitude()), 11));
                getPresenter().loadStores(address.getLatitude(), address.getLongitude());
            }
        }
    }

    /** Draws the areas of the stores serving the default address; the first is its own area. */
    @Override
    public void onStoresLoaded(List<QuicklyDeliveryShopBean> stores) {
        for (QuicklyDeliveryShopBean store : stores) {
            // Each store's area is drawn on the map and added to the shared list; earlier polygons
            // are kept, so a second load adds to them.
            polygons.add(mapView.getMap().addPolygon(new PolygonOptions().addAll(MapRangeHelper.points(store))
                    .fillColor(0x40FF5252).strokeColor(0xFFFF5252).strokeWidth(3)));
        }
        if (!polygons.isEmpty()) {
            // The current place takes the first polygon's corners as its own area, which
            // MapRangeHelper.isInDeliveryRange checks before the stores' areas.
            currentPoi.setaPointLatLngs(polygons.get(0).getPoints());
        }
    }

    @Override
    public void onLocationSelect(MapInfoBean result) {
        StringBuilder stores = new StringBuilder();
        if (result.getQuicklyDeliveryShopBeans() != null) {
            for (QuicklyDeliveryShopBean store : result.getQuicklyDeliveryShopBeans()) {
                // Names are joined with a trailing space that trim removes later; with no stores
                // the field stays empty.
                stores.append(store.getStoreName()).append(' ');
            }
        }
        // Locale.US keeps a dot as the decimal mark, and %.4f rounds, so 31.230416 prints as
        // 31.2304.
        selectedTv.setText(String.format(Locale.US, "已选地点：%s\n%s · %s\n%.4f, %.4f · 配送门店：%s",
                result.getLocationAddress(), result.getLocationDetailAddress(), result.getSelectedRegionName(),
                result.getLatitude(), result.getLongitude(), stores.toString().trim()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a city pick returned with RESULT_OK is used; backing out leaves the search's city
        // as it was.
        if (requestCode == PageRouter.REQUEST_CITY_SELECT && resultCode == RESULT_OK) {
            controller.setCity(data.getStringExtra(CitySelectActivity.EXTRA_CITY),
                    data.getStringExtra(CitySelectActivity.EXTRA_CITY_CODE));
        }
    }
}
