// Stand-in web server: replaces the map search pages (place search, POI search, car route), the
// reverse-geocoding service, the app update check and the card (payment) server, on 127.0.0.1.
// Plain ServerSocket instead of com.sun.net.httpserver: the app sends the reverse-geocoding request
// as raw JSON in the query string ({ and "), which HttpServer rejects with 400 before any handler.
package com.calvavia.standin;

import com.google.gson.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

import static com.calvavia.standin.Data.obj;

public class WebServer {
    private record Reply(int code, String type, String body, String location) {}

    private final int wantedPort;
    private final List<Data.Place> places = Data.places();
    private final Map<String, List<Map<String, String>>> cards = new HashMap<>();
    private int nextCardId = 1;
    private String updatePkg = "com.calvavia.anyalltaxi.jungup";
    private int updateVer = 1;
    private ServerSocket server;
    private Thread acceptor;

    public WebServer(int port) {
        wantedPort = port;
    }

    public synchronized void setUpdate(String pkg, int versionCode) {
        updatePkg = pkg;
        updateVer = versionCode;
    }

    public void start() throws IOException {
        server = new ServerSocket(wantedPort, 50, InetAddress.getByName("127.0.0.1"));
        acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread w = new Thread(() -> serve(s), "standin-web-conn");
                    w.setDaemon(true);
                    w.start();
                } catch (IOException e) {
                    break;
                }
            }
        }, "standin-web");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() {
        try {
            server.close();
            acceptor.join(1000); // the socket is only really released once accept() has returned
        } catch (IOException | InterruptedException ignored) {
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    private void serve(Socket s) {
        try (s; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b, n = 0;
            while ((b = in.read()) >= 0 && head.size() < 65536) {
                head.write(b);
                n = (b == '\n') ? n + 1 : (b == '\r' ? n : 0);
                if (n == 2) break; // blank line ends the headers; GET bodies are not expected
            }
            String line = head.toString(StandardCharsets.UTF_8).split("\r?\n", 2)[0];
            int a = line.indexOf(' '), z = line.lastIndexOf(' ');
            if (a < 0 || z <= a) return;
            String target = line.substring(a + 1, z);
            System.out.println("web <- " + line.substring(0, z));
            Reply r;
            try {
                r = route(target);
            } catch (RuntimeException e) {
                r = new Reply(500, "text/plain", e.toString(), null);
            }
            byte[] body = r.body.getBytes(StandardCharsets.UTF_8);
            String h = "HTTP/1.1 " + r.code + switch (r.code) {
                case 200 -> " OK"; case 302 -> " Found"; case 400 -> " Bad Request"; case 404 -> " Not Found";
                default -> " Internal Server Error"; } + "\r\n"
                    + "Content-Type: " + r.type + "; charset=utf-8\r\nContent-Length: " + body.length + "\r\n"
                    + (r.location != null ? "Location: " + r.location + "\r\n" : "") + "Connection: close\r\n\r\n";
            out.write(h.getBytes(StandardCharsets.UTF_8));
            out.write(body);
            out.flush();
        } catch (IOException ignored) {
        }
    }

    private Reply route(String target) {
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> p = new HashMap<>();
        if (q >= 0) for (String kv : target.substring(q + 1).split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) p.put(kv.substring(0, e), decode(kv.substring(e + 1)));
        }
        if (path.endsWith("/actions/searchView")) return searchView(p);
        if (path.endsWith("/search2/search.nhn")) return poiSearch(p);
        if (path.endsWith("/actions/carRoute")) return carRoute(p);
        if (path.endsWith("/MapAppServer/DWService")) return dawul(p.getOrDefault("req", ""));
        if (path.endsWith("/link/updateCheck.jsp")) return html("<p>update</p>\n<p>{{{{" + update() + "}}}}</p>");
        if (path.endsWith("/autoGet.do")) return cardGet(p);
        if (path.endsWith("/autoCard.jsp")) return cardPage(p);
        return new Reply(404, "text/plain", "not found: " + path, null);
    }

    private synchronized String update() {
        return updatePkg + "," + updateVer;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static Reply html(String inner) {
        return new Reply(200, "text/html", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"></head><body>\n"
                + inner + "\n</body></html>\n", null);
    }

    private static Reply json(Object o) {
        return new Reply(200, "application/json", o instanceof String s ? s : new Gson().toJson(o), null);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Coordinates as {lng, lat}, in the order they are sent. */
    private static double[] lngLat(String a, String b) {
        return new double[]{Data.num(a), Data.num(b)};
    }

    /** Places containing every word of the query (name, category, addresses), nearest first. */
    private List<Data.Place> find(String query, double[] at) {
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<Data.Place> out = new ArrayList<>();
        for (Data.Place pl : places) {
            String hay = String.join(" ", pl.name(), pl.cate(), pl.lot(), pl.road(), pl.build()).toLowerCase(Locale.ROOT);
            boolean all = !words[0].isEmpty();
            for (String w : words) all &= hay.contains(w);
            if (all) out.add(pl);
        }
        if (!Double.isNaN(at[0]) && !Double.isNaN(at[1]))
            out.sort(Comparator.comparingDouble(pl -> Data.km(at[1], at[0], pl.lat(), pl.lng())));
        return out;
    }

    private Reply searchView(Map<String, String> p) {
        List<Data.Place> found = find(p.getOrDefault("q", ""), lngLat(p.get("wx"), p.get("wy")));
        if (found.isEmpty()) return html("<div class=\"search_none\"><p>검색결과가 없습니다</p></div>");
        StringBuilder sb = new StringBuilder("<div class=\"search_result\">\n<ul class=\"list_result list_place\">\n");
        for (Data.Place pl : found)
            sb.append("<li data-wx=\"").append(pl.lng()).append("\" data-wy=\"").append(pl.lat())
                    .append("\" data-title=\"").append(esc(pl.name())).append("\"><strong>").append(esc(pl.name()))
                    .append("</strong> <span class=\"txt_ginfo\"> ").append(esc(pl.cate()))
                    .append("</span> <span class=\"txt_g\">").append(esc(pl.lot())).append("</span></li>\n");
        return html(sb.append("</ul>\n</div>").toString());
    }

    private Reply poiSearch(Map<String, String> p) {
        String[] c = (p.getOrDefault("searchCoord", "") + ";").split(";");
        JsonArray list = new JsonArray();
        for (Data.Place pl : find(p.getOrDefault("query", ""), lngLat(c[0], c.length > 1 ? c[1] : "")))
            list.add(obj("x", "" + pl.lng(), "y", "" + pl.lat(), "address", pl.lot(), "roadAddress", pl.road(), "name", pl.name()));
        return html("<script>\nvar searchResult = " + obj("site", obj("list", list)) + ";\n</script>");
    }

    private Reply carRoute(Map<String, String> p) {
        double[] s = lngLat(p.get("sx"), p.get("sy")), e = lngLat(p.get("ex"), p.get("ey"));
        // No road network is used: the distance is the great-circle distance times 1.3. For points
        // 1 km apart that gives 1300 m, which is under 1600 m, so the fare stays 4800 and the time
        // is round(1300 / 1000 / 30 * 60) = 3 minutes.
        double m = Data.km(s[1], s[0], e[1], e[0]) * 1300; // road distance, metres
        if (Double.isNaN(m)) return new Reply(400, "text/plain", "need sx, sy, ex, ey", null);
        int fare = 4800 + (m <= 1600 ? 0 : (int) Math.ceil((m - 1600) / 132) * 100);
        long min = Math.max(1, Math.round(m / 1000 / 30 * 60));
        StringBuilder pts = new StringBuilder();
        // The route is not a road path but five evenly spaced points on the straight line from
        // start to end, both ends included.
        for (int i = 0; i <= 4; i++) {
            double lng = s[0] + (e[0] - s[0]) * i / 4, lat = s[1] + (e[1] - s[1]) * i / 4;
            if (i > 0) pts.append('|');
            pts.append(String.format(Locale.US, "%.1f,%.1f", 2.5 * ((lng - 127.0) * Math.cos(Math.toRadians(38)) * 111320 + 200000),
                    2.5 * ((lat - 38.0) * 110574 + 500000)));
        }
        return html("<script>\nvar info = {\n  distance : '" + String.format(Locale.US, "%.1fkm", m / 1000)
                + "',\n  time : '" + min + "분',\n  taxiFare : '" + String.format(Locale.US, "%,d", fare)
                + "'\n};\nvar routes = [{\n  idx : '1',\n  points : '" + pts + "',\n  name : ''\n}, {\n  idx : ''\n}];\n</script>");
    }

    private Reply dawul(String req) {
        double[] at;
        try {
            JsonObject circle = JsonParser.parseString(req).getAsJsonObject().getAsJsonObject("body").getAsJsonObject("circle");
            at = lngLat(circle.get("x").getAsString(), circle.get("y").getAsString());
        } catch (RuntimeException ex) {
            return json("{\"header\":{\"resultCode\":\"1\",\"msg\":\"bad req\"},\"body\":{}}");
        }
        JsonObject body = new JsonObject();
        places.stream().filter(pl -> Data.km(at[1], at[0], pl.lat(), pl.lng()) <= 3) // nothing farther than 3 km is "here"
                .min(Comparator.comparingDouble(pl -> Data.km(at[1], at[0], pl.lat(), pl.lng()))).ifPresent(pl -> {
                    JsonArray features = new JsonArray();
                    features.add(obj("properties", obj("pnuname", pl.lot(), "rpnuname", pl.road(), "name", pl.name(),
                            "buildname", pl.build(), "ncodename", pl.cate())));
                    body.add("geojson", obj("features", features));
                });
        return json(obj("header", obj("resultCode", "0"), "body", body).toString());
    }

    private synchronized Reply cardGet(Map<String, String> p) {
        List<Map<String, String>> mine = cards.computeIfAbsent(p.getOrDefault("custID", ""), k -> new ArrayList<>());
        String proc = p.getOrDefault("proc", ""), id = p.getOrDefault("cardID", "");
        if (proc.equals("sreg")) return json(mine);
        Map<String, String> card = mine.stream().filter(c -> c.get("cardid").equals(id)).findFirst().orElse(null);
        if (!proc.equals("freg") && !proc.equals("dreg")) return new Reply(400, "application/json", "{\"result\":\"fail\",\"msg\":\"unknown proc\"}", null);
        if (card == null) return json("{\"result\":\"fail\",\"msg\":\"no such card\"}");
        if (proc.equals("dreg")) mine.remove(card);
        else for (Map<String, String> c : mine) c.put("cate", c == card ? "1" : "0");
        return json("{\"result\":\"ok\",\"cardID\":\"" + esc(id) + "\"}");
    }

    private synchronized Reply cardPage(Map<String, String> p) {
        String cust = p.getOrDefault("custID", ""), num = p.getOrDefault("cardnum", "").trim();
        if (p.getOrDefault("proc", "").equals("add") && !num.isEmpty()) {
            List<Map<String, String>> mine = cards.computeIfAbsent(cust, k -> new ArrayList<>());
            Map<String, String> c = new LinkedHashMap<>();
            c.put("cate", mine.isEmpty() ? "1" : "0");
            c.put("cardnum", num);
            c.put("cardname", p.getOrDefault("cardname", "").trim());
            c.put("cardid", String.valueOf(nextCardId++));
            c.put("custid", cust);
            mine.add(c);
            return new Reply(302, "text/html", "<a href=\"native://closePopup\">close</a>", "native://closePopup");
        }
        StringBuilder hidden = new StringBuilder();
        for (String k : new String[]{"rid", "n", "custID"})
            hidden.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"").append(esc(p.getOrDefault(k, ""))).append("\">\n");
        return html("<h3>카드 등록</h3>\n<p>Stand-in card server: nothing is charged.</p>\n"
                + (p.containsKey("cardnum") ? "<p>카드번호를 입력해 주세요</p>\n" : "")
                + "<form method=\"get\" action=\"autoCard.jsp\">\n<input type=\"hidden\" name=\"proc\" value=\"add\">\n" + hidden
                + "<label>카드번호 <input name=\"cardnum\" inputmode=\"numeric\"></label><br>\n"
                + "<label>카드이름 <input name=\"cardname\"></label><br>\n<button type=\"submit\">등록</button>\n</form>");
    }
}
