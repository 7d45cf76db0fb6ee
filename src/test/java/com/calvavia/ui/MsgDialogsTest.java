/*
 * Tests the message dialog opened from the main screen's mnT42 button. Text that is typed or
 * filled in from a preset is stored in Vars.addStr when mdgT31 is pressed, and the dialog then
 * closes. The next saved call sends that text appended to startname after " // ". Input longer
 * than twenty characters is refused with a toast, leaving both addStr and the dialog as they were.
 */
package com.calvavia.ui;

import android.app.Dialog;
import android.widget.EditText;

import com.calvavia.AppRun;
import com.calvavia.anyalltaxi.jungup.R;
import com.calvavia.util.Vars;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MsgDialogsTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    /** The message button of the main screen. */
    private Dialog open() {
        // Each call opens a fresh dialog through the button, so the one returned is whatever
        // ShadowDialog saw last.
        run.mains.findViewById(R.id.mnT42).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof MsgDialogs && d.isShowing());
        return d;
    }

    private static EditText input(Dialog d) {
        return d.findViewById(R.id.mdgE21);
    }

    @Test
    public void presetIsSavedAndSentWithTheNextCall() throws Exception {
        run.start(true);
        Dialog d = open();
        // mdgT52 only fills the input with its preset text; the save happens on mdgT31.
        d.findViewById(R.id.mdgT52).performClick();
        assertEquals("짐이 많아요", input(d).getText().toString());
        d.findViewById(R.id.mdgT31).performClick();

        assertEquals("짐이 많아요", Vars.addStr);
        assertFalse(d.isShowing());
        run.mains.saveCall();
        assertTrue(run.sent("insertCall").getString("startname").endsWith(" // 짐이 많아요"));
    }

    @Test
    public void twentyCharactersAreTheLimit() throws Exception {
        run.start(true);
        Dialog d = open();
        // Twenty-one characters, one past the limit.
        input(d).setText("123456789012345678901");
        d.findViewById(R.id.mdgT31).performClick();
        assertEquals("글자수를 확인해주세요.", ShadowToast.getTextOfLatestToast());
        assertEquals("", Vars.addStr);
        assertTrue(d.isShowing());

        // Clearing the toast record lets the null check below prove that the accepted
        // twenty-character text raised no toast.
        ShadowToast.reset();
        input(d).setText("12345678901234567890");
        d.findViewById(R.id.mdgT31).performClick();
        assertNull(ShadowToast.getLatestToast());
        assertEquals("12345678901234567890", Vars.addStr);
        assertFalse(d.isShowing());
        // A newly opened dialog shows the saved text again in its input.
        assertEquals("12345678901234567890", input(open()).getText().toString());
    }
}
