/*
 * Sets the shared statics in Vars and CustDto, asks for permissions and then, in start(), reads
 * the phone number, starts both services and finds the current position, whose reverse-geocoded
 * address becomes the start point. The user picks the start or end point from the recent list or a
 * search; onItemClick copies it into CustDto's t* or e* fields, chosen by Vars.isStart, and
 * route() fills in distance, time and fare. saveCall records the trip, sends it and opens Waits.
 * The MainFuncs callbacks that touch views post their work through runOnUiThread, because services
 * and handlers call them from other threads.
 */
package com.calvavia.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvavia.KRUtil;
import com.calvavia.anyalltaxi.jungup.R;
import com.calvavia.area.PolygonUtil;
import com.calvavia.dto.AddrDto;
import com.calvavia.dto.CallDto;
import com.calvavia.dto.CardDto;
import com.calvavia.dto.CustDto;
import com.calvavia.handler.DaumAddressHandler;
import com.calvavia.handler.DawulSearchPlaceHandler;
import com.calvavia.handler.DistHandler;
import com.calvavia.handler.PoiController;
import com.calvavia.svc.CoreServices;
import com.calvavia.svc.UdpServices;
import com.calvavia.treater.AddressTreater;
import com.calvavia.util.DBHelpers;
import com.calvavia.util.Finals;
import com.calvavia.util.Funcs;
import com.calvavia.util.MainFuncs;
import com.calvavia.util.ResultListener;
import com.calvavia.util.SendData;
import com.calvavia.util.Vars;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.kakao.sdk.newtoneapi.TextToSpeechClient;
import com.kakao.sdk.newtoneapi.TextToSpeechListener;
import com.obletra.appassist.Util.JApp;
import com.obletra.appassist.Util.JUpdate;
import com.obletra.appassist.Util.KRWebAppClient;
import com.obletra.appassist.Util.KRWebAppJsInterface;
import com.priveno.speech.recognition.SpeechRecognizer;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapPolyline;
import net.daum.mf.map.api.MapView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

/**
 * Launcher and main screen: sets up the shared state, starts the services and carries out the
 * windows the services, treaters and dialogs ask for through MainFuncs.
 */
public class Mains extends Activity implements MainFuncs, View.OnClickListener, AdapterView.OnItemClickListener {
    public CheckBox c01 = null;

    private TextView t11, t12, t13, t31, t45;
    private EditText e21;
    private View v22, l31, l51;
    private ListView lv;
    private MapView mapView;
    private WebView w51;

    /**
     * Only one dialog is tracked at a time; showWins dismisses the old one before replacing it,
     * and code 99 closes it.
     */
    private Dialog dialog = null;
    /**
     * Texts backing listAdapter, rebuilt from Vars.locaList in showList, so row i of the list is
     * locaList item i, which onItemClick relies on.
     */
    private final List<String> labels = new ArrayList<>();
    private ArrayAdapter<String> listAdapter;
    private final PoiController poiController = new PoiController();
    private SpeechRecognizer recognizer = null;
    private TextToSpeechClient ttsClient = null;
    /**
     * Fare text from the last DistHandler result, sent with the call in saveCall; it stays "0"
     * until a route has been computed.
     */
    private String fare = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published in statics before any view is built, so code that holds only these statics can
        // reach this activity.
        JApp.mainActivity = this;
        Vars.mContext = this;

        setContentView(R.layout.main);
        t11 = (TextView) findViewById(R.id.mnT11); //호출지
        t12 = (TextView) findViewById(R.id.mnT12); //도착지
        t13 = (TextView) findViewById(R.id.mnT13); //거리, 시간, 요금
        e21 = (EditText) findViewById(R.id.mnE21); //검색어
        v22 = findViewById(R.id.mnV22); //음성검색
        lv = (ListView) findViewById(R.id.mnLV01);
        l31 = findViewById(R.id.mnL31); //배차정보
        t31 = (TextView) findViewById(R.id.mnT31);
        t45 = (TextView) findViewById(R.id.mnT45); //카드관리
        c01 = (CheckBox) findViewById(R.id.mnC01); //포인트콜
        l51 = findViewById(R.id.mnL51); //카드등록 팝업
        w51 = (WebView) findViewById(R.id.mnW51);

