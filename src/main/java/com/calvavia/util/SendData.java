/*
 * Builds JSON command messages from the app's static state (Finals, CustDto, Vars) and queues
 * their text on Vars.udpSendList for later delivery. Each public method fills a "cmd" key and its
 * own fields, then hands the object to send(), which adds the common dbname, rid and phonenum
 * fields and appends it to the queue. Exceptions are caught and swallowed, so a failing step means
 * the message is not queued at all.
 */
package com.calvavia.util;

import android.util.Log;

import com.calvavia.area.PolygonUtil;
import com.calvavia.dto.CustDto;
import com.calvavia.ui.Mains;
import com.obletra.appassist.Util.JApp;
import com.obletra.appassist.Util.JUtil;

import org.json.JSONObject;

import timber.log.Timber;

public class SendData {
	/**
	 * Only appends to the shared queue and transmits nothing itself; because put replaces existing
	 * keys, these three fields overwrite any same-named values the caller set.
	 */
	public static void send(JSONObject json) { 
		try {
			json.put("dbname", Finals.DB);
			json.put("rid", Finals.RID);
			json.put("phonenum", CustDto.phonenum);

			Timber.e(json.toString());
			Vars.udpSendList.add(json.toString());
		} catch (Exception e) {
			Timber.e("SEND DATA " + Log.getStackTraceString(e));
		}
	}
 

	public static void logIn() {
		JSONObject json = new JSONObject();

		try {
			json.put("cmd", "logIn");
			json.put("centerid", Finals.CENTERID);
			json.put("pushkeys", Vars.fcmID);
			send(json);
		} catch (Exception e) {

		}
	}

	public static void searchCars() {
		try {
			JSONObject json = new JSONObject();
			json.put("cmd", "searchCars");
			json.put("act", "nearCars4cust");
			json.put("sx", CustDto.dx);
			json.put("sy", CustDto.dy);
			json.put("rid", Finals.RID);
			send(json);
		} catch (Exception e) {

		}
	}

	/**
	 * The "appAgree" preference is written only after send returns, so if building the message
	 * throws, consent is not recorded.
	 */
	public static void agree() { 
		try {
			JSONObject json = new JSONObject();
			json.put("cmd", "agree");
			json.put("act", "agree");
			send(json);

			JUtil.setString(Vars.mContext, "appAgree", "Y");
		} catch (Exception e) {

		}
	}
	
 	/* 배차시작 */
 	public static void insertCall(Boolean isCard, String cardPrice) {
		try {
			JSONObject json = new JSONObject();
		 
			// With no phone number, nothing is queued and the method returns silently.
			if (CustDto.phonenum == null || CustDto.phonenum.length() == 0)
				return;

			json.put("cmd", "insertCall");
			json.put("dbname", Finals.DB);
			json.put("callnum", Finals.CALLNUM);
			json.put("phonenum", CustDto.phonenum);
			json.put("centerid", Finals.CENTERID);
			json.put("centername", Finals.CENTERNAME);
			json.put("rname", Finals.RNAME);
			json.put("startsi", CustDto.tsi);
			json.put("startgu", CustDto.tgu);
			json.put("startdong", CustDto.tdong);
			json.put("startdetail", CustDto.tdetail);

			// A non-empty Vars.addStr is appended after " // ", e.g. "Station" and "Gate 2" give
			// "Station // Gate 2".
			if (Vars.addStr.equals("")) {
				json.put("startname", CustDto.tpoi);
			} else {
				json.put("startname", CustDto.tpoi + " // " + Vars.addStr);
			}

			// Scales by 3,600,000 and adds 0.5 before the int cast, which rounds non-negative
			// values to the nearest integer, e.g. 126.978 gives 457120800.0 + 0.5, which becomes
			// 457120800.
			json.put("startx", (int) (CustDto.tdx * 3600 * 1000 + 0.5));
			json.put("starty", (int) (CustDto.tdy * 3600 * 1000 + 0.5));
			json.put("startgx", "" + CustDto.tdx);
			json.put("startgy", "" + CustDto.tdy);
 
			json.put("endsi", CustDto.esi);
			json.put("endgu", CustDto.egu);
			json.put("enddong", CustDto.edong);
			json.put("enddetail", CustDto.edetail);
			json.put("endname", CustDto.epoi);
			json.put("endx", CustDto.enx);
			json.put("endy", CustDto.eny);
			json.put("endgx", "" + CustDto.edx);
			json.put("endgy", "" + CustDto.edy);
 
			// Any failure in the area lookup is only logged, and the call is still sent without a
			// "waitarea" key.
			if(Finals.USE_WAITING_AREA) {
				try {
					PolygonUtil p = new PolygonUtil();
					if(p.isInArea(Double.valueOf(CustDto.tdx).floatValue(), Double.valueOf(CustDto.tdy).floatValue())) {
						Timber.d("Poligon " + p.getWid());
						json.put("waitarea", "" + p.getWid());
					}
					else Timber.d("Poligon not found");
				} catch (Exception e) { e.printStackTrace(); }
			}
 
			// Thousands separators are stripped, e.g. "12,000" becomes "12000"; a null cardPrice
			// throws here and the whole call is not queued.
			if (isCard) {
				cardPrice = cardPrice.replaceAll(",", "");
				json.put("payway", "3");
				json.put("payamount", cardPrice);
			}

			Timber.d("SYJSYJ Card Info - " + json.toString());

			// Reads a checkbox on the main activity, so this must run while that activity is a
			// Mains instance.
			if(((Mains)JApp.mainActivity).c01.isChecked())
				json.put("pointcall", "포인트콜");

			send(json); 
		} catch (Exception e) {

		} 
	} 

	public static void cancelCall() {
		try {
			JSONObject json = new JSONObject();
			json.put("cmd", "cancelCall");
			json.put("dbname", Finals.DB);
			// Always targets the first history entry; an empty list throws, which is caught, so
			// nothing is sent.
			json.put("cid", Vars.callHistoryList.get(0).getGid());
			json.put("act", "cancel");
			json.put("from", "cust");
			
			// The entry's cid is set to its gid before sending, so it matches the cid sent in the
			// message.
			Vars.callHistoryList.get(0).setCid(Vars.callHistoryList.get(0).getGid());
			Timber.e("CANCEL CID :: " + Vars.callHistoryList.get(0).getCid());

			send(json);
		} catch (Exception e) {

		}
	}

	public static void quit() { 
		try {
			JSONObject json = new JSONObject();
			json.put("cmd", "quit");
			send(json);
		} catch (Exception e) {

		}
	}
}
