/*
 * Shows a waiting screen for a pending taxi call that can appear over the lock screen and wake the
 * display. It fills the pickup and destination lines from the first entry of Vars.callHistoryList.
 * A Timer ticks once a second and hands each tick to the main-thread handler, where num enables
 * cancelling and changes the status text over time. The screen closes on cancel, on an "off"
 * intent or a call result, or when activityFinish is set before resume.
 */
package com.calvavia.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvavia.anyalltaxi.jungup.R;
import com.calvavia.util.MainFuncs;
import com.calvavia.util.SendData;
import com.calvavia.util.Vars;

import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class Waits extends Activity implements View.OnClickListener {

	/**
	 * Static, so other code can ask any open instance to close; it is checked in onResume and
	 * reset in onDestroy.
	 */
	public static boolean activityFinish = false;
	private Timer timer;

	private TextView t01 = null;
	private TextView t02 = null;
	private TextView t03 = null;
	private TextView t11 = null;
	private TextView t12 = null;
	private TextView t21 = null;
	private TextView t22 = null;
	private TextView t31 = null;

	private ImageView iv01 = null;
	private AnimationDrawable ani = null;

	private final Handler handler = new Handler();
	/**
	 * Seconds counter. The first tick runs at once with value 1, so value 5 is reached about four
	 * seconds after start.
	 */
	private int num = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);

		// Must come before setContentView, which the framework requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// WakeLock사용 설정
		if (Vars.wakeLock == null) {
			if (Vars.pm == null) {
				Vars.pm = (PowerManager) getApplication().getSystemService(POWER_SERVICE);
			}

			Vars.wakeLock = Vars.pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());
		}
		// The lock is created once and kept in Vars for reuse; each entry to this screen holds it
		// for 3000 ms, after which it releases itself.
		Vars.wakeLock.acquire(3000);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.wait);

		t01 = (TextView) findViewById(R.id.wtT01); //공지문1
		t02 = (TextView) findViewById(R.id.wtT02); //공지문2
		t03 = (TextView) findViewById(R.id.wtT03); //공지문3
		t11 = (TextView) findViewById(R.id.wtT11); //타이틀1
		t12 = (TextView) findViewById(R.id.wtT12); //호출지

		t21 = (TextView) findViewById(R.id.wtT21); //타이틀2
		t22 = (TextView) findViewById(R.id.wtT22); //도착지
		t31 = (TextView) findViewById(R.id.wtT31); //콜취소

		iv01 = (ImageView) findViewById(R.id.wtIV01); //로딩 image

		t01.setTypeface(Vars.fontNormal);
		t02.setTypeface(Vars.fontNormal);
		t03.setTypeface(Vars.fontBold);
		t11.setTypeface(Vars.fontNormal);
		t12.setTypeface(Vars.fontNormal);
		t21.setTypeface(Vars.fontNormal);
		t22.setTypeface(Vars.fontNormal);
		t31.setTypeface(Vars.fontNormal);

		t01.setText("택시를 호출 중입니다.");
		t02.setText("잠시만 기다려 주세요");

		if(Vars.callHistoryList.size() == 0) {
			t12.setText("");
			t22.setText("");
			t12.setSelected(false);
			t22.setSelected(false);
		}else {
			// trim drops the joining space when one part is empty, so a dong "X" with an empty
			// name shows just "X".
			t12.setText((Vars.callHistoryList.get(0).getStartdong() + " " + Vars.callHistoryList.get(0).getStartname()).trim());
			t22.setText((Vars.callHistoryList.get(0).getEnddong() + " " + Vars.callHistoryList.get(0).getEndname()).trim());

			t12.setSelected(true);
			t22.setSelected(true);
		}

		// Gray marks cancel as inactive; no click listener exists until the counter reaches 5.
		t31.setTextColor(Color.GRAY);

		ani = (AnimationDrawable)iv01.getDrawable();
		ani.start();

		// Fades from visible to invisible over one second and back, forever, so the text blinks on
		// a two-second cycle.
		Animation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(1000); //You can manage the time of the blink with this parameter
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		t03.startAnimation(anim);

		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				update();
			}
		};

		timer = new Timer();
		timer.schedule(tt, 0, 1000);

	}

	/**
	 * Called on the Timer's thread; the handler was built on the main thread, so the runnable runs
	 * there and may touch views and num without locking.
	 */
	private void update() {
		Runnable updater = new Runnable() {
			public void run() {
				if(num == 5) {
					t31.setOnClickListener(Waits.this);
					t31.setTextColor(Color.WHITE);
				}else if(num == 30) {
					t03.setText("가까운 차량을 찾고 있습니다.");
				}else if(num == 60) {
					t03.setText("주변의 차량을 찾고 있습니다.");
				}else if(num == 90) {
					t03.setText("멀리있는 차량을 찾고 있습니다.");
				}else if(num == 120) {
					t03.setText("최대한으로 차량을 찾고 있습니다.");
				}
				num++;
			}
		};
		handler.post(updater);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(activityFinish)finish();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// finish does not return early, so the code check below still runs after this.
		if(Vars.callHistoryList.size() > 0 && Vars.callHistoryList.get(0).getRes() > 0)finish();

		try {
			// An intent with no extras or no code throws here; the catch logs it and the screen
			// stays open.
			Timber.e("INTENT :: " + intent.getExtras().get("code").toString());
			if(intent.getStringExtra("code").equals("off")) {
				finish();
			}
		}catch(Exception e) {
			Timber.e(Log.getStackTraceString(e));
		}
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	@Override
	public boolean onKeyDown(int keyCode,final KeyEvent event){
		Timber.i("keyCode = "+keyCode);

		// Back is not passed to super, so it does not close this screen; other keys keep their
		// default handling.
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ani.stop();
		// Cancelling stops new ticks from being posted.
		timer.cancel();

		ani = null;
		// Reset so the next waiting screen is not closed as soon as it resumes.
		activityFinish = false;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.wtT31) {
			Vars.isWaiting = false;
			// Marks the latest call cancelled (result 4) and records the time in whole seconds,
			// rounded: 1000000000600 ms gives 1000000001. With no history there is no call to mark.
			if(Vars.callHistoryList.size() > 0) {
				Vars.callHistoryList.get(0).setRes((byte) 4);
				Vars.callHistoryList.get(0).setDonedate((int)(System.currentTimeMillis() / 1000.0 + 0.5));
				Vars.callHistoryList.get(0).setCancelreason("고객직접취소");
			}
			// Vars.mContext must be a MainFuncs instance here, or the cast below throws before
			// finish is reached.
			SendData.cancelCall();
			((MainFuncs)Vars.mContext).showWins((byte) 29);
			finish();
		}
	}
}