        mapView = new MapView(this);
        ((FrameLayout) findViewById(R.id.mnL61)).addView(mapView);

        // Each id listed here goes to onClick, which tells them apart by id.
        int[] clicks = {R.id.mnT11, R.id.mnT12, R.id.mnT21, R.id.mnV22, R.id.mnT32, R.id.mnT41,
                R.id.mnT42, R.id.mnT43, R.id.mnT44, R.id.mnT45};
        for (int id : clicks) findViewById(id).setOnClickListener(this);

        listAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels);
        lv.setAdapter(listAdapter);
        lv.setOnItemClickListener(this);

        // Both the visibility of the point-call box and its first checked state come from Finals
        // flags.
        c01.setVisibility(Finals.POINT_CALL_GONE ? View.GONE : View.VISIBLE);
        c01.setChecked(Finals.POINT_CALL_AUTO_ENALBE);

        Vars.fontNormal = Typeface.DEFAULT;
        Vars.fontBold = Typeface.DEFAULT_BOLD;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Vars.sWidth = (short) dm.widthPixels;
        Vars.sHeight = (short) dm.heightPixels;
        Vars.topParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Funcs.getItemHeight(150, 1080, Vars.sWidth));

        // Up to three of the loaded sounds can play at the same time.
        Vars.sPool = new SoundPool.Builder().setMaxStreams(3).build();
        Vars.sPool.load(this, R.raw.click, 1);
        Vars.sPool.load(this, R.raw.notice, 1);
        Vars.sPool.load(this, R.raw.call_alert, 1);

        // A false value here makes start() show GuideDialogs.
        Vars.guide = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("saveGuide", false);
        // Opened once and kept in Vars.db; it must be set before showRecent below, which queries
        // it, and before saveLoca.
        Vars.db = new DBHelpers(this).getWritableDatabase();
        Vars.isKeep = true;

        showRecent();

        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.RECORD_AUDIO};
        // Ends true only if every permission in perms is already held; one missing permission asks
        // for all five again.
        boolean granted = true;
        for (String p : perms) granted &= checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
        // start runs either here or from onRequestPermissionsResult, which calls it whatever the
        // user answered.
        if (granted) start();
        else requestPermissions(perms, Finals.REQUEST_PERMISSION);

        new JUpdate().marketVersionCheck();
    }

    /**
     * The customer's number, both services, then the position and its address.
     */
    private void start() {
        if (Finals.TEST_USER_NUMBER_USE) {
            CustDto.phonenum = Finals.TEST_USER_NUMBER;
        } else {
            try {
                // Needs the phone-state permissions; a SecurityException or a null or empty result
                // leaves CustDto.phonenum as it was.
                String num = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
                if (num != null && num.length() > 0) {
                    // The country prefix is swapped for a leading zero, so "+821012345678" becomes
                    // "01012345678".
                    CustDto.phonenum = num.replace("+82", "0");
                    CustDto.isPhoneNumFromUSIM = true;
                }
            } catch (SecurityException e) {
                Timber.e(Log.getStackTraceString(e));
            }
        }

        // Both services run until quit() stops them.
        startService(new Intent(this, CoreServices.class));
        startService(new Intent(this, UdpServices.class));

        if (Finals.USE_OVERLY_PERMISSION && !Settings.canDrawOverlays(this)) {
            // The result comes back under REQUEST_PERMISSION, which onActivityResult does not act
            // on, so nothing reruns after the overlay settings screen closes.
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), Finals.REQUEST_PERMISSION);
        }

        locate();

        if (!Vars.guide) {
            dialog = new GuideDialogs(this, R.style.PopTheme);
            dialog.show();
        }
    }

    /**
     * No network gives window 96, location off or refused window 24.
     */
    private void locate() {
        // A null NetworkInfo means no active network at all.
        NetworkInfo ni = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (ni == null || !ni.isConnected()) {
            showWins((byte) 96);
            return;
        }

        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Either provider being on is enough. After the user comes back from the settings screen
        // opened by openAndroidSet, onActivityResult calls locate again.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || !(lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            showWins((byte) 24);
            return;
        }

        // A cached GPS fix is preferred and a cached network fix is the fallback; with neither,
        // one fresh GPS update is awaited.
        Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (loc == null) loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (loc != null) {
            setPosition(loc);
        } else {
            // The update is delivered on the main looper, so setPosition may touch mapView
            // directly.
            lm.requestSingleUpdate(LocationManager.GPS_PROVIDER, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    setPosition(location);
                }
            }, Looper.getMainLooper());
        }
    }

    private void setPosition(Location loc) {
        // dx holds the longitude and dy the latitude, while mapPointWithGeoCoord takes the
        // latitude first, hence (dy, dx).
        CustDto.dx = loc.getLongitude();
        CustDto.dy = loc.getLatitude();
        mapView.setMapCenterPoint(MapPoint.mapPointWithGeoCoord(CustDto.dy, CustDto.dx), true);
        SendData.searchCars();

        // Set so that the reverse-geocoded address, and a later list pick, fill the start point.
        Vars.isStart = true;
        // A result of 1 shows the start text already in CustDto; any other result falls back to
        // Android's geocoder.
        Funcs.runAsycTask(new DawulSearchPlaceHandler(), new Object[]{new ResultListener() {
            @Override
            public void onResult(Object result) {
                if ((Byte) result == 1) setAddress((byte) 1);
                else geocode(CustDto.dy, CustDto.dx);
            }
        }, URLEncoder.encode(Funcs.makeJsonString(CustDto.dy, CustDto.dx)), CustDto.dx, CustDto.dy});
    }

    /**
     * Android's own geocoder, when the reverse-geocoding page found nothing.
     */
    private void geocode(double lat, double lng) {
        try {
            // Only the best match is asked for, and its first address line goes to AddressTreater;
            // any exception is logged and leaves the start text empty.
            List<Address> list = new Geocoder(this, Locale.KOREA).getFromLocation(lat, lng, 1);
            if (list != null && list.size() > 0) {
                // The coordinates become the start point only while isStart is set.
                if (Vars.isStart) {
                    CustDto.tdx = lng;
                    CustDto.tdy = lat;
                }
                new AddressTreater(this, list.get(0).getAddressLine(0)).start();
            }
        } catch (Exception e) {
            Timber.e(Log.getStackTraceString(e));
        }
    }

    /**
     * which 1 writes the start text into t11, any other value the end text into t12; the change is
     * posted, so any thread may call this.
     */
    public void setAddress(final byte which) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (which == 1) t11.setText(join(CustDto.tdong, CustDto.tdetail, CustDto.tpoi));
                else t12.setText(join(CustDto.edong, CustDto.edetail, CustDto.epoi));
            }
        });
    }

    /**
     * Joins the non-empty parts with single spaces and skips null and empty ones, so ("A", null,
     * "", "B") gives "A B".
     */
    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String s : parts) if (s != null && s.length() > 0) sb.append(s).append(' ');
        return sb.toString().trim();
    }

    /**
     * Both ends set: distance, time (Vars.estMin) and fare; code 1 also draws the route.
     */
    private void route(final byte code, double sx, double sy) {
        // edx stays 0 until an end point is picked, so no route is asked for before that.
        if (CustDto.edx == 0) return;
        // The handler's list holds a String[] of distance, time and fare at index 0, and the route
        // points at index 1 when code is 1.
        Funcs.runAsycTask(new DistHandler(), new Object[]{new ResultListener() {
            @Override
            public void onResult(Object result) {
                List<Object> list = (List<Object>) result;
                String[] info = (String[]) list.get(0);
                Vars.estMin = info[1];
                fare = info[2];
                t13.setText(info[0] + " / " + info[1] + " / " + info[2] + "원");
                // Code 1 comes from showWins 91, with the car's position as the start, and redraws
                // the line; the old polyline is removed first so only one route shows. Code 0
                // comes from onItemClick and only refreshes the texts.
                if (code == 1) {
                    List<MapPoint> points = (List<MapPoint>) list.get(1);
                    MapPolyline line = new MapPolyline();
                    line.addPoints(points.toArray(new MapPoint[0]));
                    mapView.removeAllPolylines();
                    mapView.addPolyline(line);
                }
            }
        }, code, sx, sy, CustDto.edx, CustDto.edy});
    }

    private void search(String query) {
        // A blank query such as "   " is ignored.
        if (query.trim().length() == 0) return;
        // Finals.openAddressApi picks the backend. PoiController answers off the UI thread, so its
        // result is posted before showList runs.
        if (Finals.openAddressApi) {
            poiController.findAddress(query, CustDto.dx, CustDto.dy, new PoiController.CallBack() {
                @Override
                public void onPoiArrayList(final ArrayList<AddrDto> addrDto) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showList(addrDto);
                        }
                    });
                }
            });
        } else {
            Funcs.runAsycTask(new DaumAddressHandler(), new Object[]{new ResultListener() {
                @Override
                public void onResult(Object result) {
                    showList((List<AddrDto>) result);
                }
            }, query, CustDto.dx, CustDto.dy, (byte) 0});
        }
    }

    private void showList(List<AddrDto> list) {
        // Vars.locaList is then appended to and all labels rebuilt from it, so list positions keep
        // matching locaList indexes.
        Funcs.deleteListItem((byte) 24);
        Vars.locaList.addAll(list);
        labels.clear();
        for (AddrDto a : Vars.locaList) {
            // A label reads name, city, district, dong, then details, with empty parts dropped.
            labels.add(join(a.getPois(), a.getSi(), a.getGu(), a.getDong(), a.getDetails()));
        }
        listAdapter.notifyDataSetChanged();
        lv.setVisibility(View.VISIBLE);
    }

    /**
     * The recent start and end points of LOCA_HISTORY, newest first.
     */
    private void showRecent() {
        List<AddrDto> list = new ArrayList<>();
        // Start and end rows are mixed. Rows with the same poi, dong and detail collapse into one,
        // placed by its newest regdate, and at most 10 come back. The cursor's column indexes
        // below follow this SELECT order.
        Cursor c = Vars.db.rawQuery("SELECT si, gu, dong, detail, poi, dx, dy FROM LOCA_HISTORY GROUP BY poi, dong, detail ORDER BY MAX(regdate) DESC LIMIT 10", null);
        while (c.moveToNext()) {
            AddrDto a = new AddrDto();
            a.setSi(c.getString(0));
            a.setGu(c.getString(1));
            a.setDong(c.getString(2));
            a.setDetails(c.getString(3));
            a.setPois(c.getString(4));
            a.setDx(c.getDouble(5));
            a.setDy(c.getDouble(6));
            list.add(a);
        }
        // Closed before showList, which does not use the cursor.
        c.close();
        showList(list);
    }

    /**
     * cate is 0 for a start and 1 for an end, as saveCall passes them; regdate is stored in whole
     * seconds. The values are bound, not spliced into the SQL.
     */
    private void saveLoca(int cate, String si, String gu, String dong, String detail, String poi, double dx, double dy) {
        Vars.db.execSQL("INSERT INTO LOCA_HISTORY(cate, si, gu, dong, detail, poi, dx, dy, regdate) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{cate, si, gu, dong, detail, poi, dx, dy, System.currentTimeMillis() / 1000});
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map straight onto Vars.locaList because showList built the labels in the same
        // order.
        AddrDto a = Vars.locaList.get(position);
        // Address search results carry their position in wx/wy, place results and recent ones in dx/dy.
        double x = a.getDx() != 0 ? a.getDx() : a.getWx();
        double y = a.getDy() != 0 ? a.getDy() : a.getWy();
        // isStart is set by the last tap on the start or end field, and by setPosition.
        if (Vars.isStart) {
            CustDto.tsi = a.getSi();
            CustDto.tgu = a.getGu();
            CustDto.tdong = a.getDong();
            CustDto.tdetail = a.getDetails();
            CustDto.tpoi = a.getPois();
            CustDto.tdx = x;
            CustDto.tdy = y;
            setAddress((byte) 1);
        } else {
            CustDto.esi = a.getSi();
            CustDto.egu = a.getGu();
            CustDto.edong = a.getDong();
            CustDto.edetail = a.getDetails();
            CustDto.epoi = a.getPois();
            CustDto.edx = x;
            CustDto.edy = y;
            // Degrees become rounded thousandths of an arc second: 127.0 gives 127 × 3600 × 1000 =
            // 457200000. Even 180 degrees gives 648000000, which fits in an int. Adding 0.5 before
            // the cast rounds to the nearest value for positive degrees.
            CustDto.enx = (int) (x * 3600 * 1000 + 0.5);
            CustDto.eny = (int) (y * 3600 * 1000 + 0.5);
            setAddress((byte) 2);
        }
        lv.setVisibility(View.GONE);
        // The route always starts from the current start point; route itself returns early while
        // no end is picked.
        route((byte) 0, CustDto.tdx, CustDto.tdy);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mnT11 || id == R.id.mnT12) {
            // The tapped field decides which end the next list pick fills.
            Vars.isStart = id == R.id.mnT11;
            showRecent();
        } else if (id == R.id.mnT21) {
            search(e21.getText().toString());
        } else if (id == R.id.mnV22) {
            // Once granted, onRequestPermissionsResult starts listening.
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, Finals.REQUEST_MIC);
            } else listen();
        } else if (id == R.id.mnT32) {
            showWins((byte) 93);
        } else if (id == R.id.mnT41) {
            // The end-point check comes first, then the service-area check, which runs only when
            // INAREA_REQUIRE is not empty. Only when both pass does window 63 open.
            if (Finals.REQUIRE_DEST_SELECT && CustDto.edx == 0) {
                Toast.makeText(this, "도착지를 선택해 주세요.", Toast.LENGTH_SHORT).show();
            } else if (!Finals.INAREA_REQUIRE.equals("") && !new PolygonUtil().isInArea(CustDto.tdx, CustDto.tdy)) {
                showWins((byte) 30);
            } else {
                showWins((byte) 63);
            }
        } else if (id == R.id.mnT42) {
            dialog = new MsgDialogs(this, R.style.PopTheme);
            dialog.show();
        } else if (id == R.id.mnT43) {
            // A Finals flag picks which of the two history screens opens.
            startActivity(new Intent(this, Finals.TEST_CALL_HISTORY_KOTLIN ? CallHistoryActivity.class : CallHistorys.class));
        } else if (id == R.id.mnT44) {
            startActivity(new Intent(this, Agrees.class).putExtra("verify", "confirm"));
        } else if (id == R.id.mnT45) {
            // Returning with RESULT_REG_CARD opens the card registration page in onActivityResult.
            startActivityForResult(new Intent(this, CardManagementActivity.class), Finals.REQUEST_CARDMANAGE);
        }
    }

    /**
     * Voice search: a tap starts the recognizer, the next one stops it; its final result is searched.
     */
    private void listen() {
        // A second tap while the recognizer runs only stops it.
        if (recognizer != null && recognizer.isRunning()) {
            recognizer.stopListening();
            return;
        }
        // If the library cannot start, no recognizer is made and the button does nothing more.
        if (!SpeechRecognizer.initializeLibrary(this)) {
            Toast.makeText(this, "음성인식을 사용할 수 없습니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        recognizer = SpeechRecognizer.getInstance();
        recognizer.setListener(new SpeechRecognizer.Listener() {
            public void onInactive() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The button's selected state mirrors whether the recognizer is listening.
                        v22.setSelected(false);
                    }
                });
            }

            public void onReady() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        v22.setSelected(true);
                    }
                });
            }

            public void onBeginPointDetect() {
            }

            public void onEndPointDetect() {
            }

            public void onEnergyChanged(int level) {
            }

            public void onPartialResult(String partialResult) {
            }

            public void onFinalResult(final String[] texts) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Only the first candidate is used; the recognizer is expected to send at
                        // least one.
                        e21.setText(texts[0]);
                        search(texts[0]);
                    }
                });
            }

            public void onFinalResultConf(String[] texts, int[] confidences) {
                // The confidences are ignored and the texts take the same path as onFinalResult.
                onFinalResult(texts);
            }

            public void onError(int errCode, String diagnostics) {
                Timber.e("SPEECH " + errCode + " " + diagnostics);
            }
        });
        recognizer.startListening();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Finals.REQUEST_PERMISSION) {
            // start runs whatever was granted; locate then shows window 24 if location was
            // refused.
            start();
        } else if (requestCode == Finals.REQUEST_MIC && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listen();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Finals.REQUEST_CARDMANAGE && resultCode == Finals.RESULT_REG_CARD) {
            // Script and the bridge object named "android" are set up before loadUrl, so the page
            // can use them from its first script.
            w51.getSettings().setJavaScriptEnabled(true);
            w51.setWebViewClient(new KRWebAppClient(this));
            w51.addJavascriptInterface(new KRWebAppJsInterface(this), "android");
            w51.loadUrl(Finals.CARD_REG_URL());
            l51.setVisibility(View.VISIBLE);
        } else if (requestCode == Finals.REQUEST_GPS || requestCode == Finals.REQUEST_NETWORK) {
            // Coming back from the location or network settings tries to find the position again.
            locate();
        }
    }

    public void closePopup() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                l51.setVisibility(View.GONE);
                // The page is unloaded so it does not keep running behind the hidden panel.
                w51.loadUrl("about:blank");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never leaves directly; the window 98 dialog handles the choice.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showWins((byte) 98);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Brings this screen forward; CLEAR_TOP closes Waits and Runs above it.
     */
    private void toFront() {
        // SINGLE_TOP reuses this instance instead of creating another one.
        startActivity(new Intent(this, Mains.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    public void showWins(final byte code) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Codes 22 and 91 read the first entry of Vars.callHistoryList, so the list must
                // not be empty when they arrive.
                if (code == 22) {
                    toFront();
                    CallDto call = Vars.callHistoryList.get(0);
                    t31.setText(call.getCarnum() + "  " + call.getDname());
                    l31.setVisibility(View.VISIBLE);
                } else if (code == 28) {
                    // 28 opens the running-trip screen; 29 closes it, brings this screen back,
                    // hides the dispatch panel and clears the route.
                    Runs.runRunsActivity(Mains.this);
                } else if (code == 29) {
                    Runs.finishRunsActivity();
                    toFront();
                    l31.setVisibility(View.GONE);
                    mapView.removeAllPolylines();
                } else if (code == 61) {
                    startActivity(new Intent(Mains.this, Agrees.class));
                } else if (code == 67) {
                    startActivity(new Intent(Mains.this, Waits.class));
                } else if (code == 91) {
                    // Draws the car at its reported position, centres the map on it and asks for
                    // the route from the car to the end point with the line drawn.
                    toFront();
                    CallDto call = Vars.callHistoryList.get(0);
                    MapPOIItem car = new MapPOIItem();
                    car.setItemName(call.getCarnum());
                    car.setMarkerType(MapPOIItem.MarkerType.CustomImage);
                    car.setCustomImageResourceId(R.drawable.taxi);
                    car.setMapPoint(MapPoint.mapPointWithGeoCoord(call.getCdy(), call.getCdx()));
                    mapView.addPOIItems(new MapPOIItem[]{car});
                    mapView.setMapCenterPoint(car.getMapPoint(), true);
                    route((byte) 1, call.getCdx(), call.getCdy());
                } else if (code == 97) {
                    Toast.makeText(Mains.this, "차량의 위치를 확인할 수 없습니다.", Toast.LENGTH_SHORT).show();
                } else if (code == 99) {
                    // Code 99 closes whatever dialog is open.
                    if (dialog != null) dialog.dismiss();
                    dialog = null;
                } else if (code == 98 || code == 93 || code == 23 || code == 30 || code == 92 || code == 24 || code == 96 || code == 63) {
                    if (code == 23 || code == 92) toFront(); // the server's windows, also over Waits and Runs
                    if (dialog != null) dialog.dismiss();
                    dialog = new PopDialogs(Mains.this, R.style.PopTheme, code);
                    dialog.show();
                }
            }
        });
    }

    @Override
    public void saveCall() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new entry starts with res 0 and a regdate in seconds; only the start point
                // gets coordinates in it.
                CallDto dto = new CallDto();
                dto.setRes((byte) 0);
                dto.setRegdate((int) (System.currentTimeMillis() / 1000));
                dto.setStartgu(CustDto.tgu);
                dto.setStartdong(CustDto.tdong);
                dto.setStartdetails(CustDto.tdetail);
                dto.setStartname(CustDto.tpoi);
                dto.setSdx(CustDto.tdx);
                dto.setSdy(CustDto.tdy);
                dto.setEndgu(CustDto.egu);
                dto.setEnddong(CustDto.edong);
                dto.setEnddetails(CustDto.edetail);
                dto.setEndname(CustDto.epoi);
                KRUtil.INSTANCE.addCallHistory(dto, false);

                // The start point is always stored in LOCA_HISTORY; the end point only when one
                // was picked.
                saveLoca(0, CustDto.tsi, CustDto.tgu, CustDto.tdong, CustDto.tdetail, CustDto.tpoi, CustDto.tdx, CustDto.tdy);
                if (CustDto.edx != 0)
                    saveLoca(1, CustDto.esi, CustDto.egu, CustDto.edong, CustDto.edetail, CustDto.epoi, CustDto.edx, CustDto.edy);

                // True if any card has cate "1"; an empty card list gives false.
                boolean isCard = false;
                for (CardDto card : Vars.cardList) isCard |= "1".equals(card.getCate());
                SendData.insertCall(isCard, fare);

                // Waits opens only after the call has been sent.
                startActivity(new Intent(Mains.this, Waits.class));
            }
        });
    }

    @Override
    public void quit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The UDP handler gets message 98 before either service is stopped; then the
                // running-trip screen closes and the task is removed.
                if (Vars.udpHandler != null) Vars.udpHandler.obtainMessage(98, 0, 0).sendToTarget();
                stopService(new Intent(Mains.this, UdpServices.class));
                stopService(new Intent(Mains.this, CoreServices.class));
                Runs.finishRunsActivity();
                finishAndRemoveTask();
            }
        });
    }

    /**
     * Also reads the customer's cards, as CardManagementActivity does; a failed read leaves
     * Vars.cardList as it is.
     */
    @Override
    public void showCardWins(String custID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                t45.setVisibility(View.VISIBLE);
            }
        });
        // enqueue runs the request on OkHttp's threads, so the card list is only changed through
        // runOnUiThread.
        new OkHttpClient().newCall(new Request.Builder().url(Finals.CARD_CHECK_URL()).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.e(Log.getStackTraceString(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final CardDto[] cards;
                try {
                    // Malformed JSON is logged and leaves the list alone; a null parse result also
                    // returns without changes.
                    cards = new Gson().fromJson(response.body().string(), CardDto[].class);
                } catch (JsonSyntaxException e) {
                    Timber.e(Log.getStackTraceString(e));
                    return;
                }
                if (cards == null) return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared and refilled in one UI-thread step, so saveCall, which also runs
                        // there, never sees a half-filled list.
                        Vars.cardList.clear();
                        Collections.addAll(Vars.cardList, cards);
                    }
                });
            }
        });
    }

    /**
     * The markers are taken as they are now: the treater replaces Vars.carMarkers right after.
     */
    @Override
    public void removeItems(byte code) {
        // Captured before posting, so a later replacement of Vars.carMarkers does not change what
        // gets removed.
        final MapPOIItem[] items = Vars.carMarkers;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (items != null) mapView.removePOIItems(items);
            }
        });
    }

    @Override
    public void createMarker() {
        // Captured now for the same reason, so the posted step adds exactly the markers current at
        // this call.
        final MapPOIItem[] items = Vars.carMarkers;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (items != null) mapView.addPOIItems(items);
            }
        });
    }

    @Override
    public void TTS(String text) {
        // Nothing is spoken while Finals.enableTTS is off; otherwise a new client is built for
        // each text and replaces the field.
        if (!Finals.enableTTS) return;
        ttsClient = new TextToSpeechClient.Builder(this).setListener(new TextToSpeechListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Timber.e("TTS " + errorCode + " " + errorMsg);
            }

            @Override
            public void onFinished() {
                Timber.d("TTS finished");
            }
        }).build();
        ttsClient.play(text);
    }

    @Override
    public void openAndroidSet(byte code) {
        // 24 opens the location settings and 96 the wireless settings; both return to
        // onActivityResult, which calls locate again. Other codes are ignored.
        if (code == 24) {
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), Finals.REQUEST_GPS);
        } else if (code == 96) {
            startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), Finals.REQUEST_NETWORK);
        }
    }
}
