package com.calvavia.dto;

import org.junit.*;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

public class CallDtoTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restore() { TimeZone.setDefault(zone); }

    /** Job 31: the call time with its date, the others as times; dispatch and end stay blank until set. */
    @Test
    public void dateStrings() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        CallDto c = new CallDto();
        c.setRegdate(1700000000); // 2023-11-15 07:13:20 KST
        assertEquals("11월 15일 07:13", c.getDateStr((byte) 0));
        assertEquals("", c.getDateStr((byte) 1));
        assertEquals("", c.getDateStr((byte) 3));
        c.setSetdate(1700000000 + 5 * 60);
        c.setRundate(1700000000 + 12 * 60);
        c.setDonedate(1700000000 + 47 * 60);
        assertEquals("07:18 07:25 08:00", c.getDateStr((byte) 1) + " " + c.getDateStr((byte) 2) + " " + c.getDateStr((byte) 3));
    }
}
