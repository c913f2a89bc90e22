// Stand-in for the app's back end: an HTTP server on 127.0.0.1 answering http://HOST:PORT/<project>/<route> in the app's envelope.
package com.pridatra.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Server implements HttpHandler {

    /** the seed file; else stubs/server/data.json or data.json under the working directory */
    public static final String DATA_PROPERTY = "pridatra.server.data";

    private final HttpServer httpServer;
    private final Store store;

    private Server(int port, Store store) throws IOException {
        this.store = store;
        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        httpServer.createContext("/", this);
        httpServer.start();
    }

    /**
     * Starts on the port (0 = a free one) with the state fresh from the seed file.
     */
    public static Server start(int port) {
        try {
            return new Server(port, new Store(seedFile()));
        } catch (IOException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public int port() {
        return httpServer.getAddress().getPort();
    }

    public void stop() {
        httpServer.stop(0);
    }

    /**
     * The auth code last given to the mobile (what the SMS would carry), or null; for tests.
     */
    public String lastAuthCode(String mobile) {
        synchronized (store) {
            return store.authCodes.get(mobile);
        }
    }

    /**
     * The pay password code last given to the mobile (what the SMS would carry), or null; for tests.
     */
    public String lastPayCode(String mobile) {
        synchronized (store) {
            return store.payCodes.get(mobile);
        }
    }

    /**
     * The pay password kept on the wallet of the mobile's user (as setPayPwd got it), or null; for tests.
     */
    public String payPassword(String mobile) {
        synchronized (store) {
            JSONObject user = Store.find(store.users, "mphonenum", mobile);
            JSONObject wallet = user == null ? null : store.wallet(user.getLongValue("dmId"), false);
            return wallet == null ? null : wallet.getString("payPassword");
        }
    }

    /**
     * The complaints filed so far, as subUserComplaints keeps them; for tests.
     */
    public JSONArray complaints() {
        synchronized (store) {
            return new JSONArray(new ArrayList<Object>(store.complaints));
        }
    }

    /**
     * The users' dynamics and the comments on them, as FriendRoutes keeps them; for tests.
     */
    public JSONArray dynamics() {
        synchronized (store) {
            return new JSONArray(new ArrayList<Object>(store.dynamics));
        }
    }

    public JSONArray comments() {
        synchronized (store) {
            return new JSONArray(new ArrayList<Object>(store.comments));
        }
    }

    /**
     * The stored cross-border orders (HaiTaoRoutes), oldest first; for tests.
     */
    public JSONArray htOrders() {
        synchronized (store) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < store.orders.size(); i++) {
                if (store.orders.getJSONObject(i).getIntValue("orderType") == HaiTaoRoutes.ORDER_TYPE_HT) {
                    list.add(store.orders.getJSONObject(i).clone());
                }
            }
            return list;
        }
    }

    /**
     * The shop ships the paid cross-border order (it waits for receipt then), as its staff would; for tests.
     */
    public void shipHtOrder(long dmId) {
        synchronized (store) {
            JSONObject order = Store.find(store.orders, "dmId", dmId);
            if (order != null && order.getIntValue("orderStatus") == PayRoutes.ORDER_PAID) {
                PayRoutes.setStatus(order, PayRoutes.ORDER_DELIVERED, "商品已发货", "");
            }
        }
    }

    private static File seedFile() {
        String property = System.getProperty(DATA_PROPERTY);
        if (property != null) {
            return new File(property);
        }
        File file = new File("stubs/server/data.json");
        return file.exists() ? file : new File("data.json");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            List<String> path = new ArrayList<>(Arrays.asList(exchange.getRequestURI().getRawPath().split("/")));
            path.removeIf(String::isEmpty);
            // .../logout/ (an empty last parameter) still counts as one segment
            if (exchange.getRequestURI().getRawPath().endsWith("/") && path.size() > 1) {
                path.add("");
            }
            if (path.size() > 2 && path.get(1).equals("static") && "GET".equals(exchange.getRequestMethod())) {
                sendImage(exchange, path.get(path.size() - 1));
                return;
            }
            if (path.size() > 3 && path.get(1).equals("oss")) {
                List<String> key = new ArrayList<>();
                for (String segment : path.subList(3, path.size())) {
                    key.add(Request.decode(segment));
                }
                object(exchange, Request.decode(path.get(2)), String.join("/", key));
                return;
            }
            Answer answer;
            synchronized (store) {
                answer = answer(exchange, path);
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/" + (path.isEmpty() ? "" : path.get(0));
            if (answer.html != null) {
                send(exchange, 200, "text/html; charset=utf-8", answer.html.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String json = JSON.toJSONString(answer.toJson(), SerializerFeature.WriteMapNullValue).replace("{base}", base);
            send(exchange, answer.httpStatus, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Answer answer = Answer.error(Answer.CODE_BUSY, "服务器繁忙，请稍后再试");
            send(exchange, 500, "application/json; charset=utf-8",
                    JSON.toJSONString(answer.toJson(), SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Answer answer(HttpExchange exchange, List<String> path) throws IOException {
        Request request = new Request();
        // the first segment is the project; the longest known route after it wins, the rest are parameters
        Routes.Route route = null;
        for (int end = path.size(); end > 1 && route == null; end--) {
            route = Routes.ROUTES.get(String.join("/", path.subList(1, end)));
            if (route != null) {
                for (String segment : path.subList(end, path.size())) {
                    request.segments.add(Request.decode(segment));
                }
            }
        }
        if (route == null) {
            Answer answer = Answer.error(Answer.CODE_NO_ROUTE, "no such route");
            answer.httpStatus = 404;
            return answer;
        }
        request.token = exchange.getRequestHeaders().getFirst("token");
        request.addQuery(exchange.getRequestURI().getRawQuery());
        request.addBody(exchange.getRequestHeaders().getFirst("Content-Type"), readBody(exchange));
        if (request.token == null) {
            request.token = request.param("token");
        }
        return route.answer(request, store);
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        return new String(readBytes(exchange), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        return bytes.toByteArray();
    }

    /**
     * The app's object storage, path-style: PUT /<project>/oss/<bucket>/<key> keeps the bytes (signed with
     * the access key id the login answer gives), GET answers them. Errors in the storage's XML shape.
     */
    private void object(HttpExchange exchange, String bucket, String key) throws IOException {
        String method = exchange.getRequestMethod();
        if ("PUT".equals(method)) {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            byte[] body = readBytes(exchange);
            synchronized (store) {
                if (!bucket.equals(store.oss.getString("bucketOne")) && !bucket.equals(store.oss.getString("bucketTwo"))) {
                    sendOssError(exchange, 404, "NoSuchBucket", "The specified bucket does not exist.");
                    return;
                }
                // Only the access key id at the start of the header is checked. The signature
                // after the colon is never verified, unlike OSS, which recomputes it and answers
                // 403 SignatureDoesNotMatch when it differs.
                if (authorization == null || !authorization.startsWith("OSS " + store.oss.getString("key") + ":")) {
                    sendOssError(exchange, 403, "AccessDenied", "The OSS Access Key Id you provided does not exist.");
                    return;
                }
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                store.objects.put(bucket + "/" + key, body);
                store.objectTypes.put(bucket + "/" + key, contentType != null ? contentType : "application/octet-stream");
            }
            exchange.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
            // The request id is the MD5 of the key, so every PUT of one key gets the same id,
            // whereas OSS gives each request its own.
            exchange.getResponseHeaders().set("x-oss-request-id", md5(key.getBytes(StandardCharsets.UTF_8)));
            send(exchange, 200, "text/plain", new byte[0]);
        } else if ("GET".equals(method)) {
            byte[] body;
            String contentType;
            synchronized (store) {
                // GET does not check the bucket, so an unknown bucket gives NoSuchKey here, where
                // OSS answers NoSuchBucket.
                body = store.objects.get(bucket + "/" + key);
                contentType = store.objectTypes.get(bucket + "/" + key);
            }
            if (body == null) {
                sendOssError(exchange, 404, "NoSuchKey", "The specified key does not exist.");
                return;
            }
            send(exchange, 200, contentType, body);
        } else {
            // HEAD, DELETE and every other method get 405 here, while OSS answers HEAD with the
            // object's headers and removes the object on DELETE.
            sendOssError(exchange, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
    }

    private static void sendOssError(HttpExchange exchange, int status, String code, String message) throws IOException {
        // RequestId and HostId are fixed values here; OSS fills them with the request's own id and
        // the bucket's host name.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>stub</RequestId><HostId>127.0.0.1</HostId></Error>";
        send(exchange, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A small picture made on the spot, its colour taken from the file name, as .png or .jpg.
     */
    private static void sendImage(HttpExchange exchange, String name) throws IOException {
        boolean jpeg = name.endsWith(".jpg") || name.endsWith(".jpeg");
        int width = name.startsWith("splash") ? 360 : 96;
        int height = name.startsWith("splash") ? 640 : 96;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(name.hashCode() & 0xffffff));
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, jpeg ? "jpg" : "png", bytes);
        send(exchange, 200, jpeg ? "image/jpeg" : "image/png", bytes.toByteArray());
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // -1: no body at all (0 would mean a chunked one)
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("stub server on http://127.0.0.1:" + server.port() + "/<project>/");
    }
}
