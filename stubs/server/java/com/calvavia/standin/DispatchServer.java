// Stand-in dispatch server: replaces the taxi dispatch server the app talks to over UDP (one JSON
// object per datagram, UTF-8) on 127.0.0.1. The dispatcher/driver side is played with typed
// commands acting on the newest open call: call, carstate 28|29|99, cancel.
package com.calvavia.standin;

import com.google.gson.*;

import java.io.IOException;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.calvavia.standin.Data.obj;

public class DispatchServer {
    private static final class Cust { int id, agree; SocketAddress addr; }

    private static final class Call {
        final String cid, phone;
        final JsonObject f; // the insertCall message as sent
        final int regdate = now();
        int result, setdate;
        Data.Car car;

        Call(String cid, String phone, JsonObject f) { this.cid = cid; this.phone = phone; this.f = f; }
        double lat(String end) { return Data.num(str(f, end + "gy")); }
        double lng(String end) { return Data.num(str(f, end + "gx")); }
    }

    private final DatagramSocket sock;
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final Map<String, Cust> custs = new HashMap<>();
    private final LinkedHashMap<String, Call> calls = new LinkedHashMap<>();
    private final List<Data.Car> cars = Data.cars();
    private final JsonArray areas = JsonParser.parseReader(Data.open("areas.json")).getAsJsonArray();
    private int nextCust = 1001, nextCall = 1;
    private Thread receiver;

    public DispatchServer(int port) throws IOException {
        sock = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
    }

    public int port() { return sock.getLocalPort(); }

    public List<String> received() { return List.copyOf(received); }

