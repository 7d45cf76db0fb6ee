/*
 * Drives the card management screen end to end against the card server that AppRun.card talks to.
 * The test seeds three cards on the server and deletes the first, so no card is marked main. It
 * then opens the screen from the main screen's mnT45 button and checks the rows after choosing a
 * main card and removing one. Next it follows the add button back to the main screen's
 * registration WebView and ends that page through its client. Finally it closes the screen while a
 * main-card change is still pending and checks that no dialog appears once the reply arrives.
 */
package com.calvavia.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvavia.AppRun;
import com.calvavia.anyalltaxi.jungup.R;
import com.calvavia.util.Finals;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardManagementActivityTest {
    private final AppRun run = new AppRun();
    private ListView lv;

    @After
    public void stop() {
        run.stop();
    }

    /**
     * Registers a card named "card" plus the number, so add("2222") creates card2222 with number
     * 2222. The first element of the reply is returned because the main test hands it to the
     * WebView client as the URL the page finishes at.
     */
    private static String add(String num) throws Exception {
        return AppRun.card("autoCard.jsp?proc=add&cardname=card" + num + "&cardnum=" + num)[0];
    }

    /**
     * Reads cardid from entry i of the card list JSON, so callers pass a list fetched just before;
     * index 0 in the test is the first card, 1111.
     */
    private static void delete(JSONArray cards, int i) throws Exception {
        AppRun.card("autoGet.do?proc=dreg&cardID=" + cards.getJSONObject(i).getString("cardid"));
    }

    /** Waits until the list shows these rows. */
    private void rows(String want) {
        // Rows are joined with "|" in adapter order, so the expected string fixes both the order
        // and which row carries the main prefix; an empty adapter yields an empty string.
        AppRun.await(want, () -> {
            ListAdapter a = lv.getAdapter();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < a.getCount(); i++)
                sb.append(i > 0 ? "|" : "").append(((TextView) a.getView(i, null, lv).findViewById(R.id.tvCardName)).getText());
            return sb.toString().equals(want);
        });
    }

    /**
     * Presses the positive button of the newest alert dialog, so it must follow the click that
     * opened that dialog.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void cardsAreMadeMainRemovedAndAdded() throws Exception {
        run.start(true);
        run.skipConsent(); // after the customer id
        add("1111"); // the server makes it main
        add("2222");
        add("3333");
        delete(new JSONArray(AppRun.card("autoGet.do?proc=sreg")[1]), 0); // leaves no main card

        run.mains.findViewById(R.id.mnT45).performClick();
        CardManagementActivity screen = run.open(run.mains, CardManagementActivity.class);
        lv = screen.findViewById(R.id.chLV01);
        // The server has no card marked main, yet the screen still shows the first remaining card,
        // card2222, with the main prefix.
        rows("결제카드 : card2222|card3333");
        lv.performItemClick(null, 1, 1);
        confirm();
        rows("card2222|결제카드 : card3333");
        // Removing the current main card, card3333, leaves card2222 as the only row, and that row
        // is then marked main.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.rlRemove).performClick();
        confirm();
        rows("결제카드 : card2222");

        screen.findViewById(R.id.cardAdd).performClick();
        assertTrue(screen.isFinishing());
        // Hands the finished screen's result code to the main screen as if it had returned from
        // startActivityForResult. This is what makes the main screen load the registration page.
        shadowOf(run.mains).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
        WebView web = run.mains.findViewById(R.id.mnW51);
        assertEquals(Finals.CARD_REG_URL(), shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, run.mains.findViewById(R.id.mnL51).getVisibility());
        String end = add("4444"); // the page's form, which ends at native://closePopup
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, end));
        // The layout is hidden and the page blanked only after the main looper runs its posted
        // work, so 200 ms of looper time is advanced first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, run.mains.findViewById(R.id.mnL51).getVisibility());
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());

        run.mains.findViewById(R.id.mnT45).performClick(); // closed while a main-card change is on its way
        screen = run.open(run.mains, CardManagementActivity.class);
        lv = screen.findViewById(R.id.chLV01);
        rows("결제카드 : card2222|card4444");
        lv.performItemClick(null, 1, 1);
        confirm();
        // chV01 closes the screen right after the confirm, before the server's reply to the
        // main-card change comes back.
        screen.findViewById(R.id.chV01).performClick();
        Dialog last = ShadowDialog.getLatestDialog();
        // Polls the card server until card4444 is listed with cate 1, which shows the change was
        // applied even though the screen is gone.
        AppRun.await("card4444 main", () -> {
            try {
                return AppRun.card("autoGet.do?proc=sreg")[1].contains("\"cate\":\"1\",\"cardnum\":\"4444\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        Thread.sleep(300); // the reply reaches the app
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(last, ShadowDialog.getLatestDialog()); // no loading dialog on the closed screen
    }
}
