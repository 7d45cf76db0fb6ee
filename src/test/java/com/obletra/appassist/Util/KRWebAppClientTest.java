/*
 * Robolectric test of the WebView client in the main screen. After consent and a card-registration
 * result, the test feeds URLs to shouldOverrideUrlLoading and reads the intents Mains started,
 * using next. tel links open ACTION_VIEW, and sms links open ACTION_SENDTO with the query body
 * moved into sms_body. http and native URLs return false and start nothing. It also calls the
 * JavaScript interface registered under the name android.
 */
package com.obletra.appassist.Util;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvavia.AppRun;
import com.calvavia.anyalltaxi.jungup.R;
import com.calvavia.util.Finals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KRWebAppClientTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    private String next() {
        Intent i = shadowOf(run.mains).getNextStartedActivity();
        // Joins action, data and sms_body into one string so each intent is checked in one
        // assertion; null when nothing was started, which is how the last two URLs are shown to
        // start nothing.
        return i == null ? null : i.getAction() + " " + i.getDataString() + " " + i.getStringExtra("sms_body");
    }

    @Test
    public void telAndSmsLinksOpenTheirAppsOthersLoad() throws Exception {
        run.start(true);
        run.skipConsent();
        run.mains.findViewById(R.id.mnT45).performClick(); // back from the card screen with "add"
        // Feeds the card screen's intent back with RESULT_REG_CARD, the route this test takes to
        // reach the web view read below.
        shadowOf(run.mains).receiveResult(shadowOf(run.mains).getNextStartedActivity(), Finals.RESULT_REG_CARD, null);
        WebView web = run.mains.findViewById(R.id.mnW51);
        WebViewClient client = shadowOf(web).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web, "tel:0635301234"));
        assertEquals(Intent.ACTION_VIEW + " tel:0635301234 null", next());
        assertTrue(client.shouldOverrideUrlLoading(web, "sms:01055556666?body=도착했어요"));
        // The scheme becomes smsto with the query removed, and the body value is carried as the
        // sms_body extra.
        assertEquals(Intent.ACTION_SENDTO + " smsto:01055556666 도착했어요", next());
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/autoCard.jsp"));
        assertFalse(client.shouldOverrideUrlLoading(web, "native://openCamera"));
        assertNull(next());
        assertEquals("Android App Message", ((KRWebAppJsInterface) shadowOf(web).getJavascriptInterface("android")).setMessage("hi"));

    }
}
