package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's backend, on a free local port. Under /api/app it answers each path that
 * ApiClient asks with that path's JSON array from stubs/backend.json, kept to the asked tagId and
 * paged by page and count; any other path serves that file of stubs/ as a download.
 */
public class BackendServer implements HttpHandler {
    public final JSONObject data;
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public BackendServer() throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/backend.json").toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        String key = path.replaceFirst("^/api/app/", "");
        File file = new File("stubs", path);
        byte[] body;
        if (data.containsKey(key)) {
            body = list(data.getJSONArray(key), query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
        } else if (file.isFile()) {
            body = Files.readAllBytes(file.toPath());
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String list(JSONArray items, Map<String, String> query) {
        List<Object> result = new ArrayList<>();
        for (Object item : items) {
            String tagId = query.get("tagId");
            if (tagId == null || tagId.equals(((JSONObject) item).getString("tagId"))) result.add(item);
        }
        if (query.containsKey("page")) {
            int count = Integer.parseInt(query.get("count"));
            int from = Math.min((Integer.parseInt(query.get("page")) - 1) * count, result.size());
            result = result.subList(from, Math.min(from + count, result.size()));
        }
        return JSON.toJSONString(result);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
