/*
 * Robolectric tests for RefundApplyActivity against the rule's shop server, with a sign-in before
 * every test. start waits until causes and gifts are on screen. fill picks a cause and a sub-cause
 * by position and types the money and phone. pickPhoto answers the chooser and camera the way a
 * user would. order reads the server's stored order, so each test checks what a submit wrote
 * there. Tests cover loading, submits with and without photos, the rule for when an upload batch
 * is complete, and how refusals show.
 */
package com.lorriza.zdm.view.order.refundAction.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorriza.zdm.R;
import com.lorriza.zdm.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class RefundApplyActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void signIn() {
        rule.signIn("13800000001");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static RadioGroup group(Activity a, int id) {
        return (RadioGroup) a.findViewById(id);
    }

    private RefundApplyActivity start(String orderId) throws Exception {
        final RefundApplyActivity a = Robolectric.buildActivity(RefundApplyActivity.class,
                new Intent().putExtra("orderId", orderId)).setup().get();
        // Waits on both the cause list and the gift text, so callers never start from a
        // half-filled screen.
        ServerRule.await(() -> group(a, R.id.refund_causes).getChildCount() > 0 && !text(a, R.id.refund_gifts).isEmpty());
        return a;
    }

    /** Waits for the account, chooses the causes by position and fills in the form. */
    private void fill(final RefundApplyActivity a, int cause, int subCause, String money) throws Exception {
        ServerRule.await(() -> !text(a, R.id.refund_account).isEmpty());
        group(a, R.id.refund_causes).getChildAt(cause).performClick();
        // Sub-causes appear only after a cause is clicked, so the wait must come before clicking a
        // sub-cause by index.
        ServerRule.await(() -> group(a, R.id.refund_sub_causes).getChildCount() > 0);
        group(a, R.id.refund_sub_causes).getChildAt(subCause).performClick();
        ((EditText) a.findViewById(R.id.refund_money)).setText(money);
        ((EditText) a.findViewById(R.id.refund_phone)).setText("13800000001");
    }

    /** Picks a photo as the user does: the chooser's camera item, and the camera's result. */
    private void pickPhoto(RefundApplyActivity a) {
        a.findViewById(R.id.refund_photos).performClick();
        // Item 0 of the chooser dialog is the camera entry. Clicking it starts an activity for a
        // result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        // Hands back RESULT_OK with an 8x8 bitmap under "data", as a camera thumbnail would
        // arrive.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    private JsonObject order(String orderId) {
        return ShopServer.find(rule.server.data().getAsJsonArray("orders"), "orderId", orderId);
    }

    @Test
    public void loadsOrderCausesAccountAndGifts() throws Exception {
        final RefundApplyActivity a = start("5001");
        ServerRule.await(() -> !text(a, R.id.refund_account).isEmpty());
        assertEquals("订单 R20240501001  保温杯  ¥128.00\n状态: 已发货", text(a, R.id.refund_order));
        assertEquals("退款账户: 支付宝 13800000001 张三", text(a, R.id.refund_account));
        assertEquals("退回赠品: 杯套 x1  杯刷 x2", text(a, R.id.refund_gifts).trim());
        // Order 5001 has two causes. The sub-causes of the second cause load only once it is
        // clicked.
        assertEquals(2, group(a, R.id.refund_causes).getChildCount());
        group(a, R.id.refund_causes).getChildAt(1).performClick();
        ServerRule.await(() -> group(a, R.id.refund_sub_causes).getChildCount() > 0);
        assertEquals("拍错了", ((TextView) group(a, R.id.refund_sub_causes).getChildAt(0)).getText());
        assertEquals("买多了", ((TextView) group(a, R.id.refund_sub_causes).getChildAt(1)).getText());

        // an order without gifts: the answer is empty
        final RefundApplyActivity b = start("5002");
        ServerRule.await(() -> !text(b, R.id.refund_account).isEmpty());
        assertEquals("退款账户: 微信 wx_1001 张三", text(b, R.id.refund_account));
        assertEquals("退回赠品: 无", text(b, R.id.refund_gifts));
    }

    @Test
    public void submitsWithoutPhotosForAnOrderNotSent() throws Exception {
        final RefundApplyActivity a = start("5002");
        // The first cause and first sub-cause are stored as ids "1" and "11". A submit moves the
        // order's status to 6.
        fill(a, 0, 0, "59.90");
        a.findViewById(R.id.refund_submit).performClick();
        ServerRule.await(() -> text(a, R.id.refund_order).endsWith("退款申请中"));
        assertTrue(text(a, R.id.refund_result).startsWith("退款已提交: "));
        JsonObject refund = order("5002").getAsJsonObject("refund");
        assertEquals(6, order("5002").get("orderStatus").getAsInt());
        assertEquals("1", refund.get("refundCauseId").getAsString());
        assertEquals("11", refund.get("refundRefundCauseId").getAsString());
        assertEquals("59.90", refund.get("customerMoney").getAsString());
        assertEquals("微信", refund.getAsJsonObject("refundAccount").get("accountTypeName").getAsString());
    }

    @Test
    public void submitsWithUploadedPhotosForAnOrderSent() throws Exception {
        final RefundApplyActivity a = start("5001");
        // The second cause and second sub-cause give sub-cause id "22". Two photos give two
        // comma-joined URLs under the server's files/ path.
        fill(a, 1, 1, "100");
        pickPhoto(a);
        pickPhoto(a);
        a.findViewById(R.id.refund_submit).performClick();
        ServerRule.await(() -> text(a, R.id.refund_order).endsWith("退款申请中"));
        assertTrue(text(a, R.id.refund_result).startsWith("退货退款已提交: "));
        JsonObject refund = order("5001").getAsJsonObject("refund");
        String[] urls = refund.get("refundImg").getAsString().split(",");
        assertEquals(2, urls.length);
        assertTrue(urls[0].startsWith(rule.server.url() + "files/") && urls[1].startsWith(rule.server.url() + "files/"));
        assertEquals("22", refund.get("refundRefundCauseId").getAsString());
    }

    /** The form goes only after the last upload's answer, a failed one included, with the others' URLs. */
    @Test
    public void uploadBatchCompletesAfterTheLastAnswer() throws Exception {
        // The first upload answers at once, the second is refused, and the third is held on the
        // latch for up to 10 seconds.
        final CountDownLatch last = new CountDownLatch(1);
        final int[] uploads = {0};
        rule.server.handle("file/upload", call -> {
            if (++uploads[0] == 2) {
                throw new ShopServer.Refusal(ShopServer.FAILED, "图片上传失败");
            }
            try {
                last.await(uploads[0] == 3 ? 10 : 0, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("all", "http://img/" + uploads[0] + ".jpg");
            return answer;
        });
        final RefundApplyActivity a = start("5001");
        fill(a, 0, 1, "128");
        pickPhoto(a);
        pickPhoto(a);
        pickPhoto(a);
        a.findViewById(R.id.refund_submit).performClick();
        // While the third upload is held, the form is not sent: the result view stays empty and
        // the order keeps status 3.
        ServerRule.await(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        ServerRule.idleFor(300);
        assertEquals("", text(a, R.id.refund_result));
        assertEquals(3, order("5001").get("orderStatus").getAsInt());

        // Releasing the third upload lets the form go. It carries URLs 1 and 3 only, because the
        // refused upload adds none.
        last.countDown();
        ServerRule.await(() -> text(a, R.id.refund_result).startsWith("退货退款已提交: "));
        assertEquals("http://img/1.jpg,http://img/3.jpg", order("5001").getAsJsonObject("refund").get("refundImg").getAsString());
    }

    @Test
    public void refusalsShowTheServersMessage() throws Exception {
        // another customer's order: the loads are refused, and there are no gifts
        final RefundApplyActivity a = start("5003");
        assertEquals("退回赠品: 无", text(a, R.id.refund_gifts));
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(a, R.id.refund_order));

        // a refused form without photos: no upload, the message goes to showError
        final int[] uploads = {0};
        // Any upload here would be refused with a numbered message. The count of 0 below shows
        // that a form without photos uploads nothing.
        rule.server.handle("file/upload", call -> {
            throw new ShopServer.Refusal(ShopServer.FAILED, "upload " + ++uploads[0]);
        });
        final RefundApplyActivity b = start("5001");
        fill(b, 0, 0, "999");
        b.findViewById(R.id.refund_submit).performClick();
        ServerRule.await(() -> !text(b, R.id.refund_result).isEmpty());
        // The server refuses the amount 999, and its message appears in the result view after the
        // failure prefix. The order keeps status 3.
        assertEquals("提交失败: 退款金额有误", text(b, R.id.refund_result));
        assertEquals(0, uploads[0]);
        assertEquals(3, order("5001").get("orderStatus").getAsInt());
    }
}
