/*
 * Drives a whole call through Robolectric. Mains places the call, Waits waits and cancels, and the
 * dispatch server's commands move the call through dispatch, ride and end. Nearby cars are drawn
 * as map markers. The call helper brings the app to a placed call with a server id, and insertCall
 * captures the next insertCall message sent after an action. State is shared through statics (the
 * CustDto fields, Vars.callHistoryList, Vars.cardList, Runs' activity fields), so stop clears the
 * Runs fields after each test.
 */
package com.calvavia.ui;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvavia.AppRun;
import com.calvavia.KRUtil;
import com.calvavia.anyalltaxi.jungup.R;
import com.calvavia.dto.CallDto;
import com.calvavia.dto.CardDto;
import com.calvavia.dto.CustDto;
import com.calvavia.treater.SearchCarsTreater;
import com.calvavia.util.Vars;

import net.daum.mf.map.api.MapView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallFlowTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        // Cleared so a later test does not find this test's Runs screen recorded as open.
        run.stop();
        Runs.isRunActivity = false;
        Runs.runsActivity = null;
    }

    /** Logged in, start address found, a call placed the way "호 출" places it, its id received. */
    private CallDto call() throws Exception {
        run.start(true);
        run.open(run.mains, Agrees.class);
        AppRun.await("start address", () -> CustDto.tdong.length() > 0);
        // saveCall places the call directly, without showing the dialog.
        run.mains.saveCall();
        // The gid stays blank until the server answers with the call's id. The new call is the
        // first history entry.
        AppRun.await("call id", () -> Vars.callHistoryList.get(0).getGid().length() > 0);
        return Vars.callHistoryList.get(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The next insertCall the stand-in receives after the action. */
    private JSONObject insertCall(Runnable action) throws Exception {
        // The count taken before the action shows which received message is the new one.
        int n = inserts().size();
        action.run();
        AppRun.await("insertCall", () -> inserts().size() > n);
        return new JSONObject(inserts().get(n));
    }

    private List<String> inserts() {
        List<String> found = new ArrayList<>();
        // Messages are matched as raw text, so only the exact "cmd":"insertCall" spelling, with no
        // spaces, is found.
        for (String s : run.dispatch.received()) if (s.contains("\"cmd\":\"insertCall\"")) found.add(s);
        return found;
    }

    /** Job 4: destination chosen, call button -> window 63 (spoken) -> "호 출" -> history, insertCall, Waits. */
    @Test
    public void callButtonPlacesTheCall() throws Exception {
        run.start(true);
        Mains m = run.mains;
        run.open(m, Agrees.class);
        AppRun.await("start address", () -> CustDto.tdong.length() > 0);
        // mnT12 selects the end field, and the first listed place becomes the end.
        m.findViewById(R.id.mnT12).performClick();
        ((EditText) m.findViewById(R.id.mnE21)).setText("정읍역");
        m.findViewById(R.id.mnT21).performClick();
        ListView lv = m.findViewById(R.id.mnLV01);
        AppRun.await("places", () -> lv.getAdapter().getCount() > 0);
        shadowOf(lv).performItemClick(0);

        m.findViewById(R.id.mnT41).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(text(dialog, R.id.dgT01).contains(CustDto.tdong));
        // The speech engine is initialised by hand with SUCCESS so the prompt is spoken and can be
        // read back.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(tts.getLastSpokenText().endsWith(CustDto.tpoi + "로 호출하시겠습니까?"));
        JSONObject sent = insertCall(() -> dialog.findViewById(R.id.dgT12).performClick());

        assertEquals(CustDto.tdong, sent.getString("startdong"));
        assertEquals(CustDto.tpoi, sent.getString("startname"));
        assertEquals(CustDto.epoi, sent.getString("endname"));
        assertEquals("1", sent.getString("waitarea"));
        // With no card on file, neither payway nor pointcall is sent.
        assertFalse(sent.has("payway") || sent.has("pointcall"));
        run.open(m, Waits.class);
        // The placed call is also in KRUtil's stored list, whose first entry carries the end.
        assertEquals(CustDto.epoi, KRUtil.INSTANCE.loadList().get(0).getEndname());
    }

    /** insertCall rules: waitarea only inside an area, payment with the main card read at login, driver message. */
    @Test
    public void insertCallCarriesAreaCardAndMessage() throws Exception {
        CustDto.custID = "1001"; // what the dispatch stand-in gives the test phone
        AppRun.card("autoCard.jsp?proc=add&cardname=main&cardnum=5555"); // registered before this start
        call();
        // The card list is filled during login, so the wait comes after call().
        AppRun.await("cards read at login", () -> Vars.cardList.size() == 1);
        CardDto card = Vars.cardList.get(0);
        Vars.addStr = "정문 앞";
        // 127.2 lies outside every area, so waitarea is left out. The driver message is appended
        // to the place name after " // ".
        CustDto.tdx = 127.2;
        JSONObject sent = insertCall(run.mains::saveCall);
        assertEquals(CustDto.tpoi + " // 정문 앞", sent.getString("startname"));
        assertFalse(sent.has("waitarea"));
        // The main card gives payway 3 with payamount 0.
        assertEquals("3", sent.getString("payway"));
        assertEquals("0", sent.getString("payamount"));

        // With the card's category set to 0, no payway is sent.
        card.setCate("0");
        Vars.addStr = "";
        // (126.89, 35.48) lies in area 2.
        CustDto.tdx = 126.89;
        CustDto.tdy = 35.48;
        sent = insertCall(run.mains::saveCall);
        assertEquals(CustDto.tpoi, sent.getString("startname"));
        assertEquals("2", sent.getString("waitarea"));
        assertFalse(sent.has("payway"));
    }

    /** Job 5: Waits shows the call; cancel works only after 5 s -> cancelCall, window 29; also with no call in the history. */
    @Test
    public void waitingScreenCancelsAfterFiveSeconds() throws Exception {
        CallDto call = call();
        Waits waits = run.open(run.mains, Waits.class);
        // The joined text is trimmed, so an empty startdong leaves no leading space.
        assertEquals((call.getStartdong() + " " + call.getStartname()).trim(), text(waits.getWindow().getDecorView(), R.id.wtT12));
        View cancel = waits.findViewById(R.id.wtT31);
        // Cancel has no listener at first and gains one only after the delay.
        assertFalse(cancel.hasOnClickListeners());
        AppRun.await("cancel active", cancel::hasOnClickListeners);
        // The longer limit of 35 covers the message that appears after 30 s.
        AppRun.await("the 30 s message", 35, () -> text(waits.getWindow().getDecorView(), R.id.wtT03).equals("가까운 차량을 찾고 있습니다."));

        cancel.performClick();
        assertEquals(call.getGid(), run.sent("cancelCall").getString("cid"));
        // res 4 marks a cancelled call; the other tests use 1 for dispatched, 2 for riding and 3
        // for done.
        assertEquals(4, call.getRes());
        assertTrue(waits.isFinishing());
        assertEquals(Mains.class.getName(), shadowOf(run.mains).peekNextStartedActivity().getComponent().getClassName());

        // With the history empty, cancel still becomes active and only closes the screen.
        Vars.callHistoryList.clear();
        Waits empty = Robolectric.buildActivity(Waits.class).setup().get();
        View cancelNone = empty.findViewById(R.id.wtT31);
        AppRun.await("cancel active", cancelNone::hasOnClickListeners);
        cancelNone.performClick();
        assertTrue(empty.isFinishing());
    }

    /** Job 6: the server's call fills driver and car, shows window 22 and plays the alert. */
    @Test
    public void dispatchedCallShowsDriver() throws Exception {
        CallDto call = call();
        assertEquals("1", call.getGid());
        run.dispatch.command("call");
        // Dispatch sets res to 1 and plays call_alert through Vars.sPool.
        AppRun.await("dispatched", () -> call.getRes() == 1 && shadowOf(Vars.sPool).wasResourcePlayed(R.raw.call_alert));
        assertEquals("1", call.getCid());
        // The car number and the driver name are joined with two spaces.
        assertEquals(call.getCarnum() + "  " + call.getDname(), text(run.mains.getWindow().getDecorView(), R.id.mnT31));
        assertEquals(View.VISIBLE, run.mains.findViewById(R.id.mnL31).getVisibility());
        assertFalse(call.getDpnum().isEmpty());
    }

    /** Job 7: cancel of a dispatched call -> 92 -> "재시도" calls again; of an undispatched one -> 23. */
    @Test
    public void serverCancelOffersRetryOrNoCar() throws Exception {
        CallDto call = call();
        run.dispatch.command("call");
        AppRun.await("dispatched", () -> call.getRes() == 1);
        run.dispatch.command("cancel");
        AppRun.await("window 92", () -> dialogText().contains("기사님에 의해 콜이 취소되었습니다"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // A driver's cancel clears the car number.
        assertEquals("", call.getCarnum());
        assertEquals("재시도", text(dialog, R.id.dgT12));
        // Cleared so the next started activity read later comes from the retry.
        shadowOf(run.mains).clearNextStartedActivities();
        JSONObject again = insertCall(() -> dialog.findViewById(R.id.dgT12).performClick());
        assertEquals(call.getStartdong(), again.getString("startdong"));

        // The retry is now first in the history, and its id "2" is the server's second id.
        CallDto retry = Vars.callHistoryList.get(0);
        run.open(run.mains, Waits.class);
        AppRun.await("new call id", () -> retry.getGid().equals("2"));
        run.dispatch.command("cancel");
        AppRun.await("window 23", () -> dialogText().contains("이용 가능한 차량이 없습니다"));
        assertEquals(4, retry.getRes());
        Intent front = shadowOf(run.mains).getNextStartedActivity(); // Mains over Waits, closing it
        assertEquals(Mains.class.getName(), front.getComponent().getClassName());
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    private static String dialogText() {
        // Gives "" while no dialog exists, so the wait can poll before the first dialog appears.
        return ShadowDialog.getLatestDialog() == null ? "" : text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dgT01);
    }

    /** Job 8: carstate 28 opens Runs, 99 tells of a GPS error, 29 ends the ride. */
    @Test
    public void carStatesDriveTheRide() throws Exception {
        CallDto call = call();
        run.dispatch.command("call");
        AppRun.await("dispatched", () -> call.getRes() == 1);
        run.dispatch.command("carstate 28");
        Runs runs = run.open(run.mains, Runs.class);
        // carstate 28 sets res to 2 and opens Runs.
        assertEquals(2, call.getRes());
        assertEquals(call.getCarnum(), text(runs.getWindow().getDecorView(), R.id.ruT21));

        run.dispatch.command("carstate 99");
        // carstate 99 only shows a toast, and the ride goes on until 29.
        AppRun.await("toast", () -> "차량의 위치를 확인할 수 없습니다.".equals(ShadowToast.getTextOfLatestToast()));
        run.dispatch.command("carstate 29");
        AppRun.await("ride done", runs::isFinishing);
        assertEquals(3, call.getRes());
        // Ending the ride sets res to 3 and hides the dispatch bar.
        assertEquals(View.GONE, run.mains.findViewById(R.id.mnL31).getVisibility());
    }

    /** Job 10 and its cap: searchCars with the position, at most 10 markers, old ones removed. */
    @Test
    public void nearbyCarsShowAtMostTenMarkers() throws Exception {
        run.start(true);
        JSONObject search = run.sent("searchCars");
        // The search is sent with the launch position.
        assertEquals(126.856, search.getDouble("sx"), 1e-9);
        assertEquals(35.5699, search.getDouble("sy"), 1e-9);
        // Here the map is the first child of mnL61.
        MapView map = (MapView) ((FrameLayout) run.mains.findViewById(R.id.mnL61)).getChildAt(0);
        AppRun.await("markers", () -> map.getPOIItems().length == 10);

        List<Object> cars = new ArrayList<>();
        // Twelve cars from 126.850 to 126.861 in steps of 0.001. Only ten get markers, so the
        // tenth (i = 9) is at 126.859.
        for (int i = 0; i < 12; i++) {
            HashMap<String, Object> car = new HashMap<>();
            car.put("px", 126.85 + i / 1000.0);
            car.put("py", 35.57);
            cars.add(car);
        }
        // run() is called on the test thread and redraws the markers at once.
        new SearchCarsTreater(cars).run();
        assertEquals(10, map.getPOIItems().length);
        assertEquals(126.859, map.getPOIItems()[9].getMapPoint().getMapPointGeoCoord().longitude, 1e-9);
        // An empty list removes every marker and sets Vars.carMarkers to null.
        new SearchCarsTreater(new ArrayList<>()).run();
        assertEquals(0, map.getPOIItems().length);
        assertNull(Vars.carMarkers);
    }

    /** Job 11: window 93 from the dispatch bar -> "예" -> cancelCall, window 29. */
    @Test
    public void dispatchedCallCancelledFromMainScreen() throws Exception {
        CallDto call = call();
        run.dispatch.command("call");
        AppRun.await("dispatch bar", () -> run.mains.findViewById(R.id.mnL31).getVisibility() == View.VISIBLE);
        // mnT32 on the dispatch bar opens window 93.
        run.mains.findViewById(R.id.mnT32).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("정말로 콜을 취소하시겠습니까?", text(dialog, R.id.dgT01));
        dialog.findViewById(R.id.dgT12).performClick();

        // The cid sent is the call's server id, "1".
        assertEquals("1", run.sent("cancelCall").getString("cid"));
        assertEquals(4, call.getRes());
        assertEquals(View.GONE, run.mains.findViewById(R.id.mnL31).getVisibility());
    }
}
