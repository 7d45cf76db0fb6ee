/*
 * Process-wide mutable static state read and written across the app: context, screen size, map and
 * call flags, handlers, UDP socket objects, and lists of calls, addresses, cars and cards. Nothing
 * here initialises itself beyond defaults; other code assigns these fields and must do so before
 * they are read.
 */
package com.calvavia.util;

import android.app.ActivityManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.os.Handler;
import android.os.PowerManager;
import android.util.SparseArray;
import android.widget.LinearLayout;

import com.calvavia.dto.AddrDto;
import com.calvavia.dto.CallDto;
import com.calvavia.dto.CarDto;
import com.calvavia.dto.CardDto;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.daum.mf.map.api.MapPOIItem;

import org.codehaus.jackson.map.ObjectMapper;

public class Vars {
	public static Context mContext;

	public static double CarX;
	public static double CarY;
	public static boolean Caralram;

	public static double Bound;
	public static double Boundplus;
	public static double Round;
	public static double between;
	public static double startCall;
	public static int Arest;

	public static double BoundCheck;
	public static boolean isClose;
	public static boolean isRunFore;
	public static boolean isFirst;
	public static boolean isMoveMap;
	/**
	 * isStart and isFromSearch start true; every other boolean here defaults to false.
	 */
	public static boolean isStart = true;
	public static boolean isFromSearch = true;
	public static boolean isLocaSelected;
	public static boolean isWaiting;
	public static boolean isKeep;

	public static int dist;

	/**
	 * Default text shown before any estimate is known.
	 */
	public static String estMin = "0분";

	/**
	 * One ObjectMapper is shared by all callers instead of being built per use.
	 */
	public static ObjectMapper mapper = new ObjectMapper();

	public static short sWidth;
	public static short sHeight;

	public static Typeface fontNormal = null;
	public static Typeface fontBold = null;

	public static Handler coreHandler = null;
	public static Handler udpHandler = null;

	public static SQLiteDatabase db = null;
	public static PowerManager pm = null;
	public static PowerManager.WakeLock wakeLock = null;
	public static ActivityManager am = null;

	public static LinearLayout.LayoutParams topParam = null;

	public static InetAddress ia = null;
	public static DatagramSocket udpSock = null;
	public static MapPOIItem[] carMarkers = null;

	/**
	 * Sent as "pushkeys" by SendData.logIn, so an empty value goes out if login runs before it is
	 * set.
	 */
	public static String fcmID = "";
	public static SoundPool sPool;
 
	/**
	 * The ArrayList copy constructor copies the synchronized wrapper's empty contents, so each of
	 * these fields holds a plain ArrayList; concurrent access must be coordinated by its callers.
	 */
	public static List<CallDto> callHistoryList = new ArrayList<CallDto>(Collections.synchronizedList(new ArrayList<CallDto>()));
	public static List<AddrDto> locaList = new ArrayList<AddrDto>(Collections.synchronizedList(new ArrayList<AddrDto>()));
	public static List<CarDto> carList = new ArrayList<CarDto>(Collections.synchronizedList(new ArrayList<CarDto>()));
	
	public static SparseArray<Bitmap> picMap = new SparseArray<Bitmap>();
	public static List<CardDto> cardList = new ArrayList<CardDto>();

	public static List<DatagramPacket> udpRecList = new ArrayList<DatagramPacket>(Collections.synchronizedList(new ArrayList<DatagramPacket>())); 
	/**
	 * Holds the JSON text of each message queued by SendData.send, in the order it was added.
	 */
	public static List<String> udpSendList = new ArrayList<String>(Collections.synchronizedList(new ArrayList<String>()));

	public static boolean guide;
	public static String fDir="";
	/**
	 * When empty, SendData.insertCall sends the POI name alone as "startname".
	 */
	public static String addStr = "";
	public static int cast;
	public static List<HashMap<String, Object>> areaDataList = new ArrayList();
}
