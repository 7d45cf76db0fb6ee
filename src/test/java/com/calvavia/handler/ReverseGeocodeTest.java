/*
 * Tests how a position becomes an address. At launch the position fills the start fields. With
 * Vars.isStart off, DawulSearchPlaceHandler fills the end instead. When no place is near, the app
 * falls back to the Android geocoder, which OneAddressGeocoder replaces here. The last test serves
 * hand-built JSON features through Finals.DAWUL_SERVER to check lot-address splitting and the
 * replacement of listed store names. The server URL and Finals.notUseStoreNameArray are static, so
 * each instance saves them and stop restores both.
 */
package com.calvavia.handler;

import android.app.Activity;
import android.location.*;
import android.widget.TextView;

import com.calvavia.AppRun;
import com.calvavia.anyalltaxi.jungup.R;
import com.calvavia.dto.*;
import com.calvavia.ui.Mains;
import com.calvavia.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;

import java.net.URLEncoder;
import java.util.*;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReverseGeocodeTest {
    private final AppRun run = new AppRun();
    private final String dawul = Finals.DAWUL_SERVER;
    /**
     * A copy is taken because the lot test clears and refills the shared list.
     */
    private final List<StoreInfo> stores = new ArrayList<>(Finals.notUseStoreNameArray);

    @After
    public void stop() {
        Finals.DAWUL_SERVER = dawul;
        Finals.notUseStoreNameArray.clear();
        Finals.notUseStoreNameArray.addAll(stores);
        run.stop();
    }

    /** The device's geocoder (ShadowGeocoder answers only its own instance): one address anywhere. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.KOREA);
            a.setAddressLine(0, "대한민국 전라북도 부안군 줄포면 장동리 산 12 줄포초등학교");
            return List.of(a);
        }
    }

    /**
     * Runs the reverse lookup with longitude before latitude, as the handler takes them, and waits
     * for the listener. The result is returned as Object because callers compare it with (byte) 1
     * or (byte) 0.
     */
    private static Object lookup(double lat, double lng, String req) {
        Object[] got = new Object[1];
        Funcs.runAsycTask(new DawulSearchPlaceHandler(), new Object[]{(ResultListener) r -> got[0] = r, req, lng, lat});
        AppRun.await("reverse geocoding", () -> got[0] != null);
        return got[0];
    }

    private static String start() {
        return String.join(" ", CustDto.tsi, CustDto.tgu, CustDto.tdong, CustDto.tdetail, CustDto.tpoi);
    }

    /** Job 22: the launch position becomes the start address; with Vars.isStart off a lookup fills the end. */
    @Test
    public void positionBecomesTheStartOrTheEnd() throws Exception {
        run.start(true);
        TextView t11 = run.mains.findViewById(R.id.mnT11);
        AppRun.await("start address", () -> t11.getText().toString().equals("수성동 1000 정읍시청"));
        assertEquals("전북 정읍시 수성동 1000 정읍시청", start());
        assertEquals(126.856, CustDto.tdx, 1e-9);
        Vars.isStart = false;
        // req is the URL-encoded JSON that Funcs.makeJsonString builds from the position. A reply
        // of 1 comes with the end fields filled.
        assertEquals((byte) 1, lookup(35.5680, 126.8531, URLEncoder.encode(Funcs.makeJsonString(35.5680, 126.8531))));
        assertEquals("전북 정읍시 수성동 715 정읍제일병원", String.join(" ", CustDto.esi, CustDto.egu, CustDto.edong, CustDto.edetail, CustDto.epoi));
        // enx is the longitude in milliseconds of arc, rounded: 126.8531 × 3,600,000 =
        // 456,671,160, plus 0.5, then truncated by the cast.
        assertEquals((int) (126.8531 * 3600 * 1000 + 0.5), CustDto.enx);
        // The start stays unchanged because only the end side was written.
        assertEquals("전북 정읍시 수성동 1000 정읍시청", start());

        int stores = Finals.notUseStoreNameArray.size(); // the deployment's, set once a process
        // A second Mains built in the same process must not fill the store list again, which the
        // size check below confirms.
        Mains turned = Robolectric.buildActivity(Mains.class).setup().get(); // the phone turned
        AppRun.await("start address again", () -> ((TextView) turned.findViewById(R.id.mnT11)).getText().toString().equals("수성동 1000 정읍시청"));
        assertEquals(stores, Finals.notUseStoreNameArray.size());
    }

    /** Job 22, fallback: no place near the position, so Android's geocoder and AddressTreater give the start (number and building together). */
    @Test
    @Config(shadows = OneAddressGeocoder.class)
    public void nothingNearbyFallsBackToTheGeocoder() throws Exception {
        run.start(true);
        TextView t11 = run.mains.findViewById(R.id.mnT11);
        AppRun.await("start address", () -> t11.getText().length() > 0);
        // A position away from the served places, so the place lookup finds nothing and the
        // geocoder is asked.
        Location far = new Location(LocationManager.GPS_PROVIDER);
        far.setLatitude(35.70);
        far.setLongitude(126.70);
        shadowOf(run.app.getSystemService(LocationManager.class)).simulateLocation(far);
        run.mains.openAndroidSet((byte) 24); // location settings and back: the app locates again
        // Answers RESULT_OK to the settings screen the app started, which sends the app back to
        // locating.
        shadowOf(run.mains).receiveResult(shadowOf(run.mains).getNextStartedActivity(), Activity.RESULT_OK, null);
        AppRun.await("geocoder address", () -> t11.getText().toString().equals("줄포면 장동리 산 12 줄포초등학교"));
        // The country and province words of the geocoder line do not reach the displayed text, and
        // the county becomes tsi.
        assertEquals("부안군", CustDto.tsi);
        assertEquals(126.70, CustDto.tdx, 1e-9);
    }

    /**
     * Serves a one-feature reply built from the parts. With name null, the rpnuname key is left
     * out and name holds the text "null"; the test expects that feature to be refused.
     */
    private static Object lookup(String pnuname, String name, String build) throws Exception {
        Finals.DAWUL_SERVER = AppRun.page("{\"body\":{\"geojson\":{\"features\":[{\"properties\":{\"pnuname\":\"" + pnuname + "\","
                + (name == null ? "" : "\"rpnuname\":\"\",") + "\"name\":\"" + name + "\",\"buildname\":\"" + build + "\",\"ncodename\":\"\"}}]}}}");
        // The position and request are fixed, and the reply comes from the served page alone.
        return lookup(37.5, 127.0, "x");
    }

    /** Lot addresses split by 구, 시+구 and 군+읍; a listed store becomes its lot address, others get the building once; a bad feature clears the side. */
    @Test
    public void lotAddressSplitsAndStoreNames() throws Exception {
        Finals.notUseStoreNameArray.clear();
        Finals.notUseStoreNameArray.add(new StoreInfo("정읍우체국", "전라북도 정읍시 수성동 650"));
        Finals.notUseStoreNameArray.add(new StoreInfo("행복어린이집", "경기도 성남시 분당구 정자동 178"));
        assertEquals((byte) 1, lookup("서울특별시 강남구 역삼동 823 12", "역삼역", ""));
        assertEquals("서울 강남구 역삼동 823 12 역삼역", start());
        // Without rpnuname the reply is 0 and every start field is cleared to an empty string, so
        // joining the five gives four spaces.
        assertEquals((byte) 0, lookup("서울특별시 강남구 역삼동 823 12", null, ""));
        assertEquals("    ", start());
        lookup("경기도 성남시 분당구 정자동 178", "행복어린이집", "별관");
        // A listed store name is replaced by that store's address from the list, so the poi
        // repeats the full lot address and the building 별관 is not added.
        assertEquals("경기 성남시 분당구 정자동 178 경기도 성남시 분당구 정자동 178", start());
        lookup("전라북도 고창군 고창읍 읍내리 5", "고창군청", "본관");
        // The province is shortened (전라북도 to 전북), and the building follows the place name in
        // brackets.
        assertEquals("전북 고창군 고창읍 읍내리 5 고창군청[본관]", start());
    }
}
