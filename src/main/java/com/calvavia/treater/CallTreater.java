/*
 * Fills the newest call-history entry with the accepted call carried by a call packet: car and
 * driver details, the car's coordinates and state 1. It then shows window 22 and posts code 76 so
 * that CoreServices plays the alert. Text values arrive URL-encoded and are decoded as UTF-8
 * before use.
 */
package com.calvavia.treater;

import android.util.Log;

import com.calvavia.util.MainFuncs;
import com.calvavia.util.Vars;

import java.net.URLDecoder;
import java.util.HashMap;

import timber.log.Timber;

/**
 * 고객호출후 전차연락에 대한 분석처리
 */
public class CallTreater extends Thread {

    private HashMap<String, Object> extras = null;

    // ======================================================================
    public CallTreater(HashMap<String, Object> extras) {
        this.extras = extras;

    }

    // //////////////////////////////////////
    // 접수됨.
    public void run() {
        // Cleared before anything else, so the waiting flag set by insertCall drops even if a
        // field below fails.
        Vars.isWaiting = false;
        try {
            Timber.e("CALL TREATER START");

            Vars.callHistoryList.get(0).setRes((byte) 1);
            // Seconds are rounded to the nearest whole: 2,500 ms gives 2.5 + 0.5 = 3.0, stored as
            // 3.
            Vars.callHistoryList.get(0).setSetdate((int) (System.currentTimeMillis() / 1000. + 0.5));
            Vars.callHistoryList.get(0).setCid(
                    URLDecoder.decode(extras.get("cid").toString(), "UTF-8"));
            // gid is set to the same decoded cid, which is the id CancelTreater matches cancels
            // against.
            Vars.callHistoryList.get(0).setGid(Vars.callHistoryList.get(0).getCid());
            Vars.callHistoryList.get(0).setCarnum(
                    URLDecoder.decode(extras.get("carnum").toString(), "UTF-8"));
            Vars.callHistoryList.get(0).setCarinfo(
                    URLDecoder.decode(extras.get("carinfo").toString(), "UTF-8"));
            Vars.callHistoryList.get(0).setDname(
                    URLDecoder.decode(extras.get("drivername").toString(), "UTF-8"));
            Vars.callHistoryList.get(0).setDpnum(
                    URLDecoder.decode(extras.get("driverphonenum").toString(), "UTF-8"));
            // did is parsed without URL decoding. A missing key or non-number anywhere here
            // throws, the fields after it keep their old values, and the error is logged below.
            Vars.callHistoryList.get(0).setDid(Integer.parseInt(extras.get("did").toString()));
            Vars.callHistoryList.get(0).setCdx(Double
                    .parseDouble((URLDecoder.decode(extras.get("x").toString(), "UTF-8"))));
            Vars.callHistoryList.get(0).setCdy(Double
                    .parseDouble((URLDecoder.decode(extras.get("y").toString(), "UTF-8"))));

            ((MainFuncs) Vars.mContext).showWins((byte) 22);
            Vars.coreHandler.obtainMessage(76, 0, 0).sendToTarget();
        } catch (Exception e) {
            Timber.e(Log.getStackTraceString(e));
        }

    }

}
