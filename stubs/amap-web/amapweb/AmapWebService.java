// Stand-in for AMap's geocoding web service (restapi.amap.com), which can't be had here: not AMap's
// code. The real AMap search SDK reaches it through the JVM's proxy settings (http.proxyHost
// 127.0.0.1, http.proxyPort), which pom.xml sets. It answers /v3/geocode/geo and /v3/geocode/regeo
// from the places in gazetteer.tsv beside it, checks no key, and refuses everything else.
package amapweb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AmapWebService {
    private static final String[] DIRECTIONS = {"东", "东北", "北", "西北", "西", "西南", "南", "东南"};
    private static HttpServer server;
    private final List<String[]> places = new ArrayList<>();

    private AmapWebService() throws IOException {
        List<String> lines = Files.readAllLines(Paths.get("stubs/amap-web/gazetteer.tsv"), StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            places.add(line.split("\t"));
        }
    }

    /** Starts the service on 127.0.0.1 at the port that http.proxyPort names, once per JVM. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        final AmapWebService service = new AmapWebService();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
        server.createContext("/", exchange -> {
            try {
                service.handle(exchange);
            } catch (JSONException | RuntimeException e) {
                reply(exchange, 500, e.toString());
            }
        });
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        // Only POST is served here; the public AMap web service also accepts GET requests.
        if (!"POST".equals(exchange.getRequestMethod()) || path == null) {
            reply(exchange, 405, "refused");
            return;
        }
        Map<String, String> form = form(exchange.getRequestBody());
        JSONObject answer = new JSONObject().put("status", "1").put("info", "OK").put("infocode", "10000");
        if (path.equals("/v3/geocode/geo")) {
            // A missing or empty address yields a successful answer with count 0, whereas the
            // public service rejects a request that lacks its required address parameter.
            JSONArray geocodes = geocode(form.get("address"), form.get("city"));
            answer.put("count", String.valueOf(geocodes.length())).put("geocodes", geocodes);
        } else if (path.equals("/v3/geocode/regeo")) {
            answer.put("regeocode", regeocode(form.get("location"), form.get("radius")));
        } else {
            reply(exchange, 404, "refused");
            return;
        }
        reply(exchange, 200, answer.toString());
    }

    /** Every place whose name contains the address, in the city (name, citycode or adcode) if given. */
    private JSONArray geocode(String address, String city) throws JSONException {
        JSONArray geocodes = new JSONArray();
        for (String[] p : places) {
            boolean inCity = city == null || city.isEmpty() || p[2].contains(city) || city.equals(p[3]) || city.equals(p[5]);
            if (address != null && !address.isEmpty() && p[0].contains(address) && inCity) {
                geocodes.put(area(p).put("formatted_address", formatted(p) + p[0])
                        .put("location", p[8] + "," + p[9]).put("level", "兴趣点"));
            }
        }
        return geocodes;
    }

    /** The nearest place within the radius (metres) of "longitude,latitude"; none: an empty object. */
    private JSONObject regeocode(String location, String radius) throws JSONException {
        String[] point = location.split(",");
        double lng = Double.parseDouble(point[0]);
        double lat = Double.parseDouble(point[1]);
        double reach = radius == null || radius.isEmpty() ? 1000 : Double.parseDouble(radius);
        String[] nearest = null;
        double best = reach;
        for (String[] p : places) {
            double d = distance(lat, lng, Double.parseDouble(p[9]), Double.parseDouble(p[8]));
            if (d <= best) {
                best = d;
                nearest = p;
            }
        }
        if (nearest == null) {
            return new JSONObject();
        }
        double bearing = Math.toDegrees(Math.atan2(lat - Double.parseDouble(nearest[9]),
                (lng - Double.parseDouble(nearest[8])) * Math.cos(Math.toRadians(lat))));
        JSONObject streetNumber = new JSONObject().put("street", nearest[6]).put("number", nearest[7])
                .put("location", nearest[8] + "," + nearest[9])
                .put("direction", DIRECTIONS[(int) Math.round((bearing + 360) / 45) % 8])
                .put("distance", String.valueOf(Math.round(best)));
        return new JSONObject().put("formatted_address", formatted(nearest) + nearest[6] + nearest[7])
                .put("addressComponent", area(nearest).put("township", "").put("streetNumber", streetNumber));
    }

    private static JSONObject area(String[] p) throws JSONException {
        return new JSONObject().put("country", "中国").put("province", p[1]).put("city", p[2])
                .put("citycode", p[3]).put("district", p[4]).put("adcode", p[5]);
    }

    private static String formatted(String[] p) {
        return p[1] + (p[1].equals(p[2]) ? "" : p[2]) + p[4];
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(a));
    }

    private static Map<String, String> form(InputStream body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = body.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
