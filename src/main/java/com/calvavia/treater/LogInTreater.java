/*
 * Takes one login response and, on a worker thread, updates shared app state and picks which
 * window the main screen shows. The constructor runs on the caller's thread: it moves the response
 * into a private map and replaces Vars.areaDataList with the supplied area list. When a debug flag
 * is set, it first swaps that list for built-in JSON. run() then reads the private map to set
 * CustDto fields. It stops at a consent window when consent is missing. Otherwise, if the response
 * reports a call, it builds a CallDto, adds it to the call history and opens a window based on the
 * history's first entry.
 */
package com.calvavia.treater;

import android.util.Log;

import com.calvavia.KRUtil;
import com.calvavia.area.PolygonUtil;
import com.calvavia.dto.CallDto;
import com.calvavia.dto.CustDto;
import com.calvavia.util.Finals;
import com.calvavia.util.MainFuncs;
import com.calvavia.util.Vars;
import com.obletra.appassist.Util.JUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Does nothing on its own thread until start() is called; all the parsing and window requests in
 * run() happen off the caller's thread.
 */
public class LogInTreater extends Thread {
    /**
     * Private copy of the login response; it is filled once in the constructor and only read
     * afterwards by run().
     */
    private HashMap<String, Object> obj = new HashMap<>();

