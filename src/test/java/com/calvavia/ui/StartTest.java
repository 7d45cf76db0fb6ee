package com.calvavia.ui;

import com.calvavia.AppRun;
import com.calvavia.dto.CustDto;
import com.calvavia.util.Vars;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void launchLogsInAndAsksForConsent() throws Exception {
        run.start(false);

        JSONObject login = run.sent("logIn");
        assertEquals(AppRun.PHONE, login.getString("phonenum"));
        assertEquals("jeongeup", login.getString("dbname"));
        assertEquals(11, login.getInt("centerid"));

        AppRun.await("areas and customer id", () -> !Vars.areaDataList.isEmpty() && CustDto.custID.length() > 0);
        run.open(run.mains, Agrees.class);
        assertFalse(Vars.areaDataList.isEmpty());
    }
}
