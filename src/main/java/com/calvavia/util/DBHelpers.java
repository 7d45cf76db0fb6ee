package com.calvavia.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local database "calvaviaCust". Version 1 creates one table of recent locations.
 */
public class DBHelpers extends SQLiteOpenHelper {

	private static final String DB_NAME = "calvaviaCust";
	private static final int DB_VERSION = 1;

	public DBHelpers(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
/*
 *  cate : 0 호출지, 1 도착지
 *  si : 시도
 *  gu : 구
 *  dong : 동
 *  detail : 상세주소
 *  poi : 별칭
 */
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE LOCA_HISTORY(");
		// AUTOINCREMENT stops SQLite reusing the ids of deleted rows.
		sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sql.append("cate INTEGER, ");
		sql.append("si TEXT, ");
		sql.append("gu TEXT, ");
		sql.append("dong TEXT, ");
		sql.append("detail TEXT, ");
		sql.append("poi TEXT, ");
		sql.append("dx REAL, ");
		sql.append("dy REAL,");
		sql.append("regdate INTEGER");
		sql.append(")");

		db.execSQL(sql.toString());		//최근 로케이션 정보
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
