/*
 * Robolectric test of the launch-time update check against the test web service, which is told the
 * market versionCode for the package. optional waits for an AlertDialog other than the one passed
 * in, checks its message, and reads a visible negative button as meaning the update can be put
 * off. The @After hook sets the served version back to 1 before stopping the app.
 */
package com.obletra.appassist.Util;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calvavia.AppRun;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class JUpdateTest {
    private static final String PKG = "com.calvavia.anyalltaxi.jungup"; // installed as versionCode 1
    private final AppRun run = new AppRun();

    @After
    public void stop() throws Exception {
        AppRun.web().setUpdate(PKG, 1);
        run.stop();
    }

    /** The next update dialog; true when it can be put off ("취소"). */
    private static boolean optional(Dialog before) {
        AppRun.await("update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != before);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The message text must match the case: the forced dialog adds the sentence saying the app
        // can be used only after updating.
        boolean optional = d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE;
        String text = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        assertEquals(optional ? "최신 버전이 출시되었습니다." : "최신 버전이 출시되었습니다. 업데이트 후 사용 가능합니다.", text);
        return optional;
    }

    /** Job 26: at launch a newer version is offered, optional up to 100 versions ahead; more than 100 forces it. */
    @Test
    public void launchOffersTheUpdateAndForcesBigSteps() throws Exception {
        // 101 is 100 versions ahead of the installed 1, the largest step still optional; 102 below
        // is 101 ahead and must be forced.
        AppRun.web().setUpdate(PKG, 101);
        run.start(true);
        assertTrue(optional(null));
        AppRun.web().setUpdate(PKG, 102);
        // Runs the check directly instead of relaunching, and passing the first dialog to optional
        // makes it wait for a new one.
        new JUpdate().marketVersionCheck();
        assertFalse(optional(ShadowDialog.getLatestDialog()));
    }
}
