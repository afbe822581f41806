/*
 * Stand-in for the app's backend, which can't be had here: the REST API under
 * /api/VillageMarketData/ and the product images, served by the JDK's com.sun.net.httpserver on
 * 127.0.0.1:80 and, for market-api.example and api.market-server.example, 443. stubs/hosts points
 * the app's hosts here. It answers from the seed data in stubs/data and keeps what is posted:
 * sellers and their OTPs, orders and their status history. Its SMS side only records the text it would send.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MarketBackend {

    private static final String API = "/api/VillageMarketData/";
    private static final String OTP_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static MarketBackend running;

    private final Path data = Paths.get("stubs/data");
    private final SecureRandom random = new SecureRandom();
    private JSONArray products;
    private JSONArray discounts;
    private JSONArray sellers;
    private List<JSONObject> orders;
    private final Map<String, String> smsSent = new HashMap<>();

    /** Starts the server once per JVM and (re)loads the seed data, so each caller begins from it. */
    public static synchronized MarketBackend start() throws Exception {
        if (running == null) {
            running = new MarketBackend();
            running.listen();
        }
        running.load();
        return running;
    }

    private synchronized void load() throws IOException, JSONException {
        products = new JSONArray(read("products.json"));
        discounts = new JSONArray(read("discounts.json"));
        sellers = new JSONArray(read("sellers.json"));
        orders = new ArrayList<>();
        JSONArray seeded = new JSONArray(read("orders.json"));
        for (int i = 0; i < seeded.length(); i++) {
            orders.add(seeded.getJSONObject(i));
        }
        smsSent.clear();
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8);
    }

    private void listen() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", this::handle);
        http.start();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/tls/server.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::handle);
        https.start();
    }

    /** The text of the last SMS sent to that number, or null. */
    public synchronized String sms(String mobileno) {
        return smsSent.get(mobileno);
    }

    /** The orders held now, seeded and posted. */
    public synchronized List<JSONObject> orders() {
        return new ArrayList<>(orders);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getQuery());
        byte[] body;
        String type = "application/json; charset=utf-8";
        int code = 200;
        try {
            if (path.startsWith(API)) {
                Object answer = answer(path.substring(API.length()), exchange.getRequestMethod(), query,
                        new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                if (answer == null) {
                    code = 404;
                    answer = new JSONObject().put("Message", "No such endpoint: " + path);
                }
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                Path image = data.resolve("images").resolve(path.replaceFirst("^/Images/", ""));
                if (path.startsWith("/Images/") && Files.isRegularFile(image)) {
                    body = Files.readAllBytes(image);
                    type = "image/jpeg";
                } else {
                    code = 404;
                    body = new byte[0];
                }
            }
        } catch (JSONException e) {
            code = 500;
            body = ("{\"Message\":" + JSONObject.quote(e.getMessage()) + "}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        return params;
    }

    private Object answer(String endpoint, String method, Map<String, String> query, String body) throws JSONException, IOException {
        switch (method + " " + endpoint) {
            case "GET GetVillageMKTNewProductMasterDetails":
                return productMaster();
            case "GET GetVillageMarketProductNoDetails":
                return productRows(query.get("productcode"));
            case "GET GetVillageMarketDiscountDetails":
                return discounts;
            case "POST udyamiUserLogin":
                return login(query.get("mobileno"), query.get("appSignature"));
            case "GET GetVillageMarketRegistrationMobileDetails":
                JSONObject seller = seller(query.get("mobileno"));
                return seller == null ? new JSONArray() : new JSONArray().put(seller);
            case "POST PostOrderMaster":
                return placeOrder(body);
            case "GET GetVillageMarketOrderHistoryDetails":
                return orderHistory(query.get("contactno"), query.getOrDefault("OrderStatus", ""));
            case "GET GetVillageMarketOrderStatusDetails":
                return orderStatus(query.get("OrderNo"));
            default:
                return null;
        }
    }

    /** One entry per product and size, with the product's photos. */
    private JSONArray productMaster() throws JSONException, IOException {
        JSONArray master = new JSONArray();
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            String code = product.getString("ProductCode");
            JSONArray files = new JSONArray();
            JSONArray photos = product.getJSONArray("Photos");
            for (int p = 0; p < photos.length(); p++) {
                String photo = photos.getString(p);
                byte[] bytes = Files.readAllBytes(data.resolve("images").resolve(code).resolve(photo));
                files.put(new JSONObject().put("PhotoName", photo)
                        .put("PhotoData", Base64.getEncoder().encodeToString(bytes))
                        .put("PhotoURL", "/Images/" + code + "/" + photo));
            }
            JSONArray sizes = product.getJSONArray("Sizes");
            for (int s = 0; s < sizes.length(); s++) {
                JSONObject size = sizes.getJSONObject(s);
                master.put(new JSONObject().put("ProductName", product.getString("ProductName"))
                        .put("Discription", product.getString("Discription"))
                        .put("VideoUrl", product.getString("VideoUrl"))
                        .put("ProductCode", code)
                        .put("MinQuantity", product.getString("MinQuantity"))
                        .put("Size", size.getString("Size"))
                        .put("MRP", size.getString("MRP"))
                        .put("FileList", files));
            }
        }
        return master;
    }

    /** A product's size rows; the tax amount is the sale rate's TaxValue percent. */
    private JSONArray productRows(String productCode) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            if (!product.getString("ProductCode").equals(productCode)) {
                continue;
            }
            JSONArray sizes = product.getJSONArray("Sizes");
            for (int s = 0; s < sizes.length(); s++) {
                JSONObject size = sizes.getJSONObject(s);
                BigDecimal taxAmount = new BigDecimal(size.getString("SaleRate")).multiply(new BigDecimal(size.getString("TaxValue")))
                        .divide(BigDecimal.valueOf(100));
                rows.put(new JSONObject().put("ProductNo", size.getString("ProductNo"))
                        .put("ProductCode", productCode)
                        .put("Unit", product.getString("Unit"))
                        .put("Size", size.getString("Size"))
                        .put("Color", product.getString("Color"))
                        .put("MRP", size.getString("MRP"))
                        .put("SaleRate", size.getString("SaleRate"))
                        .put("TaxValue", size.getString("TaxValue"))
                        .put("TaxAmount", taxAmount.stripTrailingZeros().toPlainString()));
            }
        }
        return rows;
    }

    private JSONObject seller(String mobileno) throws JSONException {
        for (int i = 0; i < sellers.length(); i++) {
            if (sellers.getJSONObject(i).getString("MobileNo").equals(mobileno)) {
                return sellers.getJSONObject(i);
            }
        }
        return null;
    }

    /** Issues a fresh OTP for the number, a new seller without Aadhar number if unknown, and "sends" it. */
    private JSONArray login(String mobileno, String appSignature) throws JSONException {
        if (mobileno == null || mobileno.isEmpty()) {
            return new JSONArray();
        }
        JSONObject seller = seller(mobileno);
        if (seller == null) {
            seller = new JSONObject().put("Id", String.valueOf(sellers.length() + 1)).put("RegNo", "")
                    .put("MobileNo", mobileno).put("AadharNo", "").put("Status", "New");
            sellers.put(seller);
        }
        StringBuilder otp = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            otp.append(OTP_CHARS.charAt(random.nextInt(OTP_CHARS.length())));
        }
        seller.put("OTP", otp.toString());
        smsSent.put(mobileno, "<#> FA+" + appSignature + "\nYour Village Market OTP is :" + otp);
        return new JSONArray().put(new JSONObject().put("MobileNo", mobileno).put("Status", seller.getString("Status"))
                .put("OTP", otp.toString()).put("AadharNo", seller.getString("AadharNo")));
    }

    /** Keeps the posted order under a new number, with its date and a first status row. */
    private JSONObject placeOrder(String body) throws JSONException {
        JSONObject order;
        try {
            order = new JSONObject(body);
        } catch (JSONException e) {
            return new JSONObject().put("OrderNo", "").put("Success", "false");
        }
        JSONArray lines = order.optJSONArray("OrderDetailItemList");
        if (lines == null || lines.length() == 0 || order.optString("ContactNo").isEmpty() || order.optString("OrderStatus").isEmpty()) {
            return new JSONObject().put("OrderNo", "").put("Success", "false");
        }
        String orderNo = "VM/" + (1001 + orders.size());
        order.put("OrderNo", orderNo);
        order.put("History", new JSONArray().put(new JSONObject().put("OrderStatus", order.getString("OrderStatus")).put("StatusDate", now())));
        orders.add(order);
        return new JSONObject().put("OrderNo", orderNo).put("Success", "true");
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        return format.format(new Date());
    }

    private static JSONObject lastStatus(JSONObject order) throws JSONException {
        JSONArray history = order.getJSONArray("History");
        return history.getJSONObject(history.length() - 1);
    }

    /** The contact's orders: all for an empty status, else "Delivered" or "Not Delivered". */
    private JSONArray orderHistory(String contactNo, String status) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject order : orders) {
            String current = lastStatus(order).getString("OrderStatus");
            boolean wanted = status.isEmpty() || status.equals(current.equals("Delivered") ? "Delivered" : "Not Delivered");
            if (order.getString("ContactNo").equals(contactNo) && wanted) {
                rows.put(new JSONObject().put("OrderNo", order.getString("OrderNo"))
                        .put("TotalPaymentAmount", order.get("TotalPaymentAmount"))
                        .put("OrderDate", order.getJSONArray("History").getJSONObject(0).getString("StatusDate"))
                        .put("OrderStatus", current));
            }
        }
        return rows;
    }

    private JSONArray orderStatus(String orderNo) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject order : orders) {
            if (order.getString("OrderNo").equals(orderNo)) {
                JSONArray history = order.getJSONArray("History");
                for (int i = 0; i < history.length(); i++) {
                    JSONObject status = history.getJSONObject(i);
                    rows.put(new JSONObject().put("Id", String.valueOf(i + 1)).put("OrderNo", orderNo)
                            .put("OrderStatus", status.getString("OrderStatus")).put("StatusDate", status.getString("StatusDate")));
                }
            }
        }
        return rows;
    }
}
