/*
 * Stand-in for the shop backend's group-buy, product and order-check endpoints (part of the
 * server stand-in), answering from "products", "skus" and "groups" of data.json. A group
 * (groupId, of a product) runs while its groupStatus is 2; its teams (groupDetailId) are open
 * while their groupDetailStatus is "1", and the first member opened each.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sylarix.module.http.HttpResponse;

import shopserver.ShopServer.Refusal;

public final class GroupApi {

    public static void register(final ShopServer server) {
        final JsonObject data = server.data();
        // A page of the open teams of the product's groups of the given type.
        server.handle("group/list", call -> {
            JsonArray open = new JsonArray();
            for (JsonElement g : data.getAsJsonArray("groups")) {
                JsonObject group = g.getAsJsonObject();
                if (call.param("itemId").equals(str(group, "itemId")) && call.param("groupType").equals(str(group, "groupType"))) {
                    for (JsonElement team : group.getAsJsonArray("teams")) {
                        if ("1".equals(str(team.getAsJsonObject(), "groupDetailStatus"))) {
                            open.add(detail(group, team.getAsJsonObject()));
                        }
                    }
                }
            }
            int pageNum = call.intParam("pageNum");
            int size = call.intParam("pageSize");
            JsonArray page = new JsonArray();
            for (int i = Math.max(0, (pageNum - 1) * size); i < Math.min(open.size(), pageNum * size); i++) {
                page.add(open.get(i));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("pageNum", pageNum);
            answer.addProperty("total", open.size());
            answer.add("list", page);
            return answer;
        });
        // Nothing while the customer has no team of the group, else the special code with it.
        server.handle("group/detailId", call -> {
            JsonObject own = ownTeam(group(data, call.param("groupId")), call.account);
            if (own != null) {
                throw special(own);
            }
            return null;
        });
        // A team by its id, or a group without team by its id. Asked with a group id, a customer
        // who has another team of it gets the special code with that team.
        server.handle("group/detail", call -> {
            String detailId = call.param("groupDetailId");
            JsonObject group = call.param("groupId").isEmpty() ? null : group(data, call.param("groupId"));
            JsonObject own = group == null ? null : ownTeam(group, call.account);
            if (own != null && !detailId.equals(str(own, "groupDetailId"))) {
                throw special(own);
            }
            for (JsonElement g : data.getAsJsonArray("groups")) {
                JsonObject team = ShopServer.find(g.getAsJsonObject().getAsJsonArray("teams"), "groupDetailId", detailId);
                if (team != null || g.getAsJsonObject() == group && detailId.isEmpty()) {
                    return detail(g.getAsJsonObject(), team);
                }
            }
            throw new Refusal(ShopServer.FAILED, "拼团不存在");
        });
        // The product with the name and price of the given SKU.
        server.handle("product/detail", call -> {
            JsonObject answer = need(data, "products", "itemId", call.param("itemId")).deepCopy();
            JsonObject sku = need(data, "skus", "skuId", call.param("skuId"));
            answer.add("skuName", sku.get("skuName"));
            answer.add("price", sku.get("price"));
            return answer;
        });
        server.handle("product/sku", call -> {
            JsonArray skus = new JsonArray();
            for (JsonElement sku : data.getAsJsonArray("skus")) {
                if (call.param("itemId").equals(str(sku.getAsJsonObject(), "itemId"))) {
                    skus.add(sku);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("skuList", skus);
            return answer;
        });
        // The order's type: 10 short of stock; 0 not a group buy (sourceType "1" with the product's
        // group); 12 group ended, 9 customer has a team of it, 6 opens a team; joining the team
        // sourceId: 11 full, 12 closed, 7 joins.
        server.handle("order/check", call -> {
            JsonObject sku = need(data, "skus", "skuId", call.param("skuId"));
            JsonObject product = need(data, "products", "localItemId", call.param("itemId"));
            if (!sku.get("itemId").equals(product.get("itemId"))) {
                throw new Refusal(ShopServer.FAILED, "商品不存在");
            }
            int type = 0;
            if (call.intParam("count") > sku.get("stock").getAsInt()) {
                type = 10;
            } else if ("1".equals(call.param("sourceType")) && !call.param("groupActivityId").isEmpty()) {
                JsonObject group = group(data, call.param("groupActivityId"));
                JsonObject team = ShopServer.find(group.getAsJsonArray("teams"), "groupDetailId", call.param("sourceId"));
                if (!group.has("groupStatus") || group.get("groupStatus").getAsInt() != 2) {
                    type = 12;
                } else if (ownTeam(group, call.account) != null) {
                    type = 9;
                } else if (team == null) {
                    type = 6;
                } else if (team.getAsJsonArray("members").size() >= group.get("needNum").getAsInt()) {
                    type = 11;
                } else {
                    type = "1".equals(str(team, "groupDetailStatus")) ? 7 : 12;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("type", type);
            answer.add("stock", sku.get("stock"));
            return answer;
        });
    }

    private static String str(JsonObject object, String key) {
        return object.get(key).getAsString();
    }

    private static JsonObject need(JsonObject data, String array, String key, String value) throws Refusal {
        JsonObject found = ShopServer.find(data.getAsJsonArray(array), key, value);
        if (found == null) {
            throw new Refusal(ShopServer.FAILED, "商品不存在");
        }
        return found;
    }

    private static JsonObject group(JsonObject data, String groupId) throws Refusal {
        JsonObject group = ShopServer.find(data.getAsJsonArray("groups"), "groupId", groupId);
        if (group == null) {
            throw new Refusal(ShopServer.FAILED, "拼团不存在");
        }
        return group;
    }

    /** The team of the group that the account is a member of, or null. */
    private static JsonObject ownTeam(JsonObject group, JsonObject account) {
        for (JsonElement team : group.getAsJsonArray("teams")) {
            if (ShopServer.find(team.getAsJsonObject().getAsJsonArray("members"), "customerId", str(account, "customerId")) != null) {
                return team.getAsJsonObject();
            }
        }
        return null;
    }

    private static Refusal special(JsonObject team) {
        Refusal refusal = new Refusal(HttpResponse.SPECIAL_CODE, "您已有该拼团");
        JsonObject data = new JsonObject();
        data.add("groupDetailId", team.get("groupDetailId"));
        refusal.data = data;
        return refusal;
    }

    /** The group, with the team and its members when there is one. */
    private static JsonObject detail(JsonObject group, JsonObject team) {
        JsonObject detail = new JsonObject();
        for (String key : new String[]{"groupId", "groupStatus", "needNum"}) {
            detail.add(key, group.get(key));
        }
        if (team != null) {
            detail.add("groupDetailId", team.get("groupDetailId"));
            detail.add("groupDetailStatus", team.get("groupDetailStatus"));
            JsonArray customers = new JsonArray();
            for (JsonElement m : team.getAsJsonArray("members")) {
                JsonObject customer = new JsonObject();
                customer.addProperty("content", str(m.getAsJsonObject(), "nickName") + (customers.size() == 0 ? " 开团" : " 参团"));
                customers.add(customer);
            }
            detail.add("customers", customers);
        }
        return detail;
    }
}
