/*
 * A screen listing past calls from Vars.callHistoryList through a CallAdapter. onCreate repeats
 * the lock-screen window flags and shared wake-lock setup, binds the views and calls setData.
 * setData creates the adapter once and runs updateUI to refresh the list. onDestroy recycles the
 * adapter, and the close view finishes the screen.
 */
package com.calvavia.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.calvavia.adapter.CallAdapter;
import com.calvavia.anyalltaxi.jungup.R;
import com.calvavia.util.Vars;

public class CallHistorys extends Activity implements View.OnClickListener
{
	private View l01 = null;
	private View v01 = null;
	private TextView t01 = null;

	private ListView lv = null;

	private CallAdapter callAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState){

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if(Vars.wakeLock == null)
		{
			if(Vars.pm == null)
			{ Vars.pm = (PowerManager)this.getApplication().getSystemService(Context.POWER_SERVICE); }

			Vars.wakeLock = Vars.pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, this.getClass().getSimpleName());
		}
		Vars.wakeLock.acquire(3000);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);

		l01 = findViewById(R.id.chsL01);

		lv = (ListView)findViewById(R.id.chLV01);

		t01 = (TextView)findViewById(R.id.chT01);
		v01 = findViewById(R.id.chV01);

		// The header takes the shared Vars.topParam layout parameters.
		l01.setLayoutParams(Vars.topParam);

		t01.setTypeface(Vars.fontNormal);

		v01.setOnClickListener(this);

		this.setData();
	}
	@Override
	public void onDestroy()
	{
		// Recycled before super.onDestroy; with no history list the adapter was never built, hence
		// the null check.
		if(callAdapter != null)
		{ callAdapter.recycle(); }

		super.onDestroy();
	}

	private void setData()
	{
		// With no history list the ListView gets no adapter and stays empty; the t01 check
		// confirms the views are bound.
		if(Vars.callHistoryList != null && t01 != null)
		{
			if(callAdapter == null)
			{
				callAdapter = new CallAdapter(this);
				lv.setAdapter(callAdapter);
			}

			// Called from onCreate, which is already the UI thread, so runOnUiThread runs updateUI
			// at once rather than queueing it.
			this.runOnUiThread(updateUI);
		}
	}

	private Runnable updateUI = new Runnable()
	{
		@Override
		public void run()
		{
			if(callAdapter != null && Vars.callHistoryList != null)
			{
				callAdapter.notifyDataSetChanged();
				// Focus moves to the list after each refresh.
				lv.requestFocus();
			}
		}
	};

	@Override
	public void onClick(View v){
		if(v.getId() == R.id.chV01)
		{
			this.finish();
		}
	}
}
