/*
 * Stand-in for the backend's delivery areas and addresses: the stores (under "stores" in data.json,
 * each with its delivery area as [latitude, longitude] corners) that deliver to a point, and the
 * signed-in customer's addresses (under "addresses"), each flagged in range or not by those areas.
 */
package shopserver;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorriza.zdm.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;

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

    /** Whether the area ([latitude, longitude] corners) holds the point, by the app's own test. */
    private static boolean contains(JsonArray area, double lat, double lng) {
        List<LatLng> corners = new ArrayList<>();
        for (JsonElement corner : area) {
            corners.add(new LatLng(corner.getAsJsonArray().get(0).getAsDouble(), corner.getAsJsonArray().get(1).getAsDouble()));
        }
        return MapUtils.isInPolygon(new LatLng(lat, lng), corners);
    }
}
