/*
 * Checks the pop-up windows the main screen puts up through showWins. For each code the first test
 * reads the labels of buttons dgT11 and dgT12 and checks that each new window replaces the one
 * before. It also checks that the move button of codes 24 and 96 starts a settings screen for a
 * result. Finally it checks that showNormalPopup hides its cancel button when given empty text and
 * reports only onSubmit. A second test follows the buttons of codes 92, 93, 98 and 23 through
 * their effects on the call list, the server and the main screen.
 */
package com.calvavia.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.calvavia.AppRun;
import com.calvavia.anyalltaxi.jungup.R;
import com.calvavia.util.Vars;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PopDialogsTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    /** The dialog the app's showWins puts up for that code. */
    private Dialog window(int code) {
        // The code is cast because showWins takes a byte; every code used here is below 128.
        run.mains.showWins((byte) code);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(code + " shows a PopDialogs", d instanceof PopDialogs && d.isShowing());
        return d;
    }

    private static String label(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private String nextScreen() {
        return shadowOf(run.mains).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void everyTypeHasItsButtonsAndMoveOpensTheSettings() throws Exception {
        run.start(true);
        run.skipConsent();
        // Each entry is a two-digit code, a space, then the expected dgT11 and dgT12 labels, so
        // "98 아니오 예" requires code 98 to show 아니오 and 예. Labels such as "종 료" contain a space of
        // their own, so the entry is rebuilt and compared whole rather than split.
        String[] types = {"98 아니오 예", "93 아니오 예", "23 종 료 재시도", "30 종 료 다시선택", "92 종 료 재시도",
                "24 종 료 이 동", "96 종 료 이 동", "63 아니오 호 출"};
        Dialog before = null;
        for (String t : types) {
            Dialog d = window(Integer.parseInt(t.substring(0, 2)));
            assertEquals(t, t.substring(0, 3) + label(d, R.id.dgT11) + " " + label(d, R.id.dgT12));
            // Each window must close the one shown before it.
            assertTrue(before == null || !before.isShowing());
            before = d;
        }

        for (String s : new String[]{"24 LOCATION_SOURCE_SETTINGS 10005", "96 WIRELESS_SETTINGS 10006"}) {
            window(Integer.parseInt(s.substring(0, 2))).findViewById(R.id.dgT12).performClick(); // 이 동
            IntentForResult next = shadowOf(run.mains).getNextStartedActivityForResult();
            // Rebuilds the entry from the action, with its android.settings. prefix removed, and
            // the request code; code 24 gives LOCATION_SOURCE_SETTINGS 10005.
            assertEquals(s, s.substring(0, 3) + next.intent.getAction().replace("android.settings.", "") + " " + next.requestCode);
        }

        // Uses a two-slot array because the anonymous callback can only write through an
        // effectively final local. Slot 0 records onSubmit and slot 1 records onCancel.
        boolean[] answer = new boolean[2];
        PopDialogs.showNormalPopup(run.mains, "안내", "카드를 등록할까요?", "", "확인", new NormalPopupResult() {
            public void onSubmit() {
                answer[0] = true;
            }

            public void onCancel() {
                answer[1] = true;
            }
        });
        Dialog normal = ShadowDialog.getLatestDialog();
        assertEquals("카드를 등록할까요?", label(normal, R.id.tvBody));
        // The empty third argument leaves the cancel button hidden.
        assertEquals(View.GONE, normal.findViewById(R.id.tvCancel).getVisibility());
        normal.findViewById(R.id.tvSubmit).performClick();
        assertTrue(answer[0] && !answer[1] && !normal.isShowing());
    }

    @Test
    public void buttonsActByTheirLabel() throws Exception {
        run.start(true);
        run.skipConsent();
        // Retrying from window 92 opens Waits and sends insertCall. The await then waits until the
        // server's reply has given the call its id.
        window(92).findViewById(R.id.dgT12).performClick(); // 재시도
        assertEquals(Waits.class.getName(), nextScreen());
        run.sent("insertCall");
        AppRun.await("call id", () -> Vars.callHistoryList.get(0).getGid().length() > 0);

        Dialog cancel = window(93);
        cancel.findViewById(R.id.dgT12).performClick(); // 예
        // The 예 button of window 93 cancels that call: cancelCall carries its gid, and the local
        // entry's res becomes 4.
        assertEquals(Vars.callHistoryList.get(0).getGid(), run.sent("cancelCall").getString("cid"));
        assertEquals(4, Vars.callHistoryList.get(0).getRes());
        assertEquals(Mains.class.getName(), nextScreen()); // window 29
        window(98).findViewById(R.id.dgT11).performClick(); // 아니오
        AppRun.await("messages handled", () -> true);
        // After 아니오 on window 98, no dialog is left open and the main screen keeps running.
        assertFalse(cancel.isShowing() || ShadowDialog.getLatestDialog().isShowing() || run.mains.isFinishing());

        window(23).findViewById(R.id.dgT11).performClick(); // 종 료
        AppRun.await("Mains closes", () -> run.mains.isFinishing());
        run.sent("quit");
    }
}
