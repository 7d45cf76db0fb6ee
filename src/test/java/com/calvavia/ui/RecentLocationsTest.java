/*
 * Checks that a saved call's start and end reappear in the main screen's place list. Two calls
 * with the same start, 정읍시청, and the same end, 정읍역, leave exactly two entries. Tapping the 정읍역 row
 * sets the end coordinates.
 */
package com.calvavia.ui;

import android.widget.ListView;

import com.calvavia.AppRun;
import com.calvavia.anyalltaxi.jungup.R;
import com.calvavia.dto.*;
import com.calvavia.util.Vars;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RecentLocationsTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() { run.stop(); }

    /** Job 25: a call's start and end are kept in LOCA_HISTORY and offered again, once each, in the list. */
    @Test
    public void calledPlacesAreOfferedAgain() throws Exception {
        run.start(true);
        // The start address is filled in asynchronously, so the test waits until it is known
        // before picking the end.
        AppRun.await("start address", () -> "정읍시청".equals(CustDto.tpoi));
        run.mains.findViewById(R.id.mnT12).performClick();
        run.pick("정읍역", "정읍역");
        run.mains.saveCall();
        run.mains.saveCall();

        // Zeroing the end coordinates first lets the final check prove that the row click set
        // them.
        CustDto.edx = CustDto.edy = 0;
        run.mains.findViewById(R.id.mnT12).performClick();
        ListView list = run.mains.findViewById(R.id.mnLV01);
        List<String> names = new ArrayList<>();
        for (AddrDto a : Vars.locaList) names.add(a.getPois());
        assertEquals(2, list.getCount());
        // Names are compared as sets because this test does not fix the list order.
        assertEquals(Set.of("정읍시청", "정읍역"), Set.copyOf(names));
        list.performItemClick(null, names.indexOf("정읍역"), 0);
        // A single tolerance check compares the sum of both coordinates with 126.8429 plus
        // 35.5766.
        assertEquals(126.8429 + 35.5766, CustDto.edx + CustDto.edy, 1e-9);
    }
}
