// A plain stand-in of the app's back-end user API, which can't be had here; it is not that server.
// It checks each POST's sign by RequestSigner's rule and answers from the values posted.
// Run: java stubs/UserApiServer.java [port]   (8080 by default, on 127.0.0.1 alone)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserApiServer {
    static final String SIGN_KEY = "obvadex-user-sign"; // AppConstants.signKey
    // "name": "text" or "name": token, in a flat JSON object
    static final Pattern FIELD = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))");
    static final AtomicInteger served = new AtomicInteger();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", UserApiServer::handle);
        server.start();
        System.out.println("UserApiServer on http://127.0.0.1:" + port + "/");
    }

    static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod(), path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(method + " " + path + " " + body);
        int count = served.incrementAndGet();
        String answer = method.equals("GET") && path.equals("/test/api2")
                ? reply(200, "ok", "{\"served\":" + count + "}")
                : method.equals("POST") ? post(path, body) : null;
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    static String post(String path, String body) {
        TreeMap<String, String> fields = new TreeMap<>();
        for (Matcher m = FIELD.matcher(body); m.find(); ) {
            fields.put(unescape(m.group(1)), m.group(2) != null ? unescape(m.group(2)) : m.group(3));
        }
        String sign = fields.remove("sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
        }
        if (!md5(text + SIGN_KEY).equals(sign)) return reply(401, "bad sign", "null");
        if (fields.containsValue("")) return reply(400, "empty field", "null");
        fields.remove("timestamp");
        String values = String.join("-", fields.values());
        switch (path) {
            case "/user/wechatLogin":
            case "/user/info":
                return reply(200, "ok", "{\"wzAccountId\":" + quote("wx-" + values) + "}");
            case "/user/pageType":
                return reply(200, "ok", "{\"userPageType\":" + fields.size() + "}");
            case "/user/verifyPhone":
                return reply(200, "ok", quote(values));
            case "/user/wechatBind":
            case "/user/bindPhone":
                return reply(200, "ok", "null");
            default:
                return null;
        }
    }

    static String reply(int code, String msg, String data) {
        return "{\"code\":" + code + ",\"status\":" + code + ",\"msg\":" + quote(msg) + ",\"data\":" + data + "}";
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String unescape(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '\\') {
                out.append(c);
            } else if ((c = text.charAt(++i)) == 'u') {
                out.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                out.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c);
            }
        }
        return out.toString();
    }

    static String md5(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
