/*
 * Robolectric tests that drive GroupDetailActivity against the rule's shop server and check what
 * the activity writes into its text views. Each test signs in a phone number, then starts the
 * activity with string extras. Helpers open the SKU dialog through the buy button and place orders
 * through it. The order helper clears the result view after each order, so the next wait cannot
 * match a stale result. The last test calls SkuConfirmListener directly to map each order-check
 * type to a callback result.
 */
package com.lorriza.zdm.view.group.deatil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorriza.zdm.R;
import com.lorriza.zdm.ServerRule;
import com.lorriza.zdm.model.javabean.productDetail.ProDetailBean;
import com.lorriza.zdm.presenter.product.sku.SkuCallback;
import com.lorriza.zdm.presenter.product.sku.SkuConfig;
import com.sylarix.module.http.HttpResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import shopserver.GroupApi;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class GroupDetailActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Extras come as alternating key and value, so start("groupId", "G1") puts one extra. An odd
     * count would throw at extras[i + 1]. setup() carries the activity through its lifecycle to
     * the resumed state before it is returned.
     */
    private static GroupDetailActivity start(String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
    }

    private static String text(GroupDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Joins the i-th member row's text with the total row count. For example, "小周 开团/1" is a first
     * row that is also the only row. Every child must be a GroupSuccessCustomerView or the cast
     * fails.
     */
    private static String member(GroupDetailActivity a, int i) {
        LinearLayout members = (LinearLayout) a.findViewById(R.id.group_members_ll);
        return ((GroupSuccessCustomerView) members.getChildAt(i)).contentTv.getText() + "/" + members.getChildCount();
    }

    private static Dialog skuDialog(GroupDetailActivity a) throws Exception {
        // The dialog shown before the click is kept so that the wait ends only when a different
        // dialog object is showing, not on one left from an earlier call.
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.product_buy_btn).performClick();
        ServerRule.await(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    private static String order(GroupDetailActivity a, String count) throws Exception {
        // Sets the count, confirms and waits for the result prefix. It then empties the result
        // view, so a later call waits for its own result.
        Dialog dialog = skuDialog(a);
        ((EditText) dialog.findViewById(R.id.sku_count)).setText(count);
        dialog.findViewById(R.id.sku_confirm).performClick();
        ServerRule.await(() -> text(a, R.id.order_result_tv).startsWith("下单结果"));
        String result = text(a, R.id.order_result_tv);
        ((TextView) a.findViewById(R.id.order_result_tv)).setText("");
        return result;
    }

    @Test
    public void groupDetailByItsIdOrAskingForTheIdFirst() throws Exception {
        rule.signIn("13800000001");
        // Only groupId is given, so the asserted text has nothing after "G1 /".
        GroupDetailActivity none = start("groupId", "G1");
        ServerRule.await(() -> text(none, R.id.group_detail_tv).startsWith("拼团"));
        assertEquals("拼团 G1 / \n拼团状态 2  团状态 1  需3人", text(none, R.id.group_detail_tv));

        // 1002 has D100 of G1: asked for the id, the special code reaches showError and D100 loads
        rule.signIn("13800000002");
        GroupDetailActivity own = start("groupId", "G1");
        ServerRule.await(() -> text(own, R.id.group_detail_tv).startsWith("拼团"));
        assertEquals("已有拼团 D100", text(own, R.id.group_error_tv));
        assertEquals("小周 开团/1", member(own, 0));
        // asked for another team of G1, the presenter loads D100 with the returned id
        GroupDetailActivity retried = start("groupId", "G1", "groupDetailId", "D101");
        ServerRule.await(() -> text(retried, R.id.group_detail_tv).startsWith("拼团"));
        assertEquals("拼团 G1 / D100\n拼团状态 2  团状态 1  需3人", text(retried, R.id.group_detail_tv));
    }

    @Test
    public void specialCodeRetriesOnlyOnce() throws Exception {
        rule.signIn("13800000001");
        List<String> asked = new ArrayList<>();
        // Every detail request is refused with the special code and a fresh id "D10" plus the call
        // count. The first refusal hands back D101 and the second hands back D102.
        rule.server.handle("group/detail", call -> {
            asked.add(call.param("groupDetailId") + "/" + call.param("groupId"));
            ShopServer.Refusal refusal = new ShopServer.Refusal(HttpResponse.SPECIAL_CODE, "您已有该拼团");
            JsonObject data = new JsonObject();
            data.addProperty("groupDetailId", "D10" + asked.size());
            refusal.data = data;
            throw refusal;
        });
        GroupDetailActivity a = start("groupId", "G1", "groupDetailId", "D101");
        // The assertion on asked shows that the retry went with the returned D101 and an empty
        // groupId. The second refusal, carrying D102, only shows its toast. idleFor gives time for
        // a third request, and none is made.
        ServerRule.await(() -> "您已有该拼团".equals(ShadowToast.getTextOfLatestToast()));
        ServerRule.idleFor(300);
        assertEquals("[D101/G1, D101/]", asked.toString());
        assertEquals("", text(a, R.id.group_detail_tv));
    }

    @Test
    public void openGroupsComeFifteenAPageAndAFailedPageIsAskedAgain() throws Exception {
        rule.signIn("13800000001");
        // The first page holds 15 groups, so its text has 16 lines: the header and one line per
        // group. With 17 in all, page 2 holds the other 2.
        GroupDetailActivity a = start("itemId", "501", "skuId", "5011", "groupId", "G1");
        ServerRule.await(() -> text(a, R.id.group_list_tv).startsWith("开团中"));
        String first = text(a, R.id.group_list_tv);
        assertTrue(first.startsWith("开团中 第1页 共17个\nD100  小周 开团  1/3\nD101  阿宝 开团  2/3\n"));
        assertEquals(16, first.split("\n").length);

        // Every list request now fails. The toast appears and the first page's text stays
        // unchanged.
        rule.server.handle("group/list", call -> {
            throw new ShopServer.Refusal(ShopServer.FAILED, "服务繁忙");
        });
        a.findViewById(R.id.group_more_btn).performClick();
        ServerRule.await(() -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(first, text(a, R.id.group_list_tv));

        // With the normal handlers registered again, a second tap loads page 2. This shows the
        // failed request did not move the page counter on.
        GroupApi.register(rule.server);
        a.findViewById(R.id.group_more_btn).performClick();
        ServerRule.await(() -> !first.equals(text(a, R.id.group_list_tv)));
        assertEquals("开团中 第2页 共17个\nD115  多多 开团  1/3\nD116  糖糖 开团  1/3", text(a, R.id.group_list_tv));
    }

    @Test
    public void productDetailThenItsSkusOnBuying() throws Exception {
        rule.signIn("13800000001");
        // skuId 5012 is the second SKU, so the radio button at index 1 is the one checked when the
        // dialog opens.
        GroupDetailActivity a = start("itemId", "501", "skuId", "5012", "groupId", "G1");
        ServerRule.await(() -> text(a, R.id.product_tv).length() > 0);
        assertEquals("五常大米 10kg  ¥109.00\n商品类型 2  拼团 G1", text(a, R.id.product_tv));

        RadioGroup skus = (RadioGroup) skuDialog(a).findViewById(R.id.sku_group);
        assertEquals(2, skus.getChildCount());
        assertEquals("10kg  ¥109.00  库存2", ((RadioButton) skus.getChildAt(1)).getText().toString());
        assertTrue(((RadioButton) skus.getChildAt(1)).isChecked());
    }

    @Test
    public void orderFromTheSkuDialogShowsWhatTheServerDecided() throws Exception {
        rule.signIn("13800000001");
        // The extras give the order its ids: item, SKU, group, team, shop, store and address. The
        // orderParams asserted below echo the group, SKU, count, store and shop.
        GroupDetailActivity a = start("itemId", "501", "skuId", "5011", "groupId", "G1", "groupDetailId", "D101",
                "shopId", "S1", "storeId", "ST9", "addressId", "A2");
        ServerRule.await(() -> text(a, R.id.group_detail_tv).contains("D101") && text(a, R.id.product_tv).length() > 0);
        assertEquals("小米 参团/2", member(a, 1));

        // joining D101 (2 of 3)
        String joined = order(a, "2");
        assertTrue(joined, joined.startsWith("下单结果 4\n") && joined.contains("proType=2") && joined.contains(
                "orderParams={\"itemId\":\"9501\",\"itemType\":2,\"groupActivityId\":\"G1\",\"skuId\":\"5011\",\"count\":\"2\",\"storeId\":\"ST9\",\"shopId\":\"S1\""));
        // The same team is ordered with count 6, and result 1 comes back.
        assertTrue(order(a, "6").startsWith("下单结果 1\n"));
        // Raising the first stored group's groupStatus to 3 changes the next order's result to 3.
        rule.server.data().getAsJsonArray("groups").get(0).getAsJsonObject().addProperty("groupStatus", 3);
        assertTrue(order(a, "1").startsWith("下单结果 3\n"));

        // Cancelling the dialog places no order, so the result view, emptied by the last order,
        // stays empty.
        skuDialog(a).findViewById(R.id.sku_cancel).performClick();
        ServerRule.idleFor(300);
        assertEquals("", text(a, R.id.order_result_tv));
    }

    @Test
    public void orderTypesMapToSkuResults() throws Exception {
        rule.signIn("13800000001");
        // Each confirm takes the next type from the queue. The -1 makes the handler refuse with
        // FAILED instead of answering.
        ArrayDeque<Integer> types = new ArrayDeque<>(List.of(0, 6, 7, 9, 10, 11, 12, 3, -1));
        rule.server.handle("order/check", call -> {
            int type = types.poll();
            if (type < 0) {
                throw new ShopServer.Refusal(ShopServer.FAILED, "下单失败");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("type", type);
            return answer;
        });
        List<Integer> results = new ArrayList<>();
        List<ContentValues> data = new ArrayList<>();
        // The product has only localItemId 9501 and itemType 2. The first three results carry
        // proType "2".
        ProDetailBean product = new Gson().fromJson("{\"localItemId\": \"9501\", \"itemType\": 2}", ProDetailBean.class);
        SkuConfirmListener listener = new SkuConfirmListener(RuntimeEnvironment.getApplication(), product, new SkuConfig(),
                new SkuCallback() {
                    @Override
                    public void onSubmitStart() {
                    }

                    @Override
                    public void onSubmitResult(int result, ContentValues values) {
                        results.add(result);
                        data.add(values);
                    }
                });
        Map<String, Object> params = Map.of("SkuId", "5011", "ItemCount", "1", "RegionCode", "");
        // n is read before each confirm, and the loop waits for exactly one more result. Calls
        // therefore run one at a time, each taking the next queued type, nine in all.
        while (!types.isEmpty()) {
            int n = results.size();
            listener.onSkuConfirmed(params, null);
            ServerRule.await(() -> results.size() > n);
        }
        // Traced in order, the types map to results: 0→0, 6→4, 7→4, 9→5, 10→1, 11→2, 12→3, 3→6,
        // and the refusal →6. Only results 0 and 4 (the first three calls) carry orderParams and
        // proType.
        assertEquals("[0, 4, 4, 5, 1, 2, 3, 6, 6]", results.toString());
        for (int i = 0; i < results.size(); i++) {
            assertEquals(i < 3, data.get(i).containsKey("orderParams"));
            assertEquals(i < 3 ? "2" : null, data.get(i).getAsString("proType"));
        }
        // The ninth result, from the refusal, carries the server's message under "msg".
        assertEquals("下单失败", data.get(8).getAsString("msg"));
    }
}
