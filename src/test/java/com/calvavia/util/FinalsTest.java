/*
 * Checks Finals.initDomain and the card URLs built from it. The static values the test changes are
 * copied into fields when the test instance is made and put back in restore.
 */
package com.calvavia.util;

import com.calvavia.dto.CustDto;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FinalsTest {
    private final String server = Finals.SERVER_URL, card = Finals.CARD_SERVER, phone = CustDto.phonenum;
    /**
     * stores is the list size before the test and marks where anything added afterwards begins.
     */
    private final int port = Finals.SERVER_PORT, stores = Finals.notUseStoreNameArray.size();

    @After
    public void restore() {
        Finals.SERVER_URL = server;
        Finals.CARD_SERVER = card;
        Finals.SERVER_PORT = port;
        CustDto.phonenum = phone;
        CustDto.custID = "";
        while (Finals.notUseStoreNameArray.size() > stores) Finals.notUseStoreNameArray.remove(stores);
    }

    /** Job 31: initDomain sets the deployment (port from RID); card URLs carry the phone shifted into letters. */
    @Test
    public void domainAndCardUrls() {
        Finals.initDomain();
        assertEquals(11014, Finals.SERVER_PORT);
        assertEquals("jeongeup", Finals.DB);
        Finals.CARD_SERVER = "http://card.example/";
        CustDto.phonenum = "01012345678";
        CustDto.custID = "1001";
        // The phone is written one letter per digit, with 0 becoming a, 1 becoming b and so on up
        // to 8 becoming i, so 01012345678 gives ababcdefghi.
        String q = "rid=11&proc=%s&n=ababcdefghi&custID=1001";
        assertEquals("http://card.example/autoCard.jsp?" + String.format(q, "mreg"), Finals.CARD_REG_URL());
        assertEquals("http://card.example/autoGet.do?" + String.format(q, "sreg"), Finals.CARD_CHECK_URL());
        assertEquals("http://card.example/autoGet.do?" + String.format(q, "dreg") + "&cardID=7", Finals.CARD_REMOVE("7"));
        CustDto.phonenum = null;
        // A null phone yields an empty n rather than a failure.
        assertEquals("http://card.example/autoGet.do?rid=11&proc=sreg&n=&custID=1001", Finals.CARD_CHECK_URL());
    }
}
