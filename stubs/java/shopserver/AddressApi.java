/*
 * Stand-in for the backend's delivery areas and addresses: the stores (under "stores" in data.json,
 * each with its delivery area as [latitude, longitude] corners) that deliver to a point, and the
 * signed-in customer's addresses (under "addresses"), each flagged in range or not by those areas.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class AddressApi {

    public static void register(final ShopServer server) {
        server.handle("store/deliveryByLocation", call -> {
            JsonObject answer = new JsonObject();
            answer.add("storeList", storesAt(server, call.doubleParam("latitude"), call.doubleParam("longitude")));
            return answer;
        });
        // The customer's addresses, those in some store's area first.
        server.handle("address/list", call -> {
            JsonArray inRange = new JsonArray();
            JsonArray outOfRange = new JsonArray();
            for (JsonElement element : server.data().getAsJsonArray("addresses")) {
                JsonObject address = element.getAsJsonObject().deepCopy();
                if (address.get("customerId").equals(call.account.get("customerId"))) {
                    boolean in = storesAt(server, address.get("latitude").getAsDouble(), address.get("longitude").getAsDouble()).size() > 0;
                    address.addProperty("inRange", in ? "1" : "0");
                    (in ? inRange : outOfRange).add(address);
                }
            }
            inRange.addAll(outOfRange);
            return inRange;
        });
    }

    private static JsonArray storesAt(ShopServer server, double lat, double lng) {
        JsonArray stores = new JsonArray();
        for (JsonElement store : server.data().getAsJsonArray("stores")) {
            if (contains(store.getAsJsonObject().getAsJsonArray("area"), lat, lng)) {
                stores.add(store);
            }
        }
        return stores;
    }

    /** Point in polygon by ray casting; a point on an edge or corner counts as inside. */
    private static boolean contains(JsonArray area, double lat, double lng) {
        boolean inside = false;
        for (int i = 0, j = area.size() - 1; i < area.size(); j = i++) {
            double yi = area.get(i).getAsJsonArray().get(0).getAsDouble(), xi = area.get(i).getAsJsonArray().get(1).getAsDouble();
            double yj = area.get(j).getAsJsonArray().get(0).getAsDouble(), xj = area.get(j).getAsJsonArray().get(1).getAsDouble();
            if (Math.abs((lng - xi) * (yj - yi) - (xj - xi) * (lat - yi)) < 1e-12
                    && (lng - xi) * (lng - xj) <= 0 && (lat - yi) * (lat - yj) <= 0) {
                return true;
            }
            if ((yi > lat) != (yj > lat) && lng < (xj - xi) * (lat - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }
}