    /**
     * The caller's resData is emptied after its entries are copied, so from here on only obj holds
     * the response data. The areaMap entries end up in Vars.areaDataList, and the passed list
     * itself is cleared.
     */
    public LogInTreater(HashMap<String, Object> resData, List<HashMap<String, Object>> areaMap) {

        obj.putAll(resData);
        resData.clear();

        // With the dummy flag on, the areaMap argument is replaced by the "area" array parsed from
        // the built-in JSON. Only that array is used; the "res" and "cmd" parts of the string are
        // ignored.
        if(Finals.WAITING_DUMMY_DATA) {
            try {
                String rawData = "{\"area\":[{\"wid\":4,\"px\":\"128.353684210145\",\"py\":\"36.1224990779042\",\"seq\":1},{\"wid\":4,\"px\":\"128.351174399381\",\"py\":\"36.1236808973881\",\"seq\":2},{\"wid\":4,\"px\":\"128.344897881504\",\"py\":\"36.1263194819973\",\"seq\":3},{\"wid\":4,\"px\":\"128.342209077051\",\"py\":\"36.1278442591882\",\"seq\":4},{\"wid\":4,\"px\":\"128.33897431094\",\"py\":\"36.1297279855234\",\"seq\":5},{\"wid\":4,\"px\":\"128.337002571346\",\"py\":\"36.1266532990225\",\"seq\":6},{\"wid\":4,\"px\":\"128.340326318524\",\"py\":\"36.1251655292727\",\"seq\":7},{\"wid\":4,\"px\":\"128.343293097745\",\"py\":\"36.1236627546736\",\"seq\":8},{\"wid\":4,\"px\":\"128.350734492304\",\"py\":\"36.1217471092264\",\"seq\":9},{\"wid\":4,\"px\":\"128.354237215186\",\"py\":\"36.1205643080912\",\"seq\":10},{\"wid\":4,\"px\":\"128.35500611518\",\"py\":\"36.1217081921351\",\"seq\":11},{\"wid\":6,\"px\":\"128.430057918822\",\"py\":\"36.1481723919696\",\"seq\":1},{\"wid\":6,\"px\":\"128.432913624906\",\"py\":\"36.150899861222\",\"seq\":2},{\"wid\":6,\"px\":\"128.447833214285\",\"py\":\"36.1510441429492\",\"seq\":3},{\"wid\":6,\"px\":\"128.448225995519\",\"py\":\"36.1522761344675\",\"seq\":4},{\"wid\":6,\"px\":\"128.453777141128\",\"py\":\"36.1498610153776\",\"seq\":5},{\"wid\":6,\"px\":\"128.454482009431\",\"py\":\"36.1401458762882\",\"seq\":6},{\"wid\":6,\"px\":\"128.451656466511\",\"py\":\"36.1381038464574\",\"seq\":7},{\"wid\":6,\"px\":\"128.44878197402\",\"py\":\"36.1375226240482\",\"seq\":8},{\"wid\":6,\"px\":\"128.458328358628\",\"py\":\"36.1310637459493\",\"seq\":9},{\"wid\":6,\"px\":\"128.460437156458\",\"py\":\"36.1308395012714\",\"seq\":10},{\"wid\":6,\"px\":\"128.46052070649\",\"py\":\"36.1285759761382\",\"seq\":11},{\"wid\":6,\"px\":\"128.447814336465\",\"py\":\"36.123601542115\",\"seq\":12},{\"wid\":6,\"px\":\"128.430616486063\",\"py\":\"36.1277031605792\",\"seq\":13},{\"wid\":6,\"px\":\"128.420190430054\",\"py\":\"36.1313245068638\",\"seq\":14},{\"wid\":6,\"px\":\"128.417360923579\",\"py\":\"36.1355225902146\",\"seq\":15},{\"wid\":6,\"px\":\"128.417896471722\",\"py\":\"36.1385634323183\",\"seq\":16},{\"wid\":6,\"px\":\"128.422286683531\",\"py\":\"36.138090204782\",\"seq\":17},{\"wid\":6,\"px\":\"128.422312814105\",\"py\":\"36.1384235724981\",\"seq\":18},{\"wid\":6,\"px\":\"128.417961087281\",\"py\":\"36.138862698447\",\"seq\":19},{\"wid\":6,\"px\":\"128.418130225444\",\"py\":\"36.1400243857398\",\"seq\":20},{\"wid\":6,\"px\":\"128.422389960404\",\"py\":\"36.1402666226039\",\"seq\":21},{\"wid\":6,\"px\":\"128.423810218702\",\"py\":\"36.1410084591258\",\"seq\":22},{\"wid\":6,\"px\":\"128.423848655894\",\"py\":\"36.1433386357582\",\"seq\":23},{\"wid\":6,\"px\":\"128.428373728363\",\"py\":\"36.1434433806008\",\"seq\":24},{\"wid\":10,\"px\":\"128.431416\",\"py\":\"36.090660\",\"seq\":1},{\"wid\":10,\"px\":\"128.431611\",\"py\":\"36.091018\",\"seq\":2},{\"wid\":10,\"px\":\"128.432050\",\"py\":\"36.091977\",\"seq\":3},{\"wid\":10,\"px\":\"128.432435\",\"py\":\"36.092955\",\"seq\":4},{\"wid\":10,\"px\":\"128.432787\",\"py\":\"36.093392\",\"seq\":5},{\"wid\":10,\"px\":\"128.433062\",\"py\":\"36.093893\",\"seq\":6},{\"wid\":10,\"px\":\"128.433177\",\"py\":\"36.094072\",\"seq\":7},{\"wid\":10,\"px\":\"128.433293\",\"py\":\"36.094368\",\"seq\":8},{\"wid\":10,\"px\":\"128.433243\",\"py\":\"36.094684\",\"seq\":9},{\"wid\":10,\"px\":\"128.433474\",\"py\":\"36.095186\",\"seq\":10},{\"wid\":10,\"px\":\"128.433717\",\"py\":\"36.095697\",\"seq\":11},{\"wid\":10,\"px\":\"128.433935\",\"py\":\"36.096100\",\"seq\":12},{\"wid\":10,\"px\":\"128.434086\",\"py\":\"36.096431\",\"seq\":13},{\"wid\":10,\"px\":\"128.434320\",\"py\":\"36.096519\",\"seq\":14},{\"wid\":10,\"px\":\"128.434730\",\"py\":\"36.096460\",\"seq\":15},{\"wid\":10,\"px\":\"128.435294\",\"py\":\"36.096318\",\"seq\":16},{\"wid\":10,\"px\":\"128.436176\",\"py\":\"36.095992\",\"seq\":17},{\"wid\":10,\"px\":\"128.437669\",\"py\":\"36.095659\",\"seq\":18},{\"wid\":10,\"px\":\"128.439195\",\"py\":\"36.095307\",\"seq\":19},{\"wid\":10,\"px\":\"128.440289\",\"py\":\"36.095014\",\"seq\":20},{\"wid\":10,\"px\":\"128.441685\",\"py\":\"36.094853\",\"seq\":21},{\"wid\":10,\"px\":\"128.445532\",\"py\":\"36.093942\",\"seq\":22},{\"wid\":10,\"px\":\"128.447272\",\"py\":\"36.093786\",\"seq\":23},{\"wid\":10,\"px\":\"128.448763\",\"py\":\"36.093353\",\"seq\":24},{\"wid\":10,\"px\":\"128.449525\",\"py\":\"36.093146\",\"seq\":25},{\"wid\":10,\"px\":\"128.450143\",\"py\":\"36.092940\",\"seq\":26},{\"wid\":10,\"px\":\"128.450207\",\"py\":\"36.092795\",\"seq\":27},{\"wid\":10,\"px\":\"128.449140\",\"py\":\"36.091519\",\"seq\":28},{\"wid\":10,\"px\":\"128.447747\",\"py\":\"36.090004\",\"seq\":29},{\"wid\":10,\"px\":\"128.446513\",\"py\":\"36.088712\",\"seq\":30},{\"wid\":10,\"px\":\"128.444993\",\"py\":\"36.087550\",\"seq\":31},{\"wid\":10,\"px\":\"128.443115\",\"py\":\"36.087483\",\"seq\":32},{\"wid\":11,\"px\":\"128.300810\",\"py\":\"36.152287\",\"seq\":1},{\"wid\":11,\"px\":\"128.301522\",\"py\":\"36.152333\",\"seq\":2},{\"wid\":11,\"px\":\"128.301856\",\"py\":\"36.153735\",\"seq\":3},{\"wid\":11,\"px\":\"128.303004\",\"py\":\"36.155922\",\"seq\":4},{\"wid\":11,\"px\":\"128.303174\",\"py\":\"36.158173\",\"seq\":5},{\"wid\":11,\"px\":\"128.303474\",\"py\":\"36.160206\",\"seq\":6},{\"wid\":11,\"px\":\"128.310460\",\"py\":\"36.160616\",\"seq\":7},{\"wid\":11,\"px\":\"128.318206\",\"py\":\"36.155990\",\"seq\":8},{\"wid\":11,\"px\":\"128.319793\",\"py\":\"36.152566\",\"seq\":9},{\"wid\":11,\"px\":\"128.319292\",\"py\":\"36.152524\",\"seq\":10},{\"wid\":11,\"px\":\"128.319085\",\"py\":\"36.152445\",\"seq\":11},{\"wid\":11,\"px\":\"128.318749\",\"py\":\"36.152273\",\"seq\":12},{\"wid\":11,\"px\":\"128.317881\",\"py\":\"36.151877\",\"seq\":13},{\"wid\":11,\"px\":\"128.317289\",\"py\":\"36.151668\",\"seq\":14},{\"wid\":11,\"px\":\"128.316820\",\"py\":\"36.151529\",\"seq\":15},{\"wid\":11,\"px\":\"128.316344\",\"py\":\"36.151295\",\"seq\":16},{\"wid\":11,\"px\":\"128.315952\",\"py\":\"36.151137\",\"seq\":17},{\"wid\":11,\"px\":\"128.315494\",\"py\":\"36.150971\",\"seq\":18},{\"wid\":11,\"px\":\"128.315068\",\"py\":\"36.150741\",\"seq\":19},{\"wid\":11,\"px\":\"128.314900\",\"py\":\"36.150689\",\"seq\":20},{\"wid\":11,\"px\":\"128.313457\",\"py\":\"36.150085\",\"seq\":21},{\"wid\":11,\"px\":\"128.311824\",\"py\":\"36.149436\",\"seq\":22},{\"wid\":11,\"px\":\"128.310863\",\"py\":\"36.149086\",\"seq\":23},{\"wid\":11,\"px\":\"128.310084\",\"py\":\"36.149041\",\"seq\":24},{\"wid\":11,\"px\":\"128.309140\",\"py\":\"36.149718\",\"seq\":25},{\"wid\":11,\"px\":\"128.307905\",\"py\":\"36.150308\",\"seq\":26},{\"wid\":11,\"px\":\"128.306340\",\"py\":\"36.151082\",\"seq\":27},{\"wid\":11,\"px\":\"128.305084\",\"py\":\"36.151691\",\"seq\":28},{\"wid\":11,\"px\":\"128.304049\",\"py\":\"36.152261\",\"seq\":29},{\"wid\":13,\"px\":\"126.881904\",\"py\":\"37.480037\",\"seq\":1},{\"wid\":13,\"px\":\"126.882743\",\"py\":\"37.478064\",\"seq\":2},{\"wid\":13,\"px\":\"126.884393\",\"py\":\"37.478480\",\"seq\":3},{\"wid\":13,\"px\":\"126.883554\",\"py\":\"37.480579\",\"seq\":4},{\"wid\":17,\"px\":\"126.865186\",\"py\":\"37.481001\",\"seq\":1},{\"wid\":17,\"px\":\"126.865212\",\"py\":\"37.478992\",\"seq\":2},{\"wid\":17,\"px\":\"126.865702\",\"py\":\"37.477127\",\"seq\":3},{\"wid\":17,\"px\":\"126.866980\",\"py\":\"37.476651\",\"seq\":4},{\"wid\":17,\"px\":\"126.869399\",\"py\":\"37.476690\",\"seq\":5},{\"wid\":17,\"px\":\"126.871253\",\"py\":\"37.476926\",\"seq\":6},{\"wid\":17,\"px\":\"126.872395\",\"py\":\"37.477098\",\"seq\":7},{\"wid\":17,\"px\":\"126.873570\",\"py\":\"37.477505\",\"seq\":8},{\"wid\":17,\"px\":\"126.873625\",\"py\":\"37.478181\",\"seq\":9},{\"wid\":17,\"px\":\"126.873510\",\"py\":\"37.479316\",\"seq\":10},{\"wid\":17,\"px\":\"126.873327\",\"py\":\"37.480478\",\"seq\":11},{\"wid\":17,\"px\":\"126.872716\",\"py\":\"37.481279\",\"seq\":12},{\"wid\":17,\"px\":\"126.871380\",\"py\":\"37.481828\",\"seq\":13},{\"wid\":17,\"px\":\"126.869234\",\"py\":\"37.480888\",\"seq\":14},{\"wid\":17,\"px\":\"126.867538\",\"py\":\"37.480643\",\"seq\":15},{\"wid\":17,\"px\":\"126.866610\",\"py\":\"37.481363\",\"seq\":16}],\"res\":[{\"agree\":1,\"id\":59368}],\"cmd\":\"logIn\"}";
                // If readValue throws, the assignment below never runs, so the caller's areaMap is
                // still used.
                Map map = Vars.mapper.readValue(rawData, HashMap.class);
                areaMap = (List<HashMap<String, Object>>) map.get("area");
            } catch (Exception e) {
                // A parse failure is only logged; construction continues with whatever areaMap
                // currently holds.
                Log.e("UDH", Log.getStackTraceString(e));
            }
        }

        // A null list leaves Vars.areaDataList as it was, so earlier area data survives a response
        // without areas.
        if(areaMap != null) {
            for (int i = 0; i < areaMap.size(); i++) {
                Timber.e("Waitting Pos : " + areaMap.get(i).toString());
            }
            // Clearing before addAll makes this a full replacement rather than a merge. For
            // example, 5 old entries and 3 new ones leave exactly 3.
            Vars.areaDataList.clear();
            Vars.areaDataList.addAll(areaMap);
            // addAll copies only the element references, so clearing the source list does not
            // empty areaDataList. The HashMap entries themselves are shared between the two.
            areaMap.clear();
        }

        // Debug-only check placed after areaDataList has been refreshed: it tests one fixed
        // coordinate pair and logs the wid that PolygonUtil reports on a hit.
        if(Finals.WAITING_DUMMY_DATA) {
            PolygonUtil polygonUtil = new PolygonUtil();
            if (polygonUtil.isInArea(128.35118103027344, 36.123680114746094)) {
                Timber.d("Poligon " + polygonUtil.getWid());
            } else {
                Timber.d("Poligon not found");
            }
        }
    }

