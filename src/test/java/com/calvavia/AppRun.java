package com.calvavia;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;

import com.calvavia.anyalltaxi.jungup.R;
import com.calvavia.dto.CustDto;
import com.calvavia.handler.UdpDataHandler;
import com.calvavia.standin.DispatchServer;
import com.calvavia.standin.WebServer;
import com.calvavia.ui.Mains;
import com.calvavia.util.Finals;
import com.calvavia.util.Vars;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the tests and the launcher: starts the stand-ins, points the Finals
 * settings at them, builds Mains as the launcher and starts the services and screens it asks for.
 */
public class AppRun {
    public static final String PHONE = "01012345678";
    static WebServer web;
    static HttpServer pageServer;
    static volatile String pageBody = "";

    public DispatchServer dispatch;
    public Mains mains;
    /** The services startServices created, by class. */
    public final Map<Class<?>, Service> services = new HashMap<>();
    public final Application app = RuntimeEnvironment.getApplication();

    /** The tests' start: the guide already seen, unless the test set "saveGuide" itself. */
    public AppRun start(boolean agreed) throws java.io.IOException {
        if (!PreferenceManager.getDefaultSharedPreferences(app).contains("saveGuide"))
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("saveGuide", true).commit();
        return launch(agreed);
    }

    /** The host's part: settings, permissions, SIM number and position, then Mains and its services. */
    public AppRun launch(boolean agreed) throws java.io.IOException {
        web();
        dispatch = new DispatchServer(0);
        dispatch.start();
        pointSettings();

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(PHONE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.5699);
        here.setLongitude(126.8560);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        if (agreed) PreferenceManager.getDefaultSharedPreferences(app).edit().putString("appAgree", "Y").commit();

        mains = Robolectric.buildActivity(Mains.class).setup().get();
        startServices();
        return this;
    }

    /** The web stand-in, started by the first test that needs it. */
    public static WebServer web() throws java.io.IOException {
        if (web == null) {
            web = new WebServer(0);
            web.start();
        }
        return web;
    }

    /** A GET on the card stand-in for the customer, as the card pages do: {redirect, body}. */
    public static String[] card(String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + web().port() + "/" + query + "&custID=" + CustDto.custID).openConnection();
        c.setInstanceFollowRedirects(false);
        return new String[]{c.getHeaderField("Location"), new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)};
    }

    /** Base URL of a local page that answers every request with this body (pages the stand-ins never serve). */
    public static String page(String body) throws java.io.IOException {
        pageBody = body;
        if (pageServer == null) {
            pageServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            pageServer.createContext("/", x -> {
                byte[] b = pageBody.getBytes(StandardCharsets.UTF_8);
                x.sendResponseHeaders(200, b.length);
                x.getResponseBody().write(b);
                x.close();
            });
            pageServer.start();
        }
        return "http://127.0.0.1:" + pageServer.getAddress().getPort();
    }

    /** JApp's initDomain() sets the deployment's hosts; these point them at this machine. */
    void pointSettings() {
        Finals.SERVER_URL = "127.0.0.1";
        Finals.SERVER_PORT = dispatch.port();
        String base = "http://127.0.0.1:" + web.port();
        Finals.CARD_SERVER = base + "/";
        Finals.DAWUL_SERVER = base;
        Finals.KAKAO_MAP_SERVER = base;
        Finals.NAVER_MAP_SERVER = base;
        Finals.UPDATE_SERVER = base;
    }

    public void startServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                services.put(cls, Robolectric.buildService(cls, intent).create().startCommand(0, 1).get());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen the app asked for (within 10 s), created and shown. */
    public <T extends Activity> T open(Activity from, Class<T> cls) {
        BooleanSupplier asked = () -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName());
        };
        try {
            await("app opens " + cls.getSimpleName(), asked);
        } catch (AssertionError e) {
            assertTrue("expected " + cls.getSimpleName() + ", got " + shadowOf(from).peekNextStartedActivity(), asked.getAsBoolean());
        }
        return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * The login reply opens the consent screen (window 61) whenever the stand-in has no consent on
     * file, as at every start: waits for it and drops it, so the next screen asked for is the test's.
     */
    public void skipConsent() {
        await("window 61", () -> shadowOf(mains).peekNextStartedActivity() != null);
        assertTrue(shadowOf(mains).getNextStartedActivity().getComponent().getClassName().endsWith(".Agrees"));
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(String what, BooleanSupplier condition) {
        await(what, 10, condition);
    }

    public static void await(String what, int seconds, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 1000L * seconds;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The last datagram the dispatch stand-in received with that cmd, once it arrives. */
    public JSONObject sent(String cmd) {
        JSONObject[] found = new JSONObject[1];
        await("app sends " + cmd, () -> {
            for (String s : dispatch.received()) {
                try {
                    JSONObject o = new JSONObject(s);
                    if (cmd.equals(o.optString("cmd"))) found[0] = o;
                } catch (Exception e) {
                    // not JSON
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Searches the query from Mains' search field and taps the first row once it shows that name. */
    public void pick(String query, String first) {
        ((EditText) mains.findViewById(R.id.mnE21)).setText(query);
        mains.findViewById(R.id.mnT21).performClick();
        await(query + " results", () -> !Vars.locaList.isEmpty() && first.equals(Vars.locaList.get(0).getPois()));
        ((ListView) mains.findViewById(R.id.mnLV01)).performItemClick(null, 0, 0);
    }

    /**
     * The app starts one UdpDataHandler a process and never ends it; the tests start one a test, and
     * several would share Vars.udpRecList, which is not made for that. Ends them with the app's
     * sender and receiver threads.
     */
    private static void endUdpThreads() {
        try {
            Field keep = UdpDataHandler.class.getDeclaredField("isKeep");
            keep.setAccessible(true);
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t instanceof UdpDataHandler) keep.setBoolean(t, false);
            }
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // The sender and receiver end on Vars.isKeep and the closed socket.
                if (t instanceof UdpDataHandler || t.getClass().getName().startsWith("com.calvavia.svc.Udp")) t.join(t instanceof UdpDataHandler ? 2000 : 200);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Ends the app's threads and the dispatch stand-in, and empties the shared state. */
    public void stop() {
        Vars.isKeep = false;
        try {
            if (Vars.udpSock != null) Vars.udpSock.close();
        } catch (Exception e) {
            // already closed
        }
        Vars.udpSock = null;
        endUdpThreads();
        Vars.ia = null;
        if (dispatch != null) dispatch.close();
        Vars.udpSendList.clear();
        Vars.udpRecList.clear();
        Vars.callHistoryList.clear();
        if (web != null) try { // the card stand-in keeps cards across tests
            JSONArray cards = new JSONArray(card("autoGet.do?proc=sreg")[1]);
            for (int i = 0; i < cards.length(); i++) card("autoGet.do?proc=dreg&cardID=" + cards.getJSONObject(i).getString("cardid"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Vars.cardList.clear();
        Vars.areaDataList.clear();
        Vars.carMarkers = null;
        Vars.addStr = "";
        Vars.isStart = true;
        Vars.estMin = "0분";
        CustDto.custID = "";
        CustDto.agree = 0;
        CustDto.tdx = CustDto.tdy = CustDto.edx = CustDto.edy = 0;
        CustDto.tsi = CustDto.tgu = CustDto.tdong = CustDto.tdetail = CustDto.tpoi = CustDto.tbuildingname = "";
        CustDto.esi = CustDto.egu = CustDto.edong = CustDto.edetail = CustDto.epoi = CustDto.ebuildingname = "";
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // stop anyway
        }
    }
}
