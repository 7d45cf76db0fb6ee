/*
 * Checks Funcs helpers that scale a height to the screen width, strip marks from fare and time
 * text, shorten province names and empty a list chosen by mode. The Vars lists are static, so
 * @After clears them.
 */
package com.calvavia.util;

import com.calvavia.dto.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FuncsTest {
    @After
    public void clear() {
        Vars.locaList.clear();
        Vars.callHistoryList.clear();
    }

    /** Job 31: heights scale to the screen width, fares lose their marks, provinces shorten. */
    @Test
    public void sizesAndTexts() {
        assertEquals(150, Funcs.getItemHeight(150, 1080, 1080));
        // The height scales by the third argument over the second: 200 × 540 / 1080 = 100.
        assertEquals(100, Funcs.getItemHeight(200, 1080, 540));
        // A zero second argument gives 0 rather than a division error.
        assertEquals(0, Funcs.getItemHeight(200, 0, 540));
        assertEquals("12000", Funcs.onlyStr("12,000 원"));
        assertEquals("1030", Funcs.onlyStr("10:30"));
        assertEquals("2.5km", Funcs.onlyStr("2.5 km/-"));
        assertEquals("전북", Funcs.getShortSi("전라북도"));
        assertEquals("서울", Funcs.getShortSi("서울특별시"));
        // A name getShortSi does not know, and null, both give an empty string.
        assertEquals("", Funcs.getShortSi("x"));
        assertEquals("", Funcs.getShortSi(null));
    }

    /** Mode 24 empties the place list and clears its entries, 95 the call list; other modes touch nothing. */
    @Test
    public void deleteListItemEmptiesTheChosenList() {
        AddrDto a = new AddrDto();
        a.setPois("정읍역");
        Vars.locaList.add(a);
        Vars.callHistoryList.add(new CallDto());
        // Mode 1 leaves both lists as they are.
        Funcs.deleteListItem((byte) 1);
        assertEquals(1, Vars.locaList.size());
        Funcs.deleteListItem((byte) 24);
        assertTrue(Vars.locaList.isEmpty());
        // Mode 24 also blanks the removed entry's pois and leaves the call list alone.
        assertEquals("", a.getPois());
        assertEquals(1, Vars.callHistoryList.size());
        Funcs.deleteListItem((byte) 95);
        assertTrue(Vars.callHistoryList.isEmpty());
    }
}
