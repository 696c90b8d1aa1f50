/*
 * Robolectric tests for PayActivity against the rule's shop server, signed in before each test.
 * start builds the activity for an order id and keeps it in a field, so the view and text helpers
 * always read the latest one. awaitMethods waits until the two payment methods are listed. Tests
 * cover pay info, submit, confirm, close and refund, with server refusals and with no answer. A
 * lost connection is made by pointing the api.base.url property at port 1 on the loopback address.
 */
package com.lorriza.zdm.view.pay.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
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
import org.robolectric.shadows.ShadowToast;

import shopserver.PayApi;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Replaced on each start, so a test that starts twice reads only the second activity.
     */
    private PayActivity activity;

    @Before
    public void signIn() {
        rule.signIn("13800000001");
    }

    private void start(String orderId) {
        activity = Robolectric.buildActivity(PayActivity.class,
                new Intent().putExtra("orderId", orderId)).setup().get();
    }

    private TextView view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return view(id).getText().toString();
    }

    private JsonObject order(int orderId) {
        return ShopServer.find(rule.server.data().getAsJsonArray("orders"), "orderId", String.valueOf(orderId));
    }

    private void awaitMethods() throws Exception {
        ServerRule.await(() -> ((RadioGroup) activity.findViewById(R.id.pay_methods)).getChildCount() == 2);
    }

    @Test
    public void waitPayInfoAndPayMethodsShow_aFailureShowsTheAnswerAndErrorState() throws Exception {
        start("6001");
        awaitMethods();
        // The regex accepts any remaining time from 29:00 to 30:00, since seconds pass between the
        // order being read and the text being checked.
        assertTrue(text(R.id.pay_info), text(R.id.pay_info).matches(
                "订单号 P20260001\n应付 ¥58.00\n剩余支付时间 (29:[0-5]\\d|30:00)\n商家 鲜果小铺"));
        RadioGroup methods = activity.findViewById(R.id.pay_methods);
        assertEquals("微信支付", ((RadioButton) methods.getChildAt(1)).getText().toString());
        assertEquals(View.GONE, view(R.id.pay_error).getVisibility());

        // Order 6002 is not awaiting payment, so pay info fails with code 001 and the error view
        // shows.
        start("6002");
        ServerRule.await(() -> !text(R.id.pay_result).isEmpty());
        assertEquals("支付信息：订单不是待支付状态（001）", text(R.id.pay_result));
        assertEquals(View.VISIBLE, view(R.id.pay_error).getVisibility());
    }

    @Test
    public void submitAnswersThePaymentRequestAndLeavesTheOrderUnpaid_aRefusalReachesSubmitError() throws Exception {
        start("6001");
        awaitMethods();
        ((RadioGroup) activity.findViewById(R.id.pay_methods)).getChildAt(1).performClick();
        view(R.id.pay_submit).performClick();
        ServerRule.await(() -> !text(R.id.pay_result).isEmpty());
        String request = text(R.id.pay_result);
        assertTrue(request, request.startsWith("支付请求（渠道 2）："));
        assertTrue(request, request.contains("\"name\":\"微信支付\"") && request.contains("\"payMoney\":\"58.00\""));
        assertTrue(request, request.contains(order(6001).get("virtualOrderId").getAsString()));
        // The submit only returns a payment request. The stored order stays at status 1, unpaid.
        assertEquals(1, order(6001).get("orderStatus").getAsInt());

        // Once the order is paid, the same submit is refused with the server's message.
        PayApi.markPaid(rule.server, 6001);
        view(R.id.pay_submit).performClick();
        ServerRule.await(() -> text(R.id.pay_result).startsWith("支付未提交"));
        assertEquals("支付未提交（渠道 2）：订单不是待支付状态", text(R.id.pay_result));
    }

    @Test
    public void statusIsUnpaidUntilPaid_confirmMovesOnInBothOutcomes() throws Exception {
        start("6001");
        awaitMethods();
        ServerRule.await(() -> text(R.id.pay_status).equals("订单状态：待支付"));
        // a refusal moves the screen on as well
        order(6001).addProperty("virtualOrderId", "V1");
        // The status text is emptied first, so the wait ends only when confirm writes a new
        // status.
        view(R.id.pay_status).setText("");
        view(R.id.pay_confirm).performClick();
        ServerRule.await(() -> !text(R.id.pay_status).isEmpty());
        assertEquals("支付结果已确认", text(R.id.pay_result));
        view(R.id.pay_result).setText("");
        view(R.id.pay_submit).performClick();
        ServerRule.await(() -> !text(R.id.pay_result).isEmpty());

        view(R.id.pay_status).setText("");
        view(R.id.pay_confirm).performClick();
        ServerRule.await(() -> !text(R.id.pay_status).isEmpty());
        assertEquals("支付结果已确认", text(R.id.pay_result));
        assertEquals("订单状态：待支付", text(R.id.pay_status));

        PayApi.markPaid(rule.server, 6001);
        view(R.id.pay_confirm).performClick();
        ServerRule.await(() -> text(R.id.pay_status).equals("订单状态：已支付待发货"));

        // no answer at all: the presenter moves the screen on as well
        view(R.id.pay_result).setText("");
        // Nothing listens on port 1 of the loopback address, so confirm gets no answer at all, yet
        // the result still reads as confirmed.
        System.setProperty("api.base.url", "http://127.0.0.1:1/");
        view(R.id.pay_confirm).performClick();
        ServerRule.await(() -> text(R.id.pay_result).equals("支付结果已确认"));
    }

    @Test
    public void closeWithACauseClosesTheOrder_aRefusedCloseShowsPayErrorAndErrorState() throws Exception {
        start("6001");
        awaitMethods();
        ((EditText) view(R.id.pay_cause)).setText("不想要了");
        view(R.id.pay_close).performClick();
        ServerRule.await(() -> text(R.id.pay_status).equals("订单状态：已关闭"));
        assertEquals("订单已关闭", text(R.id.pay_result));
        // Close stores the typed cause with the order and sets status 5. A second close is
        // refused, since the order is no longer awaiting payment.
        assertEquals(5, order(6001).get("orderStatus").getAsInt());
        assertEquals("不想要了", order(6001).get("closeCause").getAsString());
        assertEquals(View.GONE, view(R.id.pay_error).getVisibility());

        view(R.id.pay_close).performClick();
        ServerRule.await(() -> text(R.id.pay_result).startsWith("操作失败"));
        assertEquals("操作失败：订单不是待支付状态", text(R.id.pay_result));
        assertEquals(View.VISIBLE, view(R.id.pay_error).getVisibility());
    }

    @Test
    public void refundOfAPaidOrderIsApplied_aRefusalShowsTheServerMessage() throws Exception {
        start("6002");
        ServerRule.await(() -> text(R.id.pay_status).equals("订单状态：已支付待发货"));
        ((EditText) view(R.id.pay_cause)).setText("买错了");
        view(R.id.pay_refund).performClick();
        ServerRule.await(() -> text(R.id.pay_status).equals("订单状态：已申请退款"));
        assertEquals("退款申请已提交", text(R.id.pay_result));
        assertEquals("买错了", order(6002).get("refundReason").getAsString());

        // The second refund of the same order is refused, and the server's message shows as a
        // toast.
        view(R.id.pay_refund).performClick();
        ServerRule.await(() -> "已申请过退款".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noAnswerShowsAtEachStep() throws Exception {
        // The methods handler throws instead of refusing, so the activity sees no usable answer
        // and shows the network-failure toast.
        rule.server.handle("pay/methods", call -> {
            throw new IllegalStateException("no answer");
        });
        start("6001");
        ServerRule.await(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));

        PayApi.register(rule.server);
        start("6001");
        awaitMethods();
        // With no method picked, submit uses channel 1, and each action then shows its own
        // no-answer text.
        System.setProperty("api.base.url", "http://127.0.0.1:1/");
        view(R.id.pay_submit).performClick();
        ServerRule.await(() -> text(R.id.pay_result).equals("支付未提交（渠道 1）：网络请求失败"));
        view(R.id.pay_close).performClick();
        ServerRule.await(() -> text(R.id.pay_result).equals("操作失败：网络请求失败"));
        // The earlier toast had the same text. Resetting makes the wait below match only the
        // refund's own toast.
        ShadowToast.reset();
        view(R.id.pay_refund).performClick();
        ServerRule.await(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));

        start("6001");
        // A fresh start with no server shows pay info failing with code -1.
        ServerRule.await(() -> text(R.id.pay_result).equals("支付信息：网络请求失败（-1）"));
    }
}
