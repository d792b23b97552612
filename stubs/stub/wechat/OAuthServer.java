/*
 * Runs an HTTP server on a free loopback port whose /sns/ paths answer JSON built only from the
 * query's code or openid.
 */
package stub.wechat;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for WeChat's OAuth HTTP API (a sign-in service, not rebuilt), on this machine:
 * sns/oauth2/access_token trades a code for a token and an openid made from it, and sns/userinfo
 * answers the user's fields built from the openid it is sent.
 */
public class OAuthServer {
    private final HttpServer server;

    public OAuthServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sns/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = new HashMap<>();
                String raw = exchange.getRequestURI().getQuery();
                for (String pair : (raw == null ? "" : raw).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) query.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
                JSONObject answer = new JSONObject();
                try {
                    // Unlike WeChat, which checks appid, secret and code and can answer an
                    // errcode, this stub accepts any request, and a missing code yields
                    // "token_null".
                    if (exchange.getRequestURI().getPath().endsWith("/oauth2/access_token")) {
                        String code = query.get("code");
                        answer.put("access_token", "token_" + code);
                        answer.put("expires_in", 7200);
                        answer.put("openid", "openid_" + code);
                        answer.put("scope", "snsapi_userinfo");
                    } else {
                        String openid = query.get("openid");
                        answer.put("openid", openid);
                        answer.put("nickname", "nick_" + openid);
                        answer.put("sex", 1);
                        answer.put("province", "");
                        answer.put("city", "");
                        answer.put("country", "CN");
                        answer.put("headimgurl", "http://127.0.0.1/head/" + openid);
                        answer.put("privilege", new JSONArray());
                        answer.put("unionid", "union_" + openid);
                    }
                } catch (Exception e) {
                    throw new IOException(e);
                }
                byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    /** The base address to point the app at, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
