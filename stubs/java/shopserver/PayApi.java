/*
 * Stand-in for the shop backend's payment and order-state endpoints. The payment service can't be
 * had here: pay/submit answers the payment request for the chosen channel and leaves the order
 * unpaid; only markPaid, which a test calls as the payment service would report, pays an order.
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

public class PayApi {
    static final int UNPAID = 1, PAID = 2, DONE = 4, CLOSED = 5, REFUND_APPLIED = 6;

    public static void register(final ShopServer server) {
        // the orders of the data file were placed when the server started
        final long placed = System.currentTimeMillis();
        server.handle("pay/waitInfo", call -> {
            JsonObject order = unpaid(server.order(call, "orderId", call.param("orderId")));
            JsonObject info = new JsonObject();
            info.add("orderNo", order.get("orderNo"));
            info.add("payMoney", order.get("payMoney"));
            long left = order.get("payMinutes").getAsLong() * 60 - (System.currentTimeMillis() - placed) / 1000;
            info.addProperty("remainTime", Math.max(0, left));
            return info;
        });
        server.handle("pay/methods", call -> business(server, server.order(call, "orderNo", call.param("orderNo"))));
        server.handle("pay/submit", call -> {
            JsonObject order = unpaid(server.order(call, "orderNo", call.param("orderNo")));
            for (JsonElement method : business(server, order).getAsJsonArray("payMethods")) {
                if (method.getAsJsonObject().get("payChannel").getAsInt() == call.intParam("payChannel")) {
                    order.addProperty("virtualOrderId", "V" + UUID.randomUUID().toString().replace("-", ""));
                    JsonObject request = method.getAsJsonObject().deepCopy();
                    request.add("virtualOrderId", order.get("virtualOrderId"));
                    request.add("payMoney", order.get("payMoney"));
                    return request;
                }
            }
            throw new ShopServer.Refusal(ShopServer.FAILED, "商家不支持该支付方式");
        });
        server.handle("pay/confirm", call -> {
            JsonObject order = server.order(call, "orderId", call.param("orderId"));
            if (!call.param("virtualOrderId").equals(text(order, "virtualOrderId"))) {
                throw new ShopServer.Refusal(ShopServer.FAILED, "支付单号不符");
            }
            return status(order);
        });
        server.handle("order/status", call -> status(server.order(call, "orderId", call.param("orderId"))));
        server.handle("order/close", call -> {
            JsonObject order = unpaid(server.order(call, "orderNo", call.param("orderNo")));
            order.addProperty("orderStatus", CLOSED);
            order.addProperty("closeCause", call.param("closeCause"));
            return status(order);
        });
        server.handle("order/applyRefund", call -> {
            JsonObject order = server.order(call, "orderId", call.param("orderId"));
            int status = order.get("orderStatus").getAsInt();
            if (status < PAID || status > DONE) {
                throw new ShopServer.Refusal(ShopServer.FAILED, status == REFUND_APPLIED ? "已申请过退款" : "订单未支付，不能退款");
            }
            order.addProperty("orderStatus", REFUND_APPLIED);
            order.addProperty("refundReason", call.param("reason"));
            return status(order);
        });
    }

    /** What the payment service would report: the order is paid. */
    public static void markPaid(ShopServer server, int orderId) {
        ShopServer.find(server.data().getAsJsonArray("orders"), "orderId", String.valueOf(orderId))
                .addProperty("orderStatus", PAID);
    }

    private static JsonObject unpaid(JsonObject order) throws ShopServer.Refusal {
        if (order.get("orderStatus").getAsInt() != UNPAID) {
            throw new ShopServer.Refusal(ShopServer.FAILED, "订单不是待支付状态");
        }
        return order;
    }

    private static JsonObject business(ShopServer server, JsonObject order) {
        return ShopServer.find(server.data().getAsJsonArray("payBusinesses"), "businessId", text(order, "businessId"));
    }

    private static JsonObject status(JsonObject order) {
        JsonObject answer = new JsonObject();
        answer.add("orderStatus", order.get("orderStatus"));
        return answer;
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }
}
