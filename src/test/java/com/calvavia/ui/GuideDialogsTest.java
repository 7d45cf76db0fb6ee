/*
 * Checks the start-up guide dialog against the saveGuide preference. When the preference is false
 * the guide shows at launch. Ticking cbox1 and pressing dgT11 then stores true, sets Vars.guide
 * and dismisses the guide. When the preference is true, no guide dialog is among those shown.
 */
package com.calvavia.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.calvavia.AppRun;
import com.calvavia.anyalltaxi.jungup.R;
import com.calvavia.util.Vars;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GuideDialogsTest {
    private final AppRun run = new AppRun();
    /**
     * Built from run.app before start, so a test can write the preference ahead of the launch that
     * reads it.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(run.app);

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void guideShowsAtStartUntilNotAgainIsSaved() throws Exception {
        // Uses commit rather than apply so the value is written before start reads it.
        prefs.edit().putBoolean("saveGuide", false).commit();
        run.start(true);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof GuideDialogs && guide.isShowing());

        ((CheckBox) guide.findViewById(R.id.cbox1)).setChecked(true);
        guide.findViewById(R.id.dgT11).performClick();
        assertTrue(prefs.getBoolean("saveGuide", false));
        assertTrue(Vars.guide);
        assertFalse(guide.isShowing());
    }

    @Test
    public void savedGuideIsNotShownAtStart() throws Exception {
        run.start(true); // saveGuide is true
        // Checks every dialog shown since launch rather than only the latest one, so a guide
        // hidden behind a later dialog would still fail the test.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof GuideDialogs);
    }
}
