/*
 * Part of the stand-in for the shop's backend server: the customer's orders and refund
 * applications. Causes are under "refundCauses" in data.json; a refund the server accepts is
 * kept on the order as "refund" and sets its orderStatus to 6 (refund applied).
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public class RefundApi {
    private static final String[] PAY_TYPES = {"", "支付宝", "微信", "银行卡"};

    public static void register(final ShopServer server) {
        final JsonObject data = server.data();
        // the customer's orders, or only the one asked for
        server.handle("order/list", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement order : data.getAsJsonArray("orders")) {
                JsonObject o = order.getAsJsonObject();
                if (customer(call).equals(o.get("customerId").getAsString())
                        && (call.param("orderId").isEmpty() || call.param("orderId").equals(o.get("orderId").getAsString()))) {
                    list.add(o);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("orderList", list);
            return answer;
        });
        // the children of the deepest cause id given (0, 0: the first level)
        server.handle("refund/causes", call -> {
            int parent = call.intParam("secondLvCauseId") != 0 ? call.intParam("secondLvCauseId") : call.intParam("firstLvCauseId");
            JsonArray causes = data.getAsJsonArray("refundCauses");
            if (parent != 0 && ShopServer.find(causes, "causeId", "" + parent) == null) {
                throw new ShopServer.Refusal(ShopServer.FAILED, "退款原因不存在");
            }
            JsonArray list = new JsonArray();
            for (JsonElement cause : causes) {
                if (cause.getAsJsonObject().get("parentId").getAsInt() == parent) {
                    list.add(cause);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("refundResonList", list);
            return answer;
        });
        // the account the order was paid with, unless the customer names another one
        server.handle("refund/account", call -> {
            JsonObject order = server.order(call, "orderId", call.param("orderId"));
            int payType = order.get("payType").getAsInt();
            if (call.intParam("accountType") != payType) {
                throw new ShopServer.Refusal(ShopServer.FAILED, "支付方式不符");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("accountType", payType);
            answer.addProperty("accountTypeName", PAY_TYPES[payType]);
            answer.addProperty("bankAccount", call.param("bankAccount").isEmpty()
                    ? order.get("payAccount").getAsString() : call.param("bankAccount"));
            answer.addProperty("accountName", call.param("accountName").isEmpty()
                    ? order.get("payAccountName").getAsString() : call.param("accountName"));
            return answer;
        });
        // no data when the order has no gifts
        server.handle("refund/gifts", call -> {
            JsonArray gifts = server.order(call, "orderId", call.param("orderId")).getAsJsonArray("gifts");
            if (gifts == null || gifts.size() == 0) {
                return null;
            }
            JsonObject answer = new JsonObject();
            answer.add("giftList", gifts);
            return answer;
        });
        // goods sent (3) or order done (4): a refund with the goods sent back
        server.handle("refund/submitForm", call -> apply(server, call, "refundMoney", 3, 4));
        // paid, goods not sent (2): a refund of the money only
        server.handle("refund/submitDetails", call -> apply(server, call, "customerMoney", 2, 2));
    }

    private static String customer(ShopServer.Call call) {
        return call.account.get("customerId").getAsString();
    }

    /**
     * Checks the order's state, the causes (a second-level cause under the first) and the money
     * (more than 0, at most the order's), then keeps the form on the order and marks it refund
     * applied.
     */
    private static Object apply(ShopServer server, ShopServer.Call call, String moneyKey, int fromStatus, int toStatus)
            throws ShopServer.Refusal {
        JsonObject order = server.order(call, "orderId", call.param("orderId"));
        int status = order.get("orderStatus").getAsInt();
        if (status < fromStatus || status > toStatus) {
            throw new ShopServer.Refusal(ShopServer.FAILED, "该订单当前不能申请退款");
        }
        JsonObject cause = ShopServer.find(server.data().getAsJsonArray("refundCauses"), "causeId", call.param("refundRefundCauseId"));
        if (cause == null || !cause.get("parentId").getAsString().equals(call.param("refundCauseId"))) {
            throw new ShopServer.Refusal(ShopServer.FAILED, "请选择退款原因");
        }
        double money;
        try {
            money = Double.parseDouble(call.param(moneyKey));
        } catch (NumberFormatException e) {
            money = -1;
        }
        if (money <= 0 || money > order.get("orderMoney").getAsDouble()) {
            throw new ShopServer.Refusal(ShopServer.FAILED, "退款金额有误");
        }
        JsonObject refund = new JsonObject();
        for (Map.Entry<String, String> param : call.params.entrySet()) {
            if (!param.getKey().equals("userToken")) {
                refund.addProperty(param.getKey(), param.getValue());
            }
        }
        refund.add("refundAccount", JsonParser.parseString(call.param("refundAccount")));
        order.add("refund", refund);
        order.addProperty("orderStatus", 6);
        JsonObject answer = new JsonObject();
        answer.add("orderId", order.get("orderId"));
        answer.add("orderStatus", order.get("orderStatus"));
        return answer;
    }
}
