/*
 * Splits a space-separated address into administrative parts by the last character of each token
 * and writes them into the static start or destination fields of CustDto, chosen by Vars.isStart.
 * It then tells Mains which set changed, with code 1 or 2. Tokens go into seven slots: the first
 * token, then tokens ending in 시/군, 구, 동/면/읍, 리 or 산, and everything else. Slots 4 and 5 are
 * joined into the detail text, and slot 6 becomes the place field.
 */
package com.calvavia.treater;

import com.calvavia.dto.CustDto;
import com.calvavia.ui.Mains;
import com.calvavia.util.Vars;

import timber.log.Timber;

public class AddressTreater extends Thread {
    String address = "";
    Mains parent = null;

    //======================================================//
    public AddressTreater(Mains parent, String address) {
        this.parent = parent;
        this.address = address;
    }

    //=============================================//
    @Override
    public void run() {
        // An empty address gives one empty token, so only ori[0] is set; the detail then ends as
        // an empty string and the place as empty.
        String[] ss = address.split(" ");
        String[] ori = new String[7];
        ori[0] = ss[0];
        for (int i = 1; i < ss.length; i++) {
            // A later token with the same ending overwrites the earlier one in its slot. Example:
            // for "중앙로 5", "중앙로" goes to ori[6], then "5" is appended because ori[6] ends with the
            // previous token, giving "중앙로 5".
            if (ss[i].endsWith("시") || ss[i].endsWith("군"))
                ori[1] = ss[i];
            else if (ss[i].endsWith("구"))
                ori[2] = ss[i];
            else if (ss[i].endsWith("동") || ss[i].endsWith("면") || ss[i].endsWith("읍"))
                ori[3] = ss[i];
            else if (ss[i].endsWith("리"))
                ori[4] = ss[i];
            else if (ss[i].endsWith("산"))
                ori[5] = ss[i];
            else // a road name and its number stay together: the previous token was one of these when ori[6] ends with it
                ori[6] = ori[6] != null && ori[6].endsWith(ss[i - 1]) ? ori[6] + " " + ss[i] : ss[i];

        }

        if (Vars.isStart) {
            CustDto.tsi = ori[1];
            CustDto.tgu = ori[2];
            CustDto.tdong = ori[3];
            CustDto.tdetail = "";

            // Worked example with a 리 token and a trailing 12: i=4 adds the 리 token plus a space,
            // i=5 is null, and i=6 cuts that last space and stores 12 as tpoi. With no 리 or 산
            // token the detail is still empty at i=6, its length is 0, and tdetail becomes null.
            for (int i = 4; i < ori.length; i++) {
                if (ori[i] == null)
                    continue;
                if (i < 6)
                    CustDto.tdetail += ori[i];


                Timber.e(ori[i] + " // " + i);

                if (i == 6) {
                    if (CustDto.tdetail.length() > 1)
                        CustDto.tdetail = CustDto.tdetail.substring(0, CustDto.tdetail.length() - 1);
                    else
                        CustDto.tdetail = null;
                    CustDto.tpoi = ori[i];
                } else
                    CustDto.tdetail += " ";

            }
            if (ori[6] == null) { // no trailing place: no old one kept, no trailing space
                CustDto.tdetail = CustDto.tdetail.trim();
                CustDto.tpoi = "";
            }
            // Code 1 tells Mains that the start fields were filled; the destination branch below
            // uses code 2.
            parent.setAddress((byte) 1);
        } else {
            // Same steps as the start branch, written into the e-prefixed fields.
            CustDto.esi = ori[1];
            CustDto.egu = ori[2];
            CustDto.edong = ori[3];
            CustDto.edetail = "";
            for (int i = 4; i < ori.length; i++) {
                if (ori[i] == null)
                    continue;
                if (i < 6)
                    CustDto.edetail += ori[i];
                if (i == 6) {
                    if (CustDto.edetail.length() > 1)
                        CustDto.edetail = CustDto.edetail.substring(0, CustDto.edetail.length() - 1);
                    else
                        CustDto.edetail = null;
                    CustDto.epoi = ori[i];
                    break;
                } else
                    CustDto.edetail += " ";

            }
            if (ori[6] == null) {
                CustDto.edetail = CustDto.edetail.trim();
                CustDto.epoi = "";
            }
            parent.setAddress((byte) 2);
        }
    }
}