    /**
     * run() works through fixed steps: optional card window, consent check, then call-history
     * rebuild. Any exception not caught inside a step ends the whole run through the outer catch,
     * so later steps and any window request are skipped.
     */
    @Override
    public void run() {

        try{
            // CustDto.custID is assigned only inside this branch. With the flag off, it keeps
            // whatever value it had before, and that value is what the log line below prints.
            if (Finals.CARD_CALL_ENABLED) {
                try {
                    // A missing "id" key throws here; the inner catch prints the trace and
                    // processing continues with the consent check.
                    CustDto.custID = obj.get("id").toString();
                    ((MainFuncs) Vars.mContext).showCardWins(CustDto.custID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Byte.parseByte accepts only -128 to 127. A missing "agree" key or a non-numeric
            // value throws to the outer catch, and then no window is shown.
            CustDto.agree = Byte.parseByte(obj.get("agree").toString());
            // The locally stored "appAgree" value is checked separately from the server's agree
            // flag; either one can trigger the consent window.
            String agree = JUtil.getString(Vars.mContext, "appAgree");
            Log.e("LOGIN" , "CUST AGREE :: " + CustDto.agree + " custID : " + CustDto.custID);
            // Both checks must pass to continue. Server agree 1 with a stored value of "" still
            // shows window 61 and returns, so the call history below is not touched.
            if (CustDto.agree==0 || agree.length()==0) {
                ((MainFuncs) Vars.mContext).showWins((byte) 61);
                return;
            }

            //호출 이력이 있으면 CallDto로 만들어 이력에 추가한다.
            if (Byte.parseByte(obj.get("res").toString()) > 0) {
                // Each start-side field is required. A missing key gives a NullPointerException
                // from toString(), which aborts the rest of run(), including the history add.
                CallDto callObj = new CallDto();
                // Both cid and gid are filled from the same "cid" key.
                callObj.setCid(obj.get("cid").toString());
                callObj.setGid(obj.get("cid").toString());
                callObj.setStartsi(obj.get("startsi").toString());
                callObj.setStartgu(obj.get("startgu").toString());
                callObj.setStartdong(obj.get("startdong").toString());
                callObj.setStartdetails(obj.get("startdetail").toString());
                callObj.setStartname(obj.get("startname").toString());
                // The start coordinates are split by type: startx and starty must be integer text,
                // while startgx and startgy parse as doubles. For example, "12.5" for startx
                // throws, while "12.5" for startgx is fine.
                callObj.setSnx(Integer.parseInt(obj.get("startx").toString()));
                callObj.setSny(Integer.parseInt(obj.get("starty").toString()));
                callObj.setSdx(Double.parseDouble(obj.get("startgx").toString()));
                callObj.setSdy(Double.parseDouble(obj.get("startgy").toString()));
                callObj.setEndsi(obj.get("endsi").toString());
                callObj.setEndgu(obj.get("endgu").toString());
                callObj.setEnddong(obj.get("enddong").toString());
                callObj.setEnddetails(obj.get("enddetail").toString());
                callObj.setEndname(obj.get("endname").toString());
                // Unlike the start side, each end coordinate has its own try/catch. A missing or
                // malformed endx, endy, endgx or endgy becomes 0, and the build carries on.
                try {
                    callObj.setEnx(Integer.parseInt(obj.get("endx").toString()));
                } catch (Exception e) {
                    callObj.setEnx(0);
                }
                try {
                    callObj.setEny(Integer.parseInt(obj.get("endy").toString()));
                } catch (Exception e) {
                    callObj.setEny(0);
                }
                try {
                    callObj.setEdx(Double.parseDouble(obj.get("endgx").toString()));
                } catch (Exception e) {
                    callObj.setEdx(0);
                }
                try {
                    callObj.setEdy(Double.parseDouble(obj.get("endgy").toString()));
                } catch (Exception e) {
                    callObj.setEdy(0);
                }
                // The call's own status comes from the "result" key, not from "res", which only
                // decides whether a call exists. The same byte range limit applies.
                callObj.setRes(Byte.parseByte(obj.get("result").toString()));
                // The three date fields must be integer text; values outside the int range throw
                // NumberFormatException to the outer catch.
                callObj.setRegdate(Integer.parseInt(obj.get("regdate").toString()));
                callObj.setSetdate(Integer.parseInt(obj.get("setdate").toString()));
                callObj.setDonedate(Integer.parseInt(obj.get("donedate").toString()));
                callObj.setCarnum(obj.get("carnum").toString());
                callObj.setDname(obj.get("dname").toString());
                callObj.setDpnum(obj.get("dphonenum").toString());
                callObj.setDid(Integer.parseInt(obj.get("did").toString()));
                // The "px" and "py" keys are stored as the call's cdx and cdy, separately from the
                // start and end coordinates above.
                callObj.setCdx(Double.parseDouble(obj.get("px").toString()));
                callObj.setCdy(Double.parseDouble(obj.get("py").toString()));

                // The second argument is passed as true; its effect lives in KRUtil.
                KRUtil.INSTANCE.addCallHistory(callObj, true);
                // The window choice reads the first element of Vars.callHistoryList after the add.
                // A res of 1 gives window 22, a res of 2 gives window 28, and any other value
                // gives window 67.
                if(Vars.callHistoryList.get(0).getRes() == 1) {
                    ((MainFuncs) Vars.mContext).showWins((byte) 22);
                } else if(Vars.callHistoryList.get(0).getRes() == 2) {
                    ((MainFuncs) Vars.mContext).showWins((byte) 28);
                } else {
                    ((MainFuncs) Vars.mContext).showWins((byte) 67);
                }
            }
        } catch(Exception e){
            // Failures end here after logging only; no window is requested, so the screen stays as
            // it was.
            Timber.e(Log.getStackTraceString(e));
        }
    }
}
