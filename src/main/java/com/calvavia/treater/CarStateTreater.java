/*
 * Applies a car-state packet to the newest call-history entry: it updates the car's position,
 * speed and angle, then moves the call on by state code. Code 28 turns an accepted call (1) into
 * running (2), 29 marks it done (3), and 99 shows the GPS error window. Packets that arrive while
 * the entry's cid is empty, as after a cancel reset, change nothing.
 */
package com.calvavia.treater;

import android.util.Log;

import com.calvavia.util.MainFuncs;
import com.calvavia.util.Vars;

import java.net.URLDecoder;
import java.util.HashMap;

import timber.log.Timber;

/**
 * 차량 상태를 분석하는 클래스
 */
public class CarStateTreater extends Thread {

    private HashMap<String, Object> extras = new HashMap<>();

    // ===============================================
    public CarStateTreater(HashMap<String, Object> map) {
        extras.putAll(map);
        // Copying then clearing leaves the parsed map from UdpDataHandler empty once this thread
        // holds its contents.
        map.clear();
    }

    // ===================================================================
    public void run() {

        try {
            // The state must fit in a byte; a missing value or one outside -128 to 127 throws, is
            // logged by the catch, and nothing is updated.
            byte cmd = Byte.parseByte(URLDecoder.decode(extras.get("state").toString(), "UTF-8"));

            Timber.e("STATE :: " + cmd + " // CID :: " + Vars.callHistoryList.get(0).getCid() + " // " + Vars.callHistoryList.get(0).getDname());

            // This check comes before the 99 branch, so the GPS error window is shown only while a
            // call is active.
            if (Vars.callHistoryList.get(0).getCid().equals("")) {
                return;
            }

            Vars.callHistoryList.get(0).setCdx(Double.parseDouble(URLDecoder.decode(extras.get("x").toString(), "UTF-8")));
            Vars.callHistoryList.get(0).setCdy(Double.parseDouble(URLDecoder.decode(extras.get("y").toString(), "UTF-8")));
            Vars.callHistoryList.get(0).setSpeed(Double.parseDouble(URLDecoder.decode(extras.get("s").toString(), "UTF-8")));
            Vars.callHistoryList.get(0).setAngle(Double.parseDouble(URLDecoder.decode(extras.get("a").toString(), "UTF-8")));

            Timber.e("CDX :: " + Vars.callHistoryList.get(0).getCdx() + " // " + "CDY :: " + Vars.callHistoryList.get(0).getCdy());


            if (cmd == 28) {

                // Only an accepted call can start running; a repeated 28 once the state is 2 only
                // updates the position above.
                if (Vars.callHistoryList.get(0).getRes() == 1) {

                    Vars.callHistoryList.get(0).setRundate((int) (System.currentTimeMillis() / 1000. + 0.5));
                    Vars.callHistoryList.get(0).setRes((byte) 2);
                    ((MainFuncs) Vars.mContext).showWins((byte) 28);

                }
            } else if (cmd == 29) {
                // Code 29 applies in any state, with the done time rounded to whole seconds.
                Vars.callHistoryList.get(0).setRes((byte) 3);
                Vars.callHistoryList.get(0).setDonedate((int) (System.currentTimeMillis() / 1000. + 0.5));
                ((MainFuncs) Vars.mContext).showWins((byte) 29);
            } else if (cmd == 99) { // GPS오류
                if (null != Vars.mContext)
                    ((MainFuncs) Vars.mContext).showWins((byte) 97);
            }
        } catch (Exception e) {
            Timber.e(Log.getStackTraceString(e));
        }

    } // - run() -//

}
