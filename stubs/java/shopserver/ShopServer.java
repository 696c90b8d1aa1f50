/*
 * Stand-in for the shop's backend server, which can't be had here: a JDK HTTP server on 127.0.0.1
 * that keeps its state in memory, seeded from shopserver/data.json, and answers each endpoint from
 * that state and the request, in the backend's envelope {"code", "msg", "data"}.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ShopServer {
    public static final String TOKEN_EXPIRED = "009";
    public static final String FAILED = "001";

    /** One endpoint: the answer's data, or a Refusal. */
    public interface Endpoint {
        Object answer(Call call) throws Refusal;
    }

    /** A refused request: its code and message go into the envelope. */
    public static class Refusal extends Exception {
        public final String code;
        /** The answer's data, if the refusal carries some (as the special code does). */
        public Object data;

        public Refusal(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A request: its parameters, the account its token belongs to, and the body of an upload. */
    public static class Call {
        public final Map<String, String> params;
        public final JsonObject account;
        public final byte[] body;

        Call(Map<String, String> params, JsonObject account, byte[] body) {
            this.params = params;
            this.account = account;
            this.body = body;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int intParam(String name) {
            return param(name).isEmpty() ? 0 : Integer.parseInt(param(name));
        }

        public double doubleParam(String name) {
            return param(name).isEmpty() ? 0 : Double.parseDouble(param(name));
        }
    }

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Set<String> retiredRefreshTokens = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** How many tokens were refreshed. */
    public int refreshes;

    private ShopServer(int port) throws IOException {
        InputStream in = ShopServer.class.getResourceAsStream("/shopserver/data.json");
        data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        in.close();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        handle("token/refresh", this::refresh);
        handle("file/upload", this::upload);
        // each area of the shop registers its endpoints here
        PayApi.register(this);
        RefundApi.register(this);
        GroupApi.register(this);
        ProfileApi.register(this);
        AddressApi.register(this);
    }

    /** Starts a server on the port (0 picks a free one). */
    public static ShopServer start(int port) throws IOException {
        ShopServer server = new ShopServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public JsonObject data() {
        return data;
    }

    public void handle(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The account of the data file with this mobile number. */
    public JsonObject account(String mobile) {
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            if (mobile.equals(account.getAsJsonObject().get("mobile").getAsString())) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject accountWith(String key, String value) {
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            if (!value.isEmpty() && value.equals(account.getAsJsonObject().get(key).getAsString())) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A valid refresh token gets a new token, secret and refresh token, and both old tokens are
     * retired; a retired refresh token gets code 009, an unknown one a failure.
     */
    private Object refresh(Call call) throws Refusal {
        String refreshToken = call.param("refreshToken");
        JsonObject account = accountWith("refreshToken", refreshToken);
        if (account == null) {
            if (retiredRefreshTokens.contains(refreshToken)) {
                throw new Refusal(TOKEN_EXPIRED, "refreshToken已过期");
            }
            throw new Refusal(FAILED, "refreshToken无效");
        }
        retiredRefreshTokens.add(refreshToken);
        refreshes++;
        String id = UUID.randomUUID().toString().replace("-", "");
        account.addProperty("userToken", "T" + id);
        account.addProperty("userSecret", "S" + id);
        account.addProperty("refreshToken", "R" + id);
        JsonObject answer = new JsonObject();
        answer.add("userToken", account.get("userToken"));
        answer.add("userSecret", account.get("userSecret"));
        answer.add("refreshToken", account.get("refreshToken"));
        return answer;
    }

    /** Keeps the bytes and answers the URL they are served at under "all". */
    private Object upload(Call call) throws Refusal {
        if (call.body == null || call.body.length == 0) {
            throw new Refusal(FAILED, "文件为空");
        }
        String name = UUID.randomUUID().toString().replace("-", "") + "_" + call.param("fileName");
        files.put(name, call.body);
        JsonObject answer = new JsonObject();
        answer.addProperty("all", url() + "files/" + name);
        return answer;
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = read(exchange.getRequestBody());
        if (path.startsWith("files/")) {
            byte[] file = files.get(path.substring("files/".length()));
            send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
            return;
        }
        if (!endpoints.containsKey(path)) {
            send(exchange, 404, new byte[0]);
            return;
        }
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        boolean upload = "application/octet-stream".equals(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (!upload) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        JsonObject envelope = new JsonObject();
        try {
            JsonObject account = null;
            if (!path.equals("token/refresh")) {
                account = accountWith("userToken", params.containsKey("userToken") ? params.get("userToken") : "");
                if (account == null) {
                    throw new Refusal(TOKEN_EXPIRED, "登录已过期，请重新登录");
                }
            }
            Object answer = endpoints.get(path).answer(new Call(params, account, upload ? body : null));
            envelope.addProperty("code", "0");
            envelope.addProperty("msg", "成功");
            envelope.add("data", answer == null ? JsonNull.INSTANCE
                    : answer instanceof JsonElement ? (JsonElement) answer : gson.toJsonTree(answer));
        } catch (Refusal refusal) {
            envelope.addProperty("code", refusal.code);
            envelope.addProperty("msg", refusal.getMessage());
            if (refusal.data != null) {
                envelope.add("data", gson.toJsonTree(refusal.data));
            }
        }
        send(exchange, 200, envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The signed-in customer's order whose key has this value. */
    public JsonObject order(Call call, String key, String value) throws Refusal {
        JsonObject order = find(data.getAsJsonArray("orders"), key, value);
        if (order == null || !order.get("customerId").getAsString().equals(call.account.get("customerId").getAsString())) {
            throw new Refusal(FAILED, "订单不存在");
        }
        return order;
    }

    /** Finds the element of an array of the data file whose key has this value, or null. */
    public static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            JsonElement field = element.getAsJsonObject().get(key);
            if (field != null && value.equals(field.getAsString())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}
