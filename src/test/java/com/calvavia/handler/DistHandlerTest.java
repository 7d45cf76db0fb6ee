/*
 * Tests the route lookup two ways. On the main screen, picking an end makes the app fill mnT13
 * with distance, minutes and fare, and window 91 draws a polyline from the car to that end. Called
 * directly, DistHandler must give default figures and no points when the page lacks the route
 * data. The map server URL is static, so it is saved when the instance is built and restored in
 * stop.
 */
package com.calvavia.handler;

import android.view.ViewGroup;
import android.widget.TextView;

import com.calvavia.AppRun;
import com.calvavia.anyalltaxi.jungup.R;
import com.calvavia.dto.*;
import com.calvavia.util.*;

import net.daum.mf.map.api.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.regex.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DistHandlerTest {
    private final AppRun run = new AppRun();
    private final String kakao = Finals.KAKAO_MAP_SERVER;

    @After
    public void stop() {
        Finals.KAKAO_MAP_SERVER = kakao;
        run.stop();
    }

    /**
     * Compares a map point to a latitude and longitude within 1e-4 degrees, about 11 m of
     * latitude, so rounding in the route data does not fail the test.
     */
    private static void near(double lat, double lng, MapPoint p) {
        assertEquals(lat, p.getMapPointGeoCoord().latitude, 1e-4);
        assertEquals(lng, p.getMapPointGeoCoord().longitude, 1e-4);
    }

    /** Job 23: a chosen end gives distance, time and fare; window 91 draws the car's route to it. */
    @Test
    public void chosenEndGivesTheRouteAndWindow91DrawsIt() throws Exception {
        run.start(true);
        AppRun.await("start address", () -> "정읍시청".equals(CustDto.tpoi));
        run.mains.findViewById(R.id.mnT12).performClick();
        run.pick("정읍역", "정읍역");
        TextView t13 = run.mains.findViewById(R.id.mnT13);
        AppRun.await("route figures", () -> t13.getText().length() > 0);
        // Expects text such as "2.3km / 7분 / 4,800원". Group 1 captures the minutes, which must
        // equal Vars.estMin.
        Matcher m = Pattern.compile("\\d+\\.\\dkm / (\\d+분) / [\\d,]+원").matcher(t13.getText());
        assertTrue(t13.getText().toString(), m.matches());
        assertEquals(m.group(1), Vars.estMin);

        // A history call with a car number and car position. The route window 91 draws starts at
        // this position, as the first polyline point shows.
        CallDto call = new CallDto();
        call.setCarnum("전북31사1002");
        call.setCdx(126.8577);
        call.setCdy(35.5668);
        Vars.callHistoryList.add(call);
        run.mains.showWins((byte) 91);
        ViewGroup frame = run.mains.findViewById(R.id.mnL61);
        // The last child of mnL61 is taken as the map the window added.
        MapView map = (MapView) frame.getChildAt(frame.getChildCount() - 1);
        AppRun.await("route line", () -> map.getPolylines().length == 1);
        MapPolyline line = map.getPolylines()[0];
        // Five points: the first is the car at (35.5668, 126.8577) and the last is the chosen end.
        assertEquals(5, line.countPointCount());
        near(35.5668, 126.8577, line.getMapPoint(0));
        near(35.5766, 126.8429, line.getMapPoint(4));
        assertTrue(java.util.Arrays.stream(map.getPOIItems()).anyMatch(i -> "전북31사1002".equals(i.getItemName())));
    }

    /** A page without the route marker gives the defaults and no points. */
    @Test
    public void pageWithoutTheMarkerGivesDefaults() throws Exception {
        Finals.KAKAO_MAP_SERVER = AppRun.page("<html><body>경로를 찾을 수 없습니다</body></html>");
        Object[] got = new Object[1];
        // Arguments: listener, a byte mode 1, the start longitude and latitude, then the end
        // longitude and latitude.
        Funcs.runAsycTask(new DistHandler(), new Object[]{(ResultListener) o -> got[0] = o, (byte) 1, 126.856, 35.5699, 126.8429, 35.5766});
        AppRun.await("route", () -> got[0] != null);
        List<Object> r = (List<Object>) got[0];
        // Slot 0 of the result is the figures array and slot 1 the list of route points.
        assertArrayEquals(new String[]{"0km", "0분", "0"}, (String[]) r.get(0));
        assertTrue(((List<?>) r.get(1)).isEmpty());
    }
}
