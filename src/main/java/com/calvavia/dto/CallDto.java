/*
 * Serializable record for one call: a status byte, four timestamps in seconds, start and current
 * coordinates, identifiers, start and end address parts, and driver details. The constructor and
 * clear set the same defaults, and clear also releases the bitmap. getDateStr turns one chosen
 * timestamp into display text. The setters for car info, cancel reason, angle, speed, the en/sn/ed
 * coordinates, si names and did accept a value and discard it.
 */
package com.calvavia.dto;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.Calendar;

public class CallDto implements Serializable {
    //상태
    private byte res = -1;

    // 접수시간
    private int regdate = 0;
    // 배차시간
    private int setdate = 0;
    // 출발시간
    private int rundate = 0;
    // 완료시간
    private int donedate = 0;

    // 출발지 좌표
    private double sdx = 0;
    private double sdy = 0;

    // 현위치 좌표
    private double cdx = 0;
    private double cdy = 0;

    // 콜아이디
    private String cid = "";
    // 그룹 아이디
    private String gid = "";

    // 출발지 구
    private String startgu = "";
    // 출발지 동
    private String startdong = "";
    // 출발지 상세
    private String startdetails = "";
    // 출발지 명칭
    private String startname = "";

    // 종료지 구
    private String endgu = "";
    // 종료지 동
    private String enddong = "";
    // 종료지 상세
    private String enddetails = "";
    // 종료지 명칭
    private String endname = "";


    // 기사(성명)
    private String dname = "";
    // 차량번호
    private String carnum = "";
    // 전화번호
    private String dpnum = "";

    /**
     * When one is held, clear recycles it and drops the reference.
     */
    private Bitmap bitmap = null;

    /**
     * Repeats the field initializers, so a new instance and a cleared one share the same defaults;
     * gid is set by neither.
     */
    public CallDto() {
        res = -1; // 결과
        carnum = ""; //차량번호
        cid = ""; //콜아이디
        startgu = ""; //출발지 구
        startdong = "";//출발지 동
        startdetails = "";//출발지 상세
        startname = "";//출발지 명칭
        endgu = ""; //종료지 구
        enddong = ""; //종료지 동
        enddetails = ""; //종료지 상세
        endname = "";//종료지 명칭
        sdx = 0;//출발지 x좌표
        sdy = 0;//출발지 y좌표
        cdx = 0;//현재 x좌표
        cdy = 0;//현재 y좌표


        regdate = 0; //접수시간
        setdate = 0; //배차시간
        rundate = 0; //출발시간
        donedate = 0;//완료시간
        dname = ""; // 기사성명
        dpnum = ""; // 전화번호
    }

    public byte getRes() {
        return res;
    }

    public void setRes(byte res) {
        this.res = res;
    }

    /**
     * This setter and those that follow it, up to setDid, store nothing, so the values they
     * receive cannot be read back.
     */
    public void setCarinfo(String str) {}

    public void setCancelreason(String str) {}

    public void setAngle(double v) {}

    public void setSpeed(double v) {}

    public void setEnx(int v) {}

    public void setEny(int v) {}

    public void setSnx(int v) {}

    public void setSny(int v) {}

    public void setEdx(double v) {}

    public void setEdy(double v) {}

    public void setStartsi(String str) {}

    public void setEndsi(String str) {}

    public void setDid(int v) {}

    public void setRegdate(int v) {
        this.regdate = v;
    }

    public void setSetdate(int v){
        this.setdate = v;
    }

    public int getRundate() {
        return rundate;
    }

    public void setRundate(int v) {
        this.rundate = v;
    }

    public void setDonedate(int v) {
        this.donedate = v;
    }

    public double getSdx() {
        return sdx;
    }

    public void setSdx(double v) {
        this.sdx = v;
    }

    public double getSdy() {
        return sdy;
    }

    public void setSdy(double v) {
        this.sdy = v;
    }

    public double getCdx() {
        return cdx;
    }

    public void setCdx(double v) {
        this.cdx = v;
    }

    public double getCdy() {
        return cdy;
    }

    public void setCdy(double v) {
        this.cdy = v;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String str) {
        this.cid = str;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String str) {
        this.gid = str;
    }

    public String getStartgu() {
        return startgu;
    }

    public void setStartgu(String str) {
        this.startgu = str;
    }

    public String getStartdong() {
        return startdong;
    }

    public void setStartdong(String str) {
        this.startdong = str;
    }

    public String getStartdetails() {
        return startdetails;
    }

    public void setStartdetails(String str) {
        this.startdetails = str;
    }

    public String getStartname() {
        return startname;
    }

    public void setStartname(String str) {
        this.startname = str;
    }

    public String getEndgu() {
        return endgu;
    }

    public void setEndgu(String str) {
        this.endgu = str;
    }

    public String getEnddong() {
        return enddong;
    }

    public void setEnddong(String str) {
        this.enddong = str;
    }

    public String getEnddetails() {
        return enddetails;
    }

    public void setEnddetails(String str) {
        this.enddetails = str;
    }

    public String getEndname() {
        return endname;
    }

    public void setEndname(String str) {
        this.endname = str;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String str) {
        this.dname = str;
    }

    public String getCarnum() {
        return carnum;
    }

    public void setCarnum(String str) {
        this.carnum = str;
    }

    public String getDpnum() {
        return dpnum;
    }

    public void setDpnum(String str) {
        this.dpnum = str;
    }

    /**
     * recycle frees the bitmap's pixel memory, so no other holder of that Bitmap may draw it after
     * clear.
     */
    public void clear() {
        res = -1;
        carnum = "";
        cid = "";
        startgu = "";
        startdong = "";
        startdetails = "";
        startname = "";
        endgu = "";
        enddong = "";
        enddetails = "";
        endname = "";
        sdx = 0.0;
        sdy = 0.0;
        cdx = 0.0;
        cdy = 0.0;

        regdate = 0;
        setdate = 0;
        rundate = 0;
        donedate = 0;
        dname = "";
        dpnum = "";

        if(bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Mode 0 formats regdate as month, day and time. Modes 1 and 2 use setdate and rundate, and
     * any other mode uses donedate, each shown only as hours and minutes. Calendar.getInstance
     * uses the device's default time zone.
     */
    public String getDateStr(byte mode) {
        String dstr = "";

        Calendar c = Calendar.getInstance();

        if(mode == 0) {
            // Mode 0 formats even when regdate is 0, giving the epoch in local time. The 1000L
            // factor makes the multiply long, because an int product overflows for any value above
            // about 2.1 million seconds.
            c.setTimeInMillis(regdate * 1000L);
            dstr = String.format("%02d월 %02d일 %02d:%02d",  c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        } else if(mode == 1) {
            // A zero or negative timestamp leaves the result as the empty string. For example,
            // setdate 3600 in a UTC zone gives "01:00".
            if(setdate > 0) {
                c.setTimeInMillis(setdate * 1000L);
                dstr = String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
            }
        } else if(mode == 2) {
            if(rundate > 0) {
                c.setTimeInMillis(rundate * 1000L);
                dstr = String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
            }
        } else {
            if(donedate > 0) {
                c.setTimeInMillis(donedate * 1000L);
                dstr = String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
            }
        }

        return dstr;
    }
}