    public void start() {
        receiver = new Thread(() -> {
            byte[] buf = new byte[65535];
            while (!sock.isClosed()) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    sock.receive(p);
                } catch (IOException e) {
                    break;
                }
                String text = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                received.add(text);
                System.out.println("dispatch <- " + text);
                try {
                    handle(JsonParser.parseString(text).getAsJsonObject(), p.getSocketAddress());
                } catch (RuntimeException e) {
                    System.out.println("dispatch ! cannot handle: " + e);
                }
            }
        }, "standin-dispatch");
        receiver.setDaemon(true);
        receiver.start();
    }

    public void close() {
        sock.close();
        try {
            if (receiver != null) receiver.join(1000); // the port is free once receive() has returned
        } catch (InterruptedException ignored) {
        }
    }

    private static int now() { return (int) (System.currentTimeMillis() / 1000); }

    private static String str(JsonObject o, String k) {
        return o.get(k) instanceof JsonPrimitive p ? p.getAsString() : "";
    }

    private synchronized void handle(JsonObject m, SocketAddress from) {
        String cmd = str(m, "cmd"), phone = str(m, "phonenum");
        Cust c = custs.computeIfAbsent(phone, k -> new Cust());
        c.addr = cmd.equals("quit") ? null : from;
        switch (cmd) {
            case "logIn" -> {
                if (c.id == 0) c.id = nextCust++;
                send(from, obj("cmd", "logIn", "res", list(login(phone, c)), "area", areas));
            }
            case "agree" -> c.agree = 1;
            case "insertCall" -> {
                Call call = new Call(String.valueOf(nextCall++), phone, m);
                calls.put(call.cid, call);
                send(from, obj("cmd", "insertCall", "res", list(obj("cid", call.cid))));
            }
            case "cancelCall" -> System.out.println("dispatch   call " + str(m, "cid")
                    + (calls.remove(str(m, "cid")) != null ? " cancelled by customer" : " not open"));
            case "searchCars" -> {
                double lng = Data.num(str(m, "sx")), lat = Data.num(str(m, "sy"));
                JsonArray res = new JsonArray();
                cars.stream().filter(k -> Data.km(lat, lng, k.lat, k.lng) <= 5)
                        .sorted(Comparator.comparingDouble(k -> Data.km(lat, lng, k.lat, k.lng)))
                        .forEach(k -> res.add(obj("px", k.lng, "py", k.lat, "carnum", k.carnum)));
                send(from, obj("cmd", "searchCars", "res", res));
            }
            case "quit" -> { }
            default -> System.out.println("dispatch   unknown cmd " + cmd);
        }
    }

    private static JsonArray list(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private JsonObject login(String phone, Cust c) {
        Call call = null;
        for (Call x : calls.values()) if (x.phone.equals(phone)) call = x;
        JsonObject r = obj("id", c.id, "agree", c.agree, "res", call == null ? 0 : 1);
        if (call == null) return r;
        r.addProperty("cid", call.cid);
        for (String k : "startsi startgu startdong startdetail startname endsi endgu enddong enddetail endname".split(" "))
            r.addProperty(k, str(call.f, k));
        for (String k : "startx starty startgx startgy endx endy endgx endgy".split(" "))
            r.add(k, call.f.get(k) instanceof JsonPrimitive v ? v : new JsonPrimitive(0));
        Data.Car k = call.car;
        return Data.put(r, "result", call.result, "regdate", call.regdate, "setdate", call.setdate, "donedate", 0,
                "carnum", k == null ? "" : k.carnum, "dname", k == null ? "" : k.dname, "dphonenum", k == null ? "" : k.dphone,
                "did", k == null ? 0 : k.did, "px", k == null ? 0 : k.lng, "py", k == null ? 0 : k.lat);
    }

    private void send(SocketAddress to, JsonObject msg) {
        byte[] b = msg.toString().getBytes(StandardCharsets.UTF_8);
        try {
            sock.send(new DatagramPacket(b, b.length, to));
            System.out.println("dispatch -> " + msg);
        } catch (IOException e) {
            System.out.println("dispatch ! send failed: " + e);
        }
    }

    /** Pushes {"cmd":cmd,"res":res} to where the call's phone last sent from. */
    private void push(Call call, String cmd, JsonObject res) {
        Cust c = custs.get(call.phone);
        if (c == null || c.addr == null) System.out.println("dispatch ! no address for " + call.phone + " (quit?), not pushed");
        else send(c.addr, obj("cmd", cmd, "res", res));
    }

    /** Typed commands acting on the newest open call: call | carstate 28|29|99 | cancel. */
    public synchronized void command(String line) {
        String[] w = line.trim().split("\\s+");
        Call call = null;
        for (Call x : calls.values()) call = x;
        if (w[0].isEmpty()) return;
        if (call == null) {
            System.out.println("dispatch ! no open call");
            return;
        }
        final Call cur = call;
        JsonObject res = obj("cid", call.cid);
        switch (w[0]) {
            case "call" -> { // nearest car not serving another open call
                double lat = call.lat("start"), lng = call.lng("start");
                Data.Car k = cars.stream().filter(x -> calls.values().stream().noneMatch(o -> o != cur && o.car == x))
                        .min(Comparator.comparingDouble(x -> Data.km(lat, lng, x.lat, x.lng))).orElse(null);
                if (k == null) {
                    System.out.println("dispatch ! no free car");
                    return;
                }
                call.car = k;
                call.result = 1;
                call.setdate = now();
                push(call, "call", Data.put(res, "carnum", k.carnum, "carinfo", k.carinfo, "drivername", k.dname,
                        "driverphonenum", k.dphone, "did", k.did, "x", k.lng, "y", k.lat));
            }
            case "carstate" -> {
                String state = w.length > 1 ? w[1] : "";
                Data.Car k = call.car;
                if (k == null || !List.of("28", "29", "99").contains(state)) {
                    System.out.println("dispatch ! usage: carstate 28|29|99, after call");
                    return;
                }
                // 28: the car reached the pickup point; 29: the destination (if one was sent); 99: stays.
                String to = state.equals("28") ? "start" : "end";
                double lat = call.lat(to), lng = call.lng(to), angle = 0;
                if (!state.equals("99") && lat > 0 && lng > 0) {
                    angle = Math.round(Data.bearing(k.lat, k.lng, lat, lng) * 10) / 10.0;
                    k.lat = lat;
                    k.lng = lng;
                }
                if (state.equals("28")) call.result = 2;
                if (state.equals("29")) calls.remove(call.cid);
                push(call, "carstate", Data.put(res, "state", state, "x", k.lng, "y", k.lat, "s", 0.0, "a", angle));
            }
            case "cancel" -> {
                calls.remove(call.cid);
                push(call, "cancel", res);
            }
            default -> System.out.println("dispatch ! commands: call | carstate 28|29|99 | cancel");
        }
    }
}
