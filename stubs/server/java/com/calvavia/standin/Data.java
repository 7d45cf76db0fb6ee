// Stand-in helper (no real counterpart): loads the stand-in data files under /standin/ and does the
// distance maths shared by WebServer (map/place services) and DispatchServer (dispatch server).
package com.calvavia.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Data {
    record Place(String name, String cate, String lot, String road, String build, double lat, double lng) {}

    static final class Car {
        final String carnum, carinfo, dname, dphone;
        final int did;
        double lat, lng;

        Car(String[] r) {
            carnum = r[0]; carinfo = r[1]; dname = r[2]; dphone = r[3];
            did = Integer.parseInt(r[4]); lat = Double.parseDouble(r[5]); lng = Double.parseDouble(r[6]);
        }
    }

    static BufferedReader open(String name) {
        var in = Data.class.getResourceAsStream("/standin/" + name);
        if (in == null) throw new IllegalStateException("missing resource /standin/" + name);
        return new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    /** Tab-separated rows, skipping blank lines and '#' comments. */
    static List<String[]> rows(String name) {
        List<String[]> out = new ArrayList<>();
        try (BufferedReader r = open(name)) {
            for (String l; (l = r.readLine()) != null; )
                if (!l.isBlank() && !l.startsWith("#")) out.add(l.split("\t", -1));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    static List<Place> places() {
        List<Place> out = new ArrayList<>();
        for (String[] r : rows("places.tsv"))
            out.add(new Place(r[0], r[1], r[2], r[3], r[4], Double.parseDouble(r[5]), Double.parseDouble(r[6])));
        return out;
    }

    static List<Car> cars() {
        List<Car> out = new ArrayList<>();
        for (String[] r : rows("cars.tsv")) out.add(new Car(r));
        return out;
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371.0088 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Initial bearing in degrees (0 = north, clockwise). */
    static double bearing(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lng2 - lng1);
        double y = Math.sin(dl) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /** Parses a number, NaN when missing or not numeric. */
    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** JSON object from key, value pairs; numbers stay JSON numbers, elements are kept, the rest become strings. */
    static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement e ? e
                    : kv[i + 1] instanceof Number n ? new JsonPrimitive(n) : new JsonPrimitive(String.valueOf(kv[i + 1])));
        return o;
    }
}
