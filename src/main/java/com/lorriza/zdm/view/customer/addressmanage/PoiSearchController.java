/*
 * Drives a place search screen. Typing runs a city-limited map POI search, and the reply is turned
 * into MapInfoBean places. These are optionally checked for delivery one by one and then handed to
 * a PoiListAdapter, whose row clicks go to onPoiSelected. setup must be called before use, because
 * it stores the adapter and wires every listener that clearSearch and the results rely on. The
 * query field holds the latest search, and both the search reply and the delivery check drop
 * results that belong to an older one. setCity changes the search area and resets the field and
 * the list.
 */
package com.lorriza.zdm.view.customer.addressmanage;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.sylarix.androidframe.common.collection.CollectionUtils;
import com.sylarix.androidframe.utils.log.Logger;
import com.lorriza.zdm.R;
import com.lorriza.zdm.base.BasePresenterActivity;
import com.lorriza.zdm.core.App;
import com.lorriza.zdm.model.javabean.found.MapInfoBean;
import com.lorriza.zdm.router.PageRouter;
import com.lorriza.zdm.sdk.map.MapRangeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public abstract class PoiSearchController implements PoiSearch.OnPoiSearchListener {
    /**
     * Result code the map search returns on success; any other code is logged and the reply is
     * ignored.
     */
    private static final int SUCCESS_CODE = 1000;
    /**
     * Only the first page of up to 20 results is ever requested, so there is no paging.
     */
    private static final int PAGE_NUM = 1;
    private static final int PAGE_SIZE = 20;
    private static final long DEBOUNCE_MS = 500;

    protected Context context;
    protected OnLocationSelectListener listener;

    /**
     * 返回按钮
     */
    private ImageView backIv;

    /**
     * 搜索框
     */
    private EditText searchEt;

    /**
     * 取消按钮
     */
    private TextView cancelTv;

    /**
     * 当前所在城市
     */
    private TextView cityTv;

    /**
     * 搜索结果显示列表
     */
    private RecyclerView resultRv;

    /**
     * 地址搜索适配器
     */
    private PoiListAdapter adapter;

    /**
     * POI搜索器
     */
    private PoiSearch poiSearch;

    /**
     * The latest query sent; replies are matched against it so that stale results are dropped.
     */
    private PoiSearch.Query query;

    /**
     * 当前POI信息
     */
    private MapInfoBean currentPoi;

    /**
     * POI列表信息
     */
    private List<MapInfoBean> poiList;

    /**
     * 搜索区域码
     */
    private String cityCode = "";

    /**
     * City name shown on the label and passed to the city picker; it stays null until setCity is
     * called.
     */
    private String currentCity;

    /**
     * When true, results are published without the per-place delivery lookup.
     */
    private boolean skipDeliveryCheck;

    public PoiSearchController(Context context, ImageView backIv, @Nullable TextView cityView, EditText searchEt, TextView cancelTv, RecyclerView resultRv,
                               MapInfoBean currentPoi, OnLocationSelectListener listener) {
        this.context = context;
        this.backIv = backIv;
        this.searchEt = searchEt;
        this.cancelTv = cancelTv;
        this.cityTv = cityView;
        this.resultRv = resultRv;
        this.currentPoi = currentPoi;
        this.listener = listener;
    }

    /**
     * 初始化方法
     * @param adapter 使用的adapter
     * @param skipDeliveryCheck 是否跳过配送范围检查
     */
    public void setup(PoiListAdapter adapter, boolean skipDeliveryCheck) {
        this.adapter = adapter;
        this.skipDeliveryCheck = skipDeliveryCheck;

        bindListeners();
    }

    private void bindListeners() {
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof BasePresenterActivity) {
                    ((BasePresenterActivity) context).goBack();
                }
            }
        });

        searchEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resultRv.setVisibility(View.VISIBLE);
                cancelTv.setVisibility(View.VISIBLE);

                if (cityTv != null) {
                    cityTv.setVisibility(View.VISIBLE);
                }

                // Returning false lets the EditText still handle the touch, so it takes focus and
                // shows the cursor as usual.
                return false;
            }
        });

        // A search waits for 500 ms without a text change, so fast typing sends one request.
        // debounce emits on RxJava's computation scheduler, so searchPoi runs off the main thread.
        RxTextView.textChanges(searchEt)
                .debounce(DEBOUNCE_MS, TimeUnit.MILLISECONDS)
                .filter(new Func1<CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence charSequence) {
                        // Empty text never searches, so clearing the field in clearSearch or
                        // setCity starts nothing. Text made only of spaces passes this check and
                        // is searched with an empty, trimmed key.
                        return !TextUtils.isEmpty(charSequence);
                    }
                })
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        searchPoi(charSequence.toString().trim());
                    }
                });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearch();
            }
        });

        if (cityTv != null) {
            cityTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageRouter.toCitySelect(context, currentCity);
                }
            });
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        resultRv.setLayoutManager(layoutManager);

        // The empty view is attached but kept off until a search reply arrives, so a list nobody
        // has searched yet shows nothing.
        adapter.setEmptyView(R.layout.empty_speed_delivery_address_top_search, resultRv);
        adapter.isUseEmpty(false);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                boolean inRange = (boolean) view.getTag();

                MapInfoBean effectivedPoi = PoiSearchController.this.adapter.getData().get(position);

                // Without a listener the click is only logged, and onPoiSelected is not called.
                if (listener != null) {
                    onPoiSelected(inRange, effectivedPoi);
                } else {
                    Logger.log("点击回调未初始化");
                }
            }
        });
        resultRv.setAdapter(adapter);
        resultRv.setHasFixedSize(true);
    }

    /**
     * POI选择回调
     * @param inRange 是否在范围内
     * @param effectivedPoi 有效的位置信息
     */
    public abstract void onPoiSelected(boolean inRange, MapInfoBean effectivedPoi);

    /**
     * 清空搜索栏
     */
    public void clearSearch() {
        cancelTv.setVisibility(View.INVISIBLE);

        if (cityTv != null) {
            cityTv.setVisibility(View.GONE);
        }

        adapter.setNewData(new ArrayList<MapInfoBean>());
        resultRv.setVisibility(View.GONE);
        searchEt.getText().clear();
        KeyboardUtils.hideSoftInput(cancelTv);
    }

    /**
     * 检测取消搜索按钮的可视性状态
     * @return 是否在搜索状态
     */
    public boolean isSearchVisible() {
        // Search mode is judged by the cancel button: the touch handler makes it VISIBLE and
        // clearSearch makes it INVISIBLE.
        return cancelTv.getVisibility() == View.VISIBLE;
    }

    private void searchPoi(String key) {
        // Replacing query here is what marks earlier searches as stale for onPoiSearched and
        // checkDelivery.
        query = new PoiSearch.Query(key, "", cityCode);
        query.setPageSize(PAGE_SIZE);
        query.setPageNum(PAGE_NUM);
        // setCityLimit(true) keeps results inside the city given by cityCode.
        query.setCityLimit(true);

        // Each search builds a new PoiSearch with the application context and registers this
        // controller to receive the reply.
        poiSearch = new PoiSearch(App.getInstance(), query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {}

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        if (rCode != SUCCESS_CODE) {
            Logger.log(String.format(Locale.getDefault(), "POI搜索失败，返回码：%d", rCode));
            return;
        }

        if (poiResult == null || poiResult.getQuery() == null) {
            Logger.log("POI搜索失败,搜索结果为空");
            return;
        }

        // A reply whose query does not equal the latest one is dropped, so only the newest search
        // fills the list.
        if (!poiResult.getQuery().equals(query)) {
            Logger.log("POI搜索失败,不是同一条");
            return;
        }

        ArrayList<PoiItem> poiItemList = poiResult.getPois();
        if (poiItemList == null) {
            Logger.log("POI搜索成功，但返回的POI为null");
            return;
        }

        poiList = new ArrayList<>();

        MapInfoBean poi;
        PoiItem poiItem;
        LatLonPoint point;

        int size = poiItemList.size();

        for (int i = 0; i < size; i++) {
            point = poiItemList.get(i).getLatLonPoint();
            poi = new MapInfoBean();
            poiItem = poiItemList.get(i);

            poi.setLatitude(point.getLatitude());
            poi.setLongitude(point.getLongitude());
            poi.setLocationAddress(poiItem.getTitle());
            poi.setProvinceCode(poiItem.getProvinceCode());
            poi.setProvince(poiItem.getProvinceName());
            poi.setCityCode(poiItem.getCityCode());
            poi.setCurrentCity(poiItem.getCityName());
            poi.setRegionCode(poiItem.getAdCode());
            poi.setSelectedRegionName(poiItem.getAdName());
            poi.setLocationDetailAddress(poiItem.getSnippet());
            // Every place copies aPointLatLngs from the current place, so currentPoi must be
            // non-null whenever the reply has any items.
            poi.setaPointLatLngs(currentPoi.getaPointLatLngs());

            poiList.add(poi);
        }

        adapter.isUseEmpty(true);
        resultRv.setVisibility(View.VISIBLE);

        publishResults();
    }

    private void publishResults() {
        if (skipDeliveryCheck) {
            updateList();
        } else {
            checkDelivery();
        }
    }

    private void checkDelivery() {
        // With no POIs there is nothing to check, and the empty list is published at once.
        if (!CollectionUtils.isEmpty(poiList)) {
            // checkedQuery is captured so that, once all checks finish, the result can be compared
            // by reference with the query current at that time.
            final PoiSearch.Query checkedQuery = query;
            // flatMap emits each place when its own lookup answers, so toList gathers them in
            // reply order, not search order. toList waits for every lookup, which is why each
            // callback path completes. subscribeOn makes the subscription, and so the start of
            // each lookup, happen on the main thread.
            Observable.from(poiList)
                    .flatMap(new DeliveryCheckFunc(this))
                    .toList()
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<MapInfoBean>>() {
                        @Override
                        public void call(List<MapInfoBean> checkedPois) {
                            // A newer search has replaced the one these places came from.
                            if (checkedQuery != query) {
                                return;
                            }
                            // poiList is refilled in place; the checked places are the same
                            // objects, now carrying their store lists.
                            poiList.clear();
                            poiList.addAll(checkedPois);

                            updateList();
                        }
                    });
        } else {
            updateList();
        }
    }

    private void updateList() {
        adapter.isUseEmpty(true);
        // With no polygons, null or empty, the places are shown as they are; otherwise
        // MapRangeHelper.applyPolygons supplies the list to show.
        if (CollectionUtils.isEmpty(adapter.getPolygons())) {
            adapter.setNewData(poiList);
        } else {
            adapter.setNewData(MapRangeHelper.applyPolygons(poiList, adapter.getPolygons()));
        }
    }

    public void setCity(String city, String cityCode) {
        // The name is shown on the label; the code limits the search.
        currentCity = city;
        this.cityCode = cityCode;

        // An empty name leaves the label as it was, while the code still changes.
        if (cityTv != null && !TextUtils.isEmpty(currentCity)) {
            cityTv.setText(currentCity);
        }

        if (searchEt != null) {
            // Clearing the text emits an empty change, which the filter drops, so no search runs.
            searchEt.getText().clear();
        }

        // setCity may run before setup, while adapter is still null; the list is emptied and its
        // empty view turned off only once the adapter exists.
        if (adapter != null && resultRv != null) {
            adapter.isUseEmpty(false);
            adapter.setNewData(new ArrayList<MapInfoBean>());
        }
    }
}
