/*
 * Covers launch and the UDP service. The first tests check the logIn message the app sends and
 * what its reply sets. They also check which screen a login reply opens, which depends on the
 * server's agree flag, the locally stored appAgree and the restored call's result. Other tests
 * send codes 101, 98 and 99 to the UDP handler to reconnect on a new socket, quit and stop. A last
 * test presses back to quit the whole app and checks that the services stop and the UDP sender and
 * receiver threads end.
 */
package com.calvavia.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calvavia.AppRun;
import com.calvavia.anyalltaxi.jungup.R;
import com.calvavia.dto.CustDto;
import com.calvavia.svc.CoreServices;
import com.calvavia.svc.UdpServices;
import com.calvavia.treater.LogInTreater;
import com.calvavia.util.SendData;
import com.calvavia.util.Vars;
import com.obletra.appassist.Util.JUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.DatagramSocket;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
        // The flag is static and outlives the test, so it is cleared here.
        Runs.isRunActivity = false;
    }

    /** Jobs 1 and 2: launch, logIn, the reply's areas and customer id, consent asked for. */
    @Test
    public void launchLogsInAndAsksForConsent() throws Exception {
        run.start(false);

        JSONObject login = run.sent("logIn");
        assertEquals(AppRun.PHONE, login.getString("phonenum"));
        assertEquals("jeongeup", login.getString("dbname"));
        assertEquals(11, login.getInt("centerid"));
        assertTrue(Vars.db.isOpen());
        assertNotNull(Vars.coreHandler);

        // Waits for the consent screen before checking what the login reply set.
        run.open(run.mains, Agrees.class);
        assertEquals("1001", CustDto.custID);
        assertEquals(9, Vars.areaDataList.size());
        assertEquals(View.VISIBLE, run.mains.findViewById(R.id.mnT45).getVisibility());
    }

    /** Job 2 rules: consent missing on either side, and the window for a restored call's state. */
    @Test
    public void loginReplyChoosesTheWindow() throws Exception {
        run.start(true);
        run.open(run.mains, Agrees.class);

        assertEquals(Agrees.class, login(0, -1));
        // A server agree of 1 is not enough while appAgree is stored empty; consent is still asked
        // for.
        JUtil.setString(run.app, "appAgree", "");
        assertEquals(Agrees.class, login(1, -1));
        JUtil.setString(run.app, "appAgree", "Y");
        // With both sides agreed and result -1, which also sends res 0, no screen is started.
        assertNull(login(1, -1));
        assertEquals(Mains.class, login(1, 1));
        assertEquals("전북31사1001  김민수", ((TextView) run.mains.findViewById(R.id.mnT31)).getText().toString());
        assertEquals(Runs.class, login(1, 2));
        assertEquals(Waits.class, login(1, 0));
    }

    private Class<?> login(int agree, int result) throws Exception {
        // Builds a minimal login reply. Every address and name field is an empty string and every
        // coordinate, date and id field is zero, so only the values under test differ; login(1,
        // 2), for example, sends agree 1, res 1 and result 2.
        HashMap<String, Object> res = new HashMap<>();
        for (String k : "startsi startgu startdong startdetail startname endsi endgu enddong enddetail endname dphonenum".split(" "))
            res.put(k, "");
        for (String k : "startx starty startgx startgy regdate setdate donedate did px py".split(" ")) res.put(k, 0);
        res.put("id", 1001);
        res.put("agree", agree);
        res.put("res", result < 0 ? 0 : 1);
        res.put("cid", "1");
        res.put("result", result);
        res.put("carnum", "전북31사1001");
        res.put("dname", "김민수");
        // Runs the treater directly on the test thread with a null second argument. The method
        // then returns the activity it started on the main screen, or null if none.
        new LogInTreater(res, null).run();
        Intent next = shadowOf(run.mains).getNextStartedActivity();
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }

    /** Job 12: 101 logs in again on a new socket (restoring the open call) and ends the old threads, 98 quits, 99 stops. */
    @Test
    public void udpServiceReconnectsQuitsAndStops() throws Exception {
        run.start(true);
        run.open(run.mains, Agrees.class);
        SendData.agree();
        run.mains.saveCall();
        AppRun.await("call id", () -> Vars.callHistoryList.get(0).getGid().equals("1"));
        // Clears the screens started so far, so only what the reconnect starts is left for the
        // open below.
        shadowOf(run.mains).clearNextStartedActivities();

        DatagramSocket first = Vars.udpSock;
        // Taken before code 101 so the check below covers only the threads of the first
        // connection.
        Set<Thread> old = udpThreads();
        Vars.udpHandler.obtainMessage(101).sendToTarget();
        run.open(run.mains, Waits.class);
        // Expects two logIn messages in total: the one sent at launch and the one sent on the new
        // socket.
        assertEquals(2, run.dispatch.received().stream().filter(s -> s.contains("\"cmd\":\"logIn\"")).count());
        assertTrue(first.isClosed());
        AppRun.await("old sender and receiver end", () -> old.stream().noneMatch(Thread::isAlive));

        DatagramSocket second = Vars.udpSock;
        // Reference inequality shows the reconnect made a new socket object rather than reusing
        // the first.
        assertTrue(second != first);
        Vars.udpHandler.obtainMessage(98).sendToTarget();
        run.sent("quit");
        AppRun.await("socket closed", second::isClosed);

        Vars.udpHandler.obtainMessage(99).sendToTarget();
        AppRun.await("service stopped", () -> shadowOf(run.services.get(UdpServices.class)).isStoppedBySelf());
    }

    /** The app's UDP sender and receiver threads now running. */
    private static Set<Thread> udpThreads() {
        Set<Thread> found = new HashSet<>();
        // The regex matches only the exact class names UdpSender and UdpReceiver in
        // com.calvavia.svc, and threads no longer alive are skipped.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.isAlive() && t.getClass().getName().matches("com\\.calvavia\\.svc\\.Udp(Sender|Receiver)")) found.add(t);
        return found;
    }

    /** Job 13: back -> window 98 -> "예" -> core 98 -> CoreServices.destroy -> Mains.quit, the UDP threads end. */
    @Test
    public void backKeyQuitsTheApp() throws Exception {
        // Taken before start so threads left by earlier tests are excluded; the launch must add
        // exactly two.
        Set<Thread> before = udpThreads();
        run.start(true);
        Set<Thread> mine = udpThreads();
        mine.removeAll(before);
        assertEquals(2, mine.size());
        run.mains.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TextView yes = ShadowDialog.getLatestDialog().findViewById(R.id.dgT12);
        assertEquals("예", yes.getText().toString());
        yes.performClick();

        run.sent("quit");
        AppRun.await("Mains finishing", run.mains::isFinishing);
        assertNull(Vars.coreHandler);
        assertTrue(shadowOf(run.services.get(CoreServices.class)).isStoppedBySelf());
        Set<String> stopped = new HashSet<>();
        // Drains stopped-service intents until none is left and collects their class names, so the
        // set must hold exactly the two services.
        for (Intent i; (i = shadowOf(run.app).getNextStoppedService()) != null; ) stopped.add(i.getComponent().getClassName());
        assertEquals(Set.of(CoreServices.class.getName(), UdpServices.class.getName()), stopped);
        AppRun.await("sender and receiver end", () -> mine.stream().noneMatch(Thread::isAlive));
    }
}
