/*
 * Drains received datagrams from the shared Vars.udpRecList on one long-running thread, decodes
 * each as UTF-8 JSON into a map and dispatches on its "cmd" value. Most commands hand their "res"
 * payload to a new daemon treater thread (login, accepted call, cancel, car state, car search), so
 * this loop goes straight back to polling. Only insertCall is applied inline: the returned call id
 * is stored as the gid of the newest call-history entry. Several branches read
 * Vars.callHistoryList.get(0), the same entry the treaters update, so insertCall and cancel
 * packets that arrive while that list is empty end in the outer catch and are dropped.
 */
package com.calvavia.handler;

import android.util.Log;

import com.calvavia.treater.CallTreater;
import com.calvavia.treater.CancelTreater;
import com.calvavia.treater.CarStateTreater;
import com.calvavia.treater.LogInTreater;
import com.calvavia.treater.SearchCarsTreater;
import com.calvavia.util.Vars;

import java.net.DatagramPacket;
import java.util.HashMap;
import java.util.List;

/**
 * 서버에서 받은데이터를 가지고 분석하는 클래스
 *
 */
public class UdpDataHandler extends Thread {

    private final String TAG = UdpDataHandler.class.getSimpleName();
    /**
     * Loop condition for run; the constructor sets it, so the thread polls from its first pass.
     */
    private boolean isKeep = false; // 작동중인지 여부

    // ================================================
    public UdpDataHandler() {
        Log.e(TAG, "RECEIVE DATA HANLDER START =====================");
        isKeep = true;
    }

    // ================================================
    @Override
    public void run() {
        HashMap<String, Object> map = null;
        String cmd = null;
        List<HashMap<String, Object>> list = null;

        while (isKeep) {
            try {
                // //////////////////////////////////////////
                if (Vars.udpRecList.size() <= 0) {
                    // With an empty queue the thread wakes every 50 ms instead of blocking, so a
                    // queued packet waits at most about that long before it is parsed.
                    Thread.sleep(50);
                    continue;
                }

                // //////////////////////////////////////////
                // 들어온 데이터를 파싱한다.
                DatagramPacket packet = Vars.udpRecList.remove(0);
                // Only the first getLength() bytes are decoded; the rest of the receiver's
                // 61440-byte buffer is unused space.
                String data = new String(packet.getData(), 0,
                        packet.getLength(), "UTF-8");
                map = null;
                Log.e("RDH", "REC DATA :: " + data);
                // ////////////////////////////////////////////////
                try {
                    // A packet that is not valid JSON leaves map null after this catch logs it;
                    // map.get below then throws and the outer catch logs again. The packet is
                    // dropped and the loop carries on, and a packet without a cmd key ends the
                    // same way.
                    map = (HashMap<String, Object>) Vars.mapper.readValue(data,
                            HashMap.class);
                } catch (Exception e) {
                    String errStr = Log.getStackTraceString(e);
                    Log.e("UDH", errStr);
                }

                // ////////////////////////////
                cmd = map.get("cmd").toString();
                if (cmd.equals("insertCall")) {
                    // -----------------------------------
                    Vars.isWaiting = true;
                    list = (List<HashMap<String, Object>>) map.get("res");
                    // Only the first element of res is read; its cid becomes the gid that
                    // CancelTreater later compares incoming cancel ids against.
                    map = list.get(0);
                    Vars.callHistoryList.get(0).setGid(map.get("cid").toString());
                } else if (cmd.equals("logIn")) { // 로그인
                    list = (List<HashMap<String, Object>>) map.get("res");

                    List<HashMap<String, Object>> tmpList = (List<HashMap<String, Object>>) map.get("area");

                    // An absent or empty res list becomes a map whose agree value is 0, so
                    // LogInTreater always gets a non-null map; the area list is passed as it is
                    // and may be null.
                    map = list == null || list.isEmpty() ? null : list.get(0);

                    if (map == null) {
                        map = new HashMap<String, Object>();
                        map.put("agree", 0);
                    }


                    Thread theTreater = new LogInTreater(map, tmpList);
                    theTreater.setDaemon(true);
                    theTreater.start();
                } else if (cmd.equals("call")) { // 고객호출
                    map = (HashMap<String, Object>) map.get("res");
                    Log.e("CALL", "RES 0 :: " + map.toString());
                    Log.e("CALL", "RES 0 :: " + Vars.callHistoryList.toString());
                    // With no call history there is nothing to compare against, so the call goes
                    // straight to CallTreater, and the continue skips the duplicate check below.
                    if (Vars.callHistoryList.size() == 0) {
                        Log.e("CALL", "RES 1");
                        Thread theTreater = new CallTreater(map);
                        theTreater.setDaemon(true);
                        theTreater.start();
                        continue;
                    }

                    Log.e("CALL", "RES 2");
                    String cid = map.get("cid").toString();
                    // A call packet whose cid equals the newest entry's cid has already been
                    // handled and is ignored, so a repeated notification neither refills the entry
                    // nor replays the alert.
                    if (!cid.equals(Vars.callHistoryList.get(0).getCid())) {
                        Log.e("CALL", "RES 3");
                        Thread theTreater = new CallTreater(map);
                        theTreater.setDaemon(true);
                        theTreater.start();
                    }
                } else if (cmd.equals("cancel")) { // 호출취소
                    // Res 4 is the state CancelTreater writes when it closes a call, so cancels
                    // are only passed on while the newest entry is below that state.
                    if (Vars.callHistoryList.get(0).getRes() < 4) {
                        Thread theTreater = new CancelTreater(
                               (HashMap<String, Object>) map.get("res"));
                        theTreater.setDaemon(true);
                        theTreater.start();
                    }
                } else if (cmd.equals("carstate")) { // 차량운행상태
                    Thread theTreater = new CarStateTreater(
                            (HashMap<String, Object>) map.get("res"));
                    theTreater.setDaemon(true);
                    theTreater.start();
                } else if (cmd.equals("searchCars")) {// 차량검색
                    Thread theTreater = new SearchCarsTreater(
                            (List<Object>) map.get("res"));
                    theTreater.setDaemon(true);
                    theTreater.start();
                }
                // ----------------------------------------------------------

            } catch (Exception e) {
                try {
                    String errStr = Log.getStackTraceString(e);
                    Log.e("WS", errStr);
                } catch (Exception e1) {
                }
            }
        }// while 문 끝
        Log.e(TAG, "UDP DATA HANLDER STOPPED =====================");
    }// run()의 끝


}
