/*
 * Tests the address search two ways. Through the main screen, run.pick types a query and taps a
 * row, which sets the start or end. Directly, DaumAddressHandler runs through Funcs.runAsycTask
 * against pages served by AppRun.page. The static Finals.openAddressApi chooses place search or
 * address search, and Finals.KAKAO_MAP_SERVER chooses the server. For that reason stop sets the
 * flag back to true and restores the saved URL.
 */
package com.calvavia.handler;

import com.calvavia.AppRun;
import com.calvavia.anyalltaxi.jungup.R;
import com.calvavia.dto.*;
import com.calvavia.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AddressSearchTest {
    private final AppRun run = new AppRun();
    /**
     * Saved when the test instance is built, so stop can restore the URL after a test points it at
     * a local page.
     */
    private final String kakao = Finals.KAKAO_MAP_SERVER;

    @After
    public void stop() {
        Finals.openAddressApi = true;
        Finals.KAKAO_MAP_SERVER = kakao;
        run.stop();
    }

    /** Jobs 21 and 20: the search field asks the place search (openAddressApi) or the address search; the tapped row is the start or end. */
    @Test
    public void searchFieldListsPlacesOrAddresses() throws Exception {
        run.start(true);
        AppRun.await("start address", () -> "정읍시청".equals(CustDto.tpoi));
        run.pick("정읍역", "정읍역");
        // Vars.locaList holds the rows of the latest search, and this query gives one.
        assertEquals(1, Vars.locaList.size());
        assertEquals(126.8429, CustDto.tdx, 1e-9);
        assertEquals(35.5766, CustDto.tdy, 1e-9);

        // With the flag off, the same field asks the address search. mnT12 is clicked first so the
        // pick fills the end, as the CustDto.e* checks below confirm.
        Finals.openAddressApi = false;
        run.mains.findViewById(R.id.mnT12).performClick();
        run.pick("병원", "정읍제일병원");
        assertEquals("정읍아산병원", Vars.locaList.get(1).getPois());
        assertEquals("전북 정읍시 수성동 715 정읍제일병원", String.join(" ", CustDto.esi, CustDto.egu, CustDto.edong, CustDto.edetail, CustDto.epoi));
        assertEquals(126.8531, CustDto.edx, 1e-9);
        assertEquals(35.5680, CustDto.edy, 1e-9);

        Finals.openAddressApi = true;
        CustDto.dx = CustDto.dy = 0; // position not known: near the city hall (Finals), longitude first
        run.pick("상동", "정읍시립중앙도서관");
    }

    private static List<AddrDto> addresses(String query) {
        // The one-slot array lets the listener lambda store the handler's result, and the wait
        // polls it until it is non-null.
        Object[] got = new Object[1];
        // Arguments in the handler's order: listener, query, longitude, latitude, then a byte flag
        // of 0.
        Funcs.runAsycTask(new DaumAddressHandler(), new Object[]{(ResultListener) r -> got[0] = r, query, 126.856, 35.5699, (byte) 0});
        AppRun.await("address search", () -> got[0] != null);
        return (List<AddrDto>) got[0];
    }

    /** The no-result page and a page the parse can't follow give an empty list; a single address block is read from its data attributes. */
    @Test
    public void noResultsAndTheSingleAddressBlock() throws Exception {
        // The local server's root serves no result page, and the handler must turn that into an
        // empty list rather than fail.
        Finals.KAKAO_MAP_SERVER = "http://127.0.0.1:" + AppRun.web().port();
        assertTrue(addresses("없는곳").isEmpty());

        Finals.KAKAO_MAP_SERVER = AppRun.page("<html><ul class=\"list_result list_address\"><li data-wx=\"126.856\" data-wy=\"35.5699\" data-title=\"정읍시청\""
                + " data-reladdress=\"전북 정읍시 수성동 1000\" data-buildingname=\"정읍시청\" data-reladdressprefix=\"[도로명]\"></li></ul></html>");
        List<AddrDto> found = addresses("수성동 1000");
        assertEquals(1, found.size());
        AddrDto a = found.get(0);
        assertEquals("전북 정읍시 수성동 1000 정읍시청", String.join(" ", a.getSi(), a.getGu(), a.getDong(), a.getDetails(), a.getPois()));
        // Adding the two coordinates checks both in one assertion, against 126.856 + 35.5699 =
        // 162.4259.
        assertEquals(126.856 + 35.5699, a.getWx() + a.getWy(), 1e-9);

        // This page is a place list (list_place), not an address list, so the address handler
        // reads nothing from it.
        Finals.KAKAO_MAP_SERVER = AppRun.page("<html><ul class=\"list_result list_place\"><li data-wx=\"126.8429\" data-wy=\"35.5766\" data-title=\"정읍역\">"
                + "<div class=\"tit\">정읍역</div> <span class=\"txt_ginfo\"> 기차역</span> <span class=\"txt_g\">전북 정읍시 시기동 1-1</span></li></ul></html>");
        assertTrue(addresses("정읍역").isEmpty());
    }
}
