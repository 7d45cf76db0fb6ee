/*
 * Static helpers: a proportional size calculation, two string clean-ups, launching AsyncTasks,
 * building a JSON request for points near a coordinate, and emptying shared lists. They keep no
 * state of their own; deleteListItem works on the lists Vars holds.
 */
package com.calvavia.util;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Funcs {

	/**
	 * Scales a height by tWidth/mWidth with integer division: 200, 400, 300 gives 60000/400 = 150.
	 * A zero mWidth throws inside the try and yields 0.
	 */
	public static short getItemHeight(int mHeight, int mWidth, int tWidth){
		int res = 0;
		try{
			res = (mHeight * tWidth) / mWidth;
		}catch(Exception e){
			return 0;
		}


		return (short) (res + 0.5);
	}

	public static String onlyStr(String s){
		// The character class removes every colon, comma, space, 원, slash and hyphen, so "1,200 원"
		// becomes "1200".
		return s.replaceAll("[:, 원,/,/ ,-]", "").trim();
	}

	/**
	 * A four-character name keeps its first and third characters, so "ABCD" gives "AC"; any other
	 * keeps the first two. Null or shorter than two gives "".
	 */
	public static String getShortSi(String addrSi){
		try{
			if(addrSi.length() == 4){
				return addrSi.substring(0,1) + addrSi.substring(2,3);
			}else{
				return addrSi.substring(0,2);
			}
		}catch(Exception e){
			return "";
		}
	}

	public static void runAsycTask(Object target, Object[] o){
		try {
			// From Honeycomb on, the shared thread pool lets tasks run in parallel; any failure,
			// such as a target that is not an AsyncTask, is printed and swallowed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				((AsyncTask) target).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, o);
			} else {
				((AsyncTask) target).execute(o);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String makeJsonString(double dLat, double dLng){
		// Asks for one result page within a radius of 50 around the point, with y as latitude and
		// x as longitude; if a put fails, jObj is still empty and "{}" is returned.
		JSONObject jObj = new JSONObject();
		try {
			JSONObject header = new JSONObject();
			header.put("format", "JSON");
			header.put("serviceName", "POI");
			header.put("key", "YOUR_API_KEY");

			JSONObject body = new JSONObject();
			body.put("sdkType", "AJAX");
			body.put("version", "2.0");

			JSONObject circle = new JSONObject();
			circle.put("radius", 50);
			circle.put("y", dLat);
			circle.put("x", dLng);

			body.put("circle", circle);

			JSONObject page = new JSONObject();
			page.put("cnt", 1);
			page.put("pageNo", 1);
			page.put("totalCnt", 1);

			body.put("page", page);

			jObj.put("header", header);
			jObj.put("body", body);
		} catch (JSONException e) {
			Timber.e("STARTS " + Log.getStackTraceString(e));
		}

		return jObj.toString();
	}

	/**
	 * Mode 24 empties locaList, 95 callHistoryList and 67 carList, calling clear on each removed
	 * item with a 1 ms pause between; other modes do nothing.
	 */
	public static void deleteListItem(byte mode){
		if(mode == 24) {
			while (Vars.locaList.size() > 0) {
					Vars.locaList.remove(0).clear();
					try {
						Thread.sleep(1);
					} catch (Exception e) {
					}
			}

			Vars.locaList.clear();
		}else if(mode == 95) {
			while (Vars.callHistoryList.size() > 0) {
				Vars.callHistoryList.remove(0).clear();
				try {
					Thread.sleep(1);
				} catch (Exception e) {
				}
			}

			Vars.callHistoryList.clear();
		}else if(mode == 67){
			while (Vars.carList.size() > 0) {
				Vars.carList.remove(0).clear();
				try {
					Thread.sleep(1);
				} catch (Exception e) {
				}
			}

			Vars.carList.clear();
		}
	}

}
