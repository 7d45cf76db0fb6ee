/*
 * Tests the consent screen Agrees in its two uses. Opened by the login reply when consent is
 * missing, both toggles plus confirm send agree and store appAgree as "Y". In that mode a missing
 * toggle shows its toast and refusing closes the app. Opened from the main screen, it only shows
 * the texts. consent must run before tap, since it sets the agrees field.
 */
package com.calvavia.ui;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.calvavia.AppRun;
import com.calvavia.anyalltaxi.jungup.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class AgreesTest {
    private final AppRun run = new AppRun();
    /**
     * Set by consent or by the view-only test, and null until then.
     */
    private Agrees agrees;

    @After
    public void stop() {
        run.stop();
    }

    /** Launch without consent: the login reply opens window 61. */
    private void consent() throws Exception {
        run.start(false);
        // Consent is detected as the next activity Mains starts.
        AppRun.await("window 61", () -> shadowOf(run.mains).peekNextStartedActivity() != null);
        agrees = run.open(run.mains, Agrees.class);
    }

    private void tap(int... ids) {
        for (int id : ids) agrees.findViewById(id).performClick();
    }

    private String stored() {
        // Empty when the key was never written, which is the case until consent is given.
        return PreferenceManager.getDefaultSharedPreferences(run.app).getString("appAgree", "");
    }

    @Test
    public void bothTogglesSendAgreeAndStoreIt() throws Exception {
        consent();
        assertTrue(((TextView) agrees.findViewById(R.id.agT21)).getText().toString().contains("첫째, 샘플택시 콜택시는"));
        assertTrue(((TextView) agrees.findViewById(R.id.agT41)).getText().toString().contains("4. 대표전화 : 0000000000\n"));
        // agT12 and agT32 are the two toggles and agT52 the confirm button.
        tap(R.id.agT12, R.id.agT32, R.id.agT52);
        assertEquals("agree", run.sent("agree").getString("act"));
        assertEquals("Y", stored());
        assertTrue(agrees.isFinishing());
    }

    @Test
    public void aMissingToggleShowsItsToastAndRefusingQuits() throws Exception {
        consent();
        tap(R.id.agT52);
        assertEquals("개인정보이용에 동의해 주세요.", getTextOfLatestToast());
        // After these taps agT12 is on, while agT32 went on through agT33 and then off again, so
        // confirm asks for location consent.
        tap(R.id.agT13, R.id.agT33, R.id.agT32, R.id.agT52); // the texts flip the toggles too; location on and off
        assertEquals("위치정보이용에 동의해 주세요.", getTextOfLatestToast());
        assertTrue(agrees.findViewById(R.id.agT12).isSelected());
        assertEquals("", stored());
        assertFalse(agrees.isFinishing());

        // agT51 refuses: the screen finishes, a quit command goes out, and Mains then closes.
        tap(R.id.agT51);
        assertTrue(agrees.isFinishing());
        run.sent("quit");
        AppRun.await("Mains closes", () -> run.mains.isFinishing());
    }

    @Test
    public void confirmFromTheMainScreenIsViewOnly() throws Exception {
        run.start(true);
        run.skipConsent();
        run.mains.findViewById(R.id.mnT44).performClick();
        agrees = run.open(run.mains, Agrees.class);
        // In view-only mode the toggles, refuse and confirm are hidden, leaving agT53 to close the
        // screen.
        for (int id : new int[]{R.id.agT12, R.id.agT32, R.id.agT51, R.id.agT52})
            assertEquals(View.GONE, agrees.findViewById(id).getVisibility());
        tap(R.id.agT53);
        assertTrue(agrees.isFinishing());
    }
}
