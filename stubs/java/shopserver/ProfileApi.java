/*
 * Part of the stand-in for the shop's backend (see ShopServer): the customer's profile, kept per
 * customerId under "profiles" in data.json, with the reward ("reward") still to be had for
 * completing it.
 */
package shopserver;

import com.google.gson.JsonObject;

public class ProfileApi {
    private static final String[] FIELDS = {"nickName", "fullName", "sex", "birthDay", "logo", "address"};
    /** The fields a profile needs to earn its reward. */
    private static final String[] REQUIRED = {"nickName", "fullName", "sex", "birthDay"};

    public static void register(final ShopServer server) {
        server.handle("customer/myInfo", new ShopServer.Endpoint() {
            @Override
            public Object answer(ShopServer.Call call) {
                JsonObject profile = profile(server, call);
                JsonObject answer = new JsonObject();
                for (String field : FIELDS) {
                    answer.add(field, profile.get(field));
                }
                answer.add("phone", call.account.get("mobile"));
                answer.add("integralNum", profile.get("reward"));
                return answer;
            }
        });
        // Stores every field (an empty logo keeps the stored one); a save that completes the
        // profile earns its pending reward once.
        server.handle("customer/saveMyInfo", new ShopServer.Endpoint() {
            @Override
            public Object answer(ShopServer.Call call) throws ShopServer.Refusal {
                if (call.param("nickName").trim().length() > 20) {
                    throw new ShopServer.Refusal(ShopServer.FAILED, "昵称不能超过20个字");
                }
                JsonObject profile = profile(server, call);
                for (String field : FIELDS) {
                    if (!field.equals("logo") || !call.param(field).isEmpty()) {
                        profile.addProperty(field, call.param(field).trim());
                    }
                }
                int granted = 0;
                boolean complete = true;
                for (String field : REQUIRED) {
                    complete &= !profile.get(field).getAsString().isEmpty();
                }
                if (complete) {
                    granted = profile.get("reward").getAsInt();
                    profile.addProperty("reward", 0);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("integralNum", granted);
                return answer;
            }
        });
    }

    private static JsonObject profile(ShopServer server, ShopServer.Call call) {
        return server.data().getAsJsonObject("profiles").getAsJsonObject(call.account.get("customerId").getAsString());
    }
}
