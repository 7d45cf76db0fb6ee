/*
 * Tests the call history screens, chosen by Finals.TEST_CALL_HISTORY_KOTLIN. With the flag on,
 * mnT43 leads to CallHistoryActivity, whose deletions are stored in KRUtil's list. With it off,
 * mnT43 leads to CallHistorys, which lists calls held in memory. start adds the calls through
 * KRUtil.addCallHistory before opening the screen, and stop sets the flag back to true.
 */
package com.calvavia.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvavia.AppRun;
import com.calvavia.KRUtil;
import com.calvavia.anyalltaxi.jungup.R;
import com.calvavia.dto.CallDto;
import com.calvavia.util.Finals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CallHistoryTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
        Finals.TEST_CALL_HISTORY_KOTLIN = true;
    }

    /** Calls from the station to each place, kept as the app keeps its calls. */
    private void start(String... places) throws Exception {
        run.start(true);
        run.skipConsent();
        for (String place : places) {
            CallDto dto = new CallDto();
            // res 0 is a received call, which the Java list shows as [접수].
            dto.setRes((byte) 0);
            dto.setStartname("정읍역");
            dto.setEndname(place);
            KRUtil.INSTANCE.addCallHistory(dto, false);
        }
        run.mains.findViewById(R.id.mnT43).performClick();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The end places of the rows on screen, top first, once laid out. */
    private static String rows(RecyclerView rv) {
        // Waits until the RecyclerView has a child for every adapter item, so the read sees all
        // rows.
        AppRun.await("rows laid out", () -> rv.getChildCount() == rv.getAdapter().getItemCount());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) sb.append(text(rv.getChildAt(i), R.id.endPlace)).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void kotlinHistoryDeletesRowsForGood() throws Exception {
        start("정읍시청", "내장산", "터미널");
        CallHistoryActivity screen = run.open(run.mains, CallHistoryActivity.class);
        RecyclerView rv = screen.findViewById(R.id.rvRecycler);
        // The calls were added as 정읍시청, 내장산, 터미널 and show in reverse order, newest first.
        assertEquals("터미널 내장산 정읍시청", rows(rv));

        // bottomBox switches to delete mode, and the remove text becomes 완료.
        screen.findViewById(R.id.bottomBox).performClick();
        assertEquals("완료", text(screen.getWindow().getDecorView(), R.id.remove));
        // Waits for the rows again after the mode switch, before a delete button is tapped.
        rows(rv);
        rv.getChildAt(1).findViewById(R.id.delete).performClick();
        assertEquals("터미널 정읍시청", rows(rv));
        rv.getChildAt(1).findViewById(R.id.delete).performClick(); // the rows were renumbered
        assertEquals("터미널", rows(rv));

        screen.findViewById(R.id.ivBack).performClick();
        assertTrue(screen.isFinishing());
        run.mains.findViewById(R.id.mnT43).performClick();
        // Reopening shows the deletions were stored, not only removed from the screen.
        assertEquals("터미널", rows(run.open(run.mains, CallHistoryActivity.class).findViewById(R.id.rvRecycler)));
    }

    @Test
    public void javaHistoryWhenTheKotlinOneIsOff() throws Exception {
        Finals.TEST_CALL_HISTORY_KOTLIN = false;
        start("정읍시청", "내장산");
        assertTrue(KRUtil.INSTANCE.loadList().isEmpty()); // kept in memory only
        ListView lv = run.open(run.mains, CallHistorys.class).findViewById(R.id.chLV01);
        assertEquals(2, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("정읍역 내장산 [접수]", text(row, R.id.startPlace) + " " + text(row, R.id.endPlace) + " " + text(row, R.id.done));
        // The Java list's rows hide the delete button.
        assertEquals(View.GONE, row.findViewById(R.id.delete).getVisibility());
    }
}
