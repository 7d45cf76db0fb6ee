/*
 * Applies a cancel to the newest call-history entry when the cancel's cid matches that entry's
 * gid. An entry in state 1 (accepted, not yet running) is reset to empty values and state 0, and
 * window 92 is shown. Any other state is closed as state 4 with the done time and a no-vehicle
 * reason, and window 23 is shown.
 */
package com.calvavia.treater;

import com.calvavia.util.MainFuncs;
import com.calvavia.util.Vars;

import java.util.HashMap;

import timber.log.Timber;

/**
 * 호출을 취소하는 클래스
 */
public class CancelTreater extends Thread {

    private HashMap<String, Object> map = new HashMap<String, Object>();

    // ====================================
    public CancelTreater(HashMap<String, Object> data) {
        // The payload is copied and the caller's map emptied, so this thread works on its own
        // copy.
        map.putAll(data);
        data.clear();
    }

    // ============================================
    public void run() {
        Vars.isWaiting = false;
        String cid = map.get("cid").toString();

        Timber.e("CANCEL ID :: " + cid + " // CALLID :: " + Vars.callHistoryList.get(0).getCid());
        // A cancel that arrives while the state is still 0 (gid set by insertCall, no car assigned
        // yet) matches here and takes the else branch.
        if (Vars.callHistoryList.get(0).getGid().equals(cid)) {

            if (Vars.callHistoryList.get(0).getRes() == 1) {

                Vars.callHistoryList.get(0).setCid("");
                Vars.callHistoryList.get(0).setGid("");
                Vars.callHistoryList.get(0).setDname("");
                Vars.callHistoryList.get(0).setDpnum("");
                Vars.callHistoryList.get(0).setCarinfo("");
                Vars.callHistoryList.get(0).setCarnum("");
                Vars.callHistoryList.get(0).setDid(0);
                Vars.callHistoryList.get(0).setRes((byte) 0);
                Vars.callHistoryList.get(0).setSetdate(0);

                ((MainFuncs) Vars.mContext).showWins((byte) 92);
                Timber.e("1번 캔슬지역입니다.");

            } else {
                Vars.callHistoryList.get(0).setRes((byte) 4);
                // Plain truncation to seconds here, where the other treaters round with + 0.5.
                Vars.callHistoryList.get(0).setDonedate((int) (System.currentTimeMillis() / 1000));
                Vars.callHistoryList.get(0).setCancelreason("차량없음");
                ((MainFuncs) Vars.mContext).showWins((byte) 23);
                Timber.e("2번 캔슬지역입니다.");
            }
        }
    }
}
