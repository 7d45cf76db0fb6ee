/*
 * Robolectric tests of the call-area check. One test drives the call button with
 * Finals.INAREA_REQUIRE set, then reads the dialog text and the sent insertCall. The other fills
 * Vars.areaDataList by hand and calls PolygonUtil.isInArea and getWid directly. Both rely on
 * static state (INAREA_REQUIRE, the CustDto coordinates, Vars.areaDataList), so stop clears the
 * flag after each test.
 */
package com.calvavia.area;

import android.app.Dialog;
import android.widget.TextView;

import com.calvavia.AppRun;
import com.calvavia.anyalltaxi.jungup.R;
import com.calvavia.dto.CustDto;
import com.calvavia.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PolygonUtilTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        // The flag is static and outlives this instance, so it is reset before a later test can
        // start with the area check set to "Y".
        Finals.INAREA_REQUIRE = "";
        run.stop();
    }

    /**
     * Clicks the call button and returns the newest dialog, failing unless its dgT01 text contains
     * the phrase. The caller can then tap a button inside that dialog.
     */
    private static Dialog callButton(AppRun run, String text) {
        run.mains.findViewById(R.id.mnT41).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(R.id.dgT01)).getText().toString().contains(text));
        return d;
    }

    /** Job 24: with INAREA_REQUIRE a start outside the login areas gives window 30; inside, the call carries its waitarea. */
    @Test
    public void callButtonChecksTheLoginAreas() throws Exception {
        run.start(true);
        AppRun.await("areas and start", () -> !Vars.areaDataList.isEmpty() && "정읍시청".equals(CustDto.tpoi));
        Finals.INAREA_REQUIRE = "Y";
        CustDto.edx = 126.8429;
        CustDto.edy = 35.5766;
        // The real start longitude is saved so the second call starts inside the area again.
        // Setting 126.95 moves only the longitude.
        double x = CustDto.tdx;
        CustDto.tdx = 126.95;
        callButton(run, "호출할 수 없는 지역");
        CustDto.tdx = x;
        callButton(run, "호출하시겠습니까?").findViewById(R.id.dgT12).performClick(); // "호 출"
        assertEquals("1", run.sent("insertCall").getString("waitarea"));
    }

    /**
     * Appends one row per (x, y) pair under the same wid, so area("B", 0,0, 10,0, 10,10, 0,10)
     * adds four rows. xy must hold an even count.
     */
    private static void area(String wid, double... xy) {
        for (int i = 0; i < xy.length; i += 2)
            Vars.areaDataList.add(new HashMap<>(Map.of("wid", wid, "px", "" + xy[i], "py", "" + xy[i + 1])));
    }

    /** Groups of fewer than 3 points hold nothing; each wid group is its own polygon, the last one included. */
    @Test
    public void groupsByWid() {
        PolygonUtil p = new PolygonUtil();
        assertFalse(p.isInArea(5, 5));
        area("A", 0, 0, 10, 10);
        // A has only two points, so it forms no polygon, and (5, 5) is still outside.
        assertFalse(p.isInArea(5, 5));
        area("B", 0, 0, 10, 0, 10, 10, 0, 10);
        area("C", 20, 0, 30, 0, 25, 10);
        assertTrue(p.isInArea(5, 5));
        assertEquals("B", p.getWid());
        assertTrue(p.isInArea(25, 5));
        assertEquals("C", p.getWid());
        assertFalse(p.isInArea(15, 5));
        // (21, 9) lies in C's bounding box but outside its triangle: the edge from (20,0) to
        // (25,10) is at x = 20 + 9/2 = 24.5 when y = 9. After a miss, getWid still gives the last
        // matched wid.
        assertFalse(p.isInArea(21, 9));
        assertEquals("C", p.getWid());
    }
}
