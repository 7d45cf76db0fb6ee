/*
 * Tests the ride screen Runs, reached by saving a call and having the test dispatch server send
 * "call" and then "carstate 28". Once open, the screen shows the car number and driver name. It
 * turns a picked contact into an SMS that names the car and the start dong, and shares the same
 * text to the com.kakao.talk package when the package manager resolves it. On ruT71 it finishes
 * while the main screen's map shows a marker named by the car number. The second test covers a
 * number too short for SMS, a share target that cannot be resolved, and the quit button, which
 * closes both screens.
 */
package com.calvavia.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvavia.AppRun;
import com.calvavia.anyalltaxi.jungup.R;
import com.calvavia.dto.CallDto;
import com.calvavia.dto.CustDto;
import com.calvavia.util.Vars;

import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;

import static android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RunsTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
        // Runs keeps these values in static fields that outlive a test, so they are reset for the
        // next one.
        Runs.isRunActivity = false;
        Runs.runsActivity = null;
    }

    /** A call from here, dispatched and picked up: the server's carstate 28 opens Runs. */
    private Runs ride() throws Exception {
        run.start(true);
        AppRun.await("start address", () -> CustDto.tdong.length() > 0);
        run.mains.saveCall();
        run.sent("insertCall");
        AppRun.await("call id", () -> Vars.callHistoryList.get(0).getGid().length() > 0);
        // Each dispatch command waits for its visible effect before the next is sent, so carstate
        // 28 only arrives once window 22 is showing.
        run.dispatch.command("call");
        AppRun.await("window 22", () -> run.mains.findViewById(R.id.mnL31).getVisibility() == View.VISIBLE);
        run.dispatch.command("carstate 28");
        AppRun.await("window 28", () -> Runs.isRunActivity);
        // After Runs opens, the activities the main screen started along the way are drained so
        // none is left queued.
        Runs runs = run.open(run.mains, Runs.class);
        while (shadowOf(run.mains).getNextStartedActivity() != null) ; // windows 61 and 22, Waits
        return runs;
    }

    /** Picks a contact with that number; returns the SMS screen asked for, if any. */
    private static Intent smsTo(Runs runs, String number) {
        runs.findViewById(R.id.ruL61).performClick();
        Intent pick = shadowOf(runs).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(CONTENT_URI, pick.getData());
        // Contact row 1 under the phone content URI; this is the data the fake pick result
        // returns.
        Uri contact = Uri.withAppendedPath(CONTENT_URI, "1");
        // The fake cursor always has a first row, answers column 1 with the given number and every
        // other column with a name. Its close does nothing, so the screen may close it.
        shadowOf(runs.getContentResolver()).setCursor(contact, new BaseCursor() {
            public boolean moveToFirst() {
                return true;
            }

            public String getString(int column) {
                return column == 1 ? number : "홍길동";
            }

            public void close() {
            }
        });
        shadowOf(runs).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        // Null when the screen started no SMS screen.
        return shadowOf(runs).getNextStartedActivity();
    }

    @Test
    public void rideScreenSharesTheRideAndShowsTheRoute() throws Exception {
        Runs runs = ride();
        CallDto call = Vars.callHistoryList.get(0);
        assertEquals(call.getCarnum(), ((TextView) runs.findViewById(R.id.ruT21)).getText().toString());
        assertEquals(call.getDname(), ((TextView) runs.findViewById(R.id.ruT31)).getText().toString());

        Intent sms = smsTo(runs, "01098765432");
        // Action and data are joined into one string so a single assertion shows both on failure.
        assertEquals(Intent.ACTION_SENDTO + " sms:01098765432", sms.getAction() + " " + sms.getDataString());
        String msg = sms.getStringExtra("sms_body");
        assertTrue(msg, msg.contains(call.getCarnum() + " 차량이 [" + call.getStartdong()));

        ResolveInfo kakao = new ResolveInfo();
        kakao.activityInfo = new ActivityInfo();
        kakao.activityInfo.packageName = "com.kakao.talk";
        kakao.activityInfo.name = "com.kakao.talk.Share";
        // The share button only finds a target once this resolve info is registered; the second
        // test leaves it out.
        shadowOf(runs.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.kakao.talk"), kakao);
        runs.findViewById(R.id.ruL62).performClick();
        Intent shared = shadowOf(runs).getNextStartedActivity();
        assertEquals("com.kakao.talk", shared.getPackage());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith(msg));

        runs.findViewById(R.id.ruT71).performClick(); // 이동경로보기: window 91
        assertTrue(runs.isFinishing());
        boolean carShown = false;
        // The map is the first child of mnL61, and the loop looks for a marker whose name is the
        // car number.
        for (MapPOIItem item : ((MapView) ((ViewGroup) run.mains.findViewById(R.id.mnL61)).getChildAt(0)).getPOIItems())
            carShown |= call.getCarnum().equals(item.getItemName());
        assertTrue(carShown);
    }

    @Test
    public void shortNumbersAndMissingKakaoTalkShareNothingAndQuitEnds() throws Exception {
        Runs runs = ride();
        // 0631234 has seven digits and gets no SMS screen, while the eleven-digit 01098765432 in
        // the first test does.
        assertNull(smsTo(runs, "0631234"));
        runs.findViewById(R.id.ruL62).performClick();
        assertNull(shadowOf(runs).getNextStartedActivity());

        runs.findViewById(R.id.ruT72).performClick(); // 종료
        AppRun.await("Mains closes", () -> run.mains.isFinishing());
        assertTrue(runs.isFinishing());
        run.sent("quit");
    }
}
