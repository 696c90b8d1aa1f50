/*
 * Drives ProfileAddressManagerActivity against the test server on a tall h1000dp screen, so rows
 * read by position are laid out and can be found. start signs in, launches the screen and waits
 * for four saved addresses and the current city before every test. row, text and shown read views
 * from one list row. results gives the search result adapter, and search types a key and waits
 * until that many places are in the adapter and laid out. The tests cover how saved addresses are
 * grouped and how places found by search are checked for delivery and ordered. They also cover
 * picking a place, cancelling, changing city and dropping stale answers.
 */
package com.lorriza.zdm.view.customer.addressmanage.profileaddressmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorriza.zdm.R;
import com.lorriza.zdm.ServerRule;
import com.lorriza.zdm.model.javabean.customer.AddressBean;
import com.lorriza.zdm.model.javabean.found.MapInfoBean;
import com.lorriza.zdm.view.customer.addressmanage.city.CitySelectActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ProfileAddressManagerActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private ProfileAddressManagerActivity activity;

    @Before
    public void start() throws Exception {
        rule.signIn("13800000001");
        activity = Robolectric.buildActivity(ProfileAddressManagerActivity.class).setup().get();
        final RecyclerView addresses = activity.findViewById(R.id.address_list_rv);
        // Four rows and the city label 上海市 together mark the screen as loaded.
        ServerRule.await(() -> addresses.getChildCount() == 4 && "上海市".equals(text(activity.findViewById(R.id.address_city_tv))));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private View row(int listId, int position) {
        // findViewHolderForAdapterPosition only finds rows that are laid out, which is why the
        // screen is tall.
        return ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int listId, int position, int id) {
        return text(row(listId, position).findViewById(id));
    }

    private boolean shown(int listId, int position, int id) {
        return row(listId, position).findViewById(id).getVisibility() == View.VISIBLE;
    }

    @SuppressWarnings("unchecked")
    private BaseQuickAdapter<MapInfoBean, ?> results() {
        return (BaseQuickAdapter<MapInfoBean, ?>) ((RecyclerView) activity.findViewById(R.id.address_result_rv)).getAdapter();
    }

    private void search(String key, final int count) throws Exception {
        ((EditText) activity.findViewById(R.id.address_search_et)).setText(key);
        final RecyclerView list = activity.findViewById(R.id.address_result_rv);
        // Waiting on both the adapter data and the child count makes sure the rows exist before a
        // test reads them.
        ServerRule.await(() -> results().getData().size() == count && list.getChildCount() == count);
    }

    private List<String> resultNames() {
        List<String> names = new ArrayList<>();
        for (MapInfoBean place : results().getData()) {
            names.add(place.getLocationAddress());
        }
        return names;
    }

    @Test
    public void addressesShowInRangeFirstWithRowHeadersDefaultAndCrossBorderInfo() throws Exception {
        int list = R.id.address_list_rv;
        String[] names = {"张三", "王五", "李四", "赵六"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], text(list, i, R.id.item_speed_delivery_receiver_name));
            ImageView mark = row(list, i).findViewById(R.id.item_speed_delivery_select_iv);
            // Rows 0 and 1 are in range and get a selectable mark, and row 0 is selected as the
            // default. Only row 1 shows the real name and card block. Headers sit on row 0, above
            // the in-range group, and on row 2, the first out-of-range row.
            assertEquals(i < 2, mark.getDrawable() instanceof StateListDrawable);
            assertEquals(i == 0, mark.isSelected());
            assertEquals(i == 1, shown(list, i, R.id.item_speed_delivery_crossborder_rl));
            assertEquals(i == 0 || i == 2, shown(list, i, R.id.item_speed_delivery_is_in_range_tip_tv));
        }
        assertEquals("我的收货地址", text(list, 0, R.id.item_speed_delivery_is_in_range_tip_tv));
        assertEquals("[默认] 上海市 上海市 黄浦区 （人民广场） 人民大道200号", text(list, 0, R.id.item_speed_delivery_receiver_address_tv));
        assertEquals("王五", text(list, 1, R.id.item_speed_delivery_real_name_tv));
        assertEquals("310104199001011234", text(list, 1, R.id.item_speed_delivery_card_tv));
        assertEquals("以下地址超出配送范围", text(list, 2, R.id.item_speed_delivery_is_in_range_tip_tv));

        // Only out-of-range rows: row 0 carries the out-of-range header, not "my addresses".
        RecyclerView view = activity.findViewById(list);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<AddressBean, ?> adapter = (BaseQuickAdapter<AddressBean, ?>) view.getAdapter();
        // subList is a view backed by the adapter's current data, so it is copied before being
        // handed in as the new data.
        adapter.setNewData(new ArrayList<>(adapter.getData().subList(2, 4)));
        ServerRule.await(() -> view.getChildCount() == 2);
        assertEquals("以下地址超出配送范围", text(list, 0, R.id.item_speed_delivery_is_in_range_tip_tv));
        assertTrue(shown(list, 0, R.id.item_speed_delivery_is_in_range_tip_tv));
        assertFalse(shown(list, 1, R.id.item_speed_delivery_is_in_range_tip_tv));
    }

    @Test
    public void searchChecksEachPlaceForDeliveryAndListsThoseInRangeFirst() throws Exception {
        search("广场", 4);
        // 港汇广场 lies outside the drawn area of the default address: only its own lookup puts it in range.
        assertEquals(new HashSet<>(Arrays.asList("人民广场", "港汇广场", "来福士广场")), new HashSet<>(resultNames().subList(0, 3)));
        assertEquals("五角场广场", resultNames().get(3));
        for (int i = 0; i < 4; i++) {
            // Only the last result, the out-of-range one, shows the out-of-range label.
            assertEquals(i == 3, shown(R.id.address_result_rv, i, R.id.item_poi_out_off_range_tv));
        }
        // a search that finds nothing empties the list
        ((EditText) activity.findViewById(R.id.address_search_et)).setText("无此地");
        ServerRule.await(() -> results().getData().isEmpty());
    }

    @Test
    public void anInRangePickIsShownAndAnOutOfRangePickRefused() throws Exception {
        search("广场", 4);
        // Tapping the out-of-range result is refused with a toast, and the selection stays empty.
        row(R.id.address_result_rv, 3).performClick();
        assertEquals("该地点超出配送范围，无法配送", ShadowToast.getTextOfLatestToast());
        assertEquals("未选地点", text(activity.findViewById(R.id.address_selected_tv)));

        row(R.id.address_result_rv, resultNames().indexOf("港汇广场")).performClick();
        // The selection text joins the place name, street and district, coordinates to four
        // decimals and the delivering store; the result list is hidden afterwards.
        assertEquals("已选地点：港汇广场\n虹桥路1号 · 徐汇区\n31.1960, 121.4370 · 配送门店：徐家汇店",
                text(activity.findViewById(R.id.address_selected_tv)));
        assertEquals(View.GONE, activity.findViewById(R.id.address_result_rv).getVisibility());
    }

    @Test
    public void cancelClearsTheSearch_theChosenCityLimitsTheNextOne() throws Exception {
        search("广场", 4);
        activity.findViewById(R.id.address_cancel_tv).performClick();
        // Idle time lets any pending search settle, so the cleared state is checked after it.
        ServerRule.idleFor(800);
        assertEquals("", text(activity.findViewById(R.id.address_search_et)));
        assertTrue(results().getData().isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.address_result_rv).getVisibility());

        activity.findViewById(R.id.address_city_tv).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Activity cities = Robolectric.buildActivity(CitySelectActivity.class, request.intent).setup().get();
        // The city list is the first child of CitySelectActivity's content. Item 0 shows the
        // current city, and position 2 picks 北京市.
        ListView list = (ListView) ((ViewGroup) cities.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("当前城市：上海市", text(list.getChildAt(0)));
        list.performItemClick(null, 2, 0);
        Intent chosen = shadowOf(cities).getResultIntent();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, chosen);
        assertEquals("北京市", text(activity.findViewById(R.id.address_city_tv)));

        // With 北京市 chosen, the same key finds only one place.
        search("广场", 1);
        assertEquals(Arrays.asList("世贸天阶广场"), resultNames());
    }

    @Test
    public void anAnswerForAnOlderQueryIsDropped() throws Exception {
        EditText box = activity.findViewById(R.id.address_search_et);
        box.setText("广场");
        Thread.sleep(800);
        // The second key is typed while the first search may still be answering; the list must
        // match the last key, so it ends empty.
        box.setText("无此地");
        Thread.sleep(800);
        ServerRule.idleFor(1500);
        assertTrue(results().getData().isEmpty());

        // so are the delivery lookups of an older search; with no answer the drawn areas decide
        var lookups = new CompletableFuture<>().completeOnTimeout(null, 10, TimeUnit.SECONDS);
        rule.server.handle("store/deliveryByLocation", call -> {
            lookups.join();
            throw new IllegalStateException("no answer");
        });
        box.setText("广场");
        ServerRule.idleFor(1500);
        box.setText("无此地");
        ServerRule.idleFor(1500);
        // Releases the blocked lookups; their failures belong to a search already replaced, so the
        // list stays empty.
        lookups.complete(null);
        ServerRule.idleFor(1500);
        assertTrue(results().getData().isEmpty());
        search("广场", 4);
        // Lookups still fail, so only the drawn areas decide, and 港汇广场 lies outside them, so it is
        // now marked out of range.
        assertTrue(shown(R.id.address_result_rv, resultNames().indexOf("港汇广场"), R.id.item_poi_out_off_range_tv));
    }
}
