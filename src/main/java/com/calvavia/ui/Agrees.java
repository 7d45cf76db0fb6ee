/*
 * A consent screen for personal-information use and location use, each toggled by tapping its
 * checkbox view or its label. The agree button (t52) accepts only when both are on; it then sets
 * CustDto.agree to 1 and calls SendData.agree(). The decline button (t51) posts message 98 to
 * Vars.coreHandler instead. Both then finish. A "verify" extra of "confirm" opens it read-only,
 * with only the close view t53 shown. The window and wake-lock setup matches the other screens,
 * which share the lock through Vars.
 */
package com.calvavia.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.calvavia.anyalltaxi.jungup.R;
import com.calvavia.dto.CustDto;
import com.calvavia.util.Finals;
import com.calvavia.util.SendData;
import com.calvavia.util.Vars;

public class Agrees extends Activity implements View.OnClickListener
{
	/**
	 * Both start false, so the user must tap each item once before the agree button accepts.
	 */
	boolean isAgreePrivate = false;
	boolean isAgreeLoca = false;

	TextView t11 = null;
	TextView t12 = null;
	TextView t13 = null;

	TextView t21 = null;

	TextView t31 = null;
	TextView t32 = null;
	TextView t33 = null;

	TextView t41 = null;

	TextView t51 = null;
	TextView t52 = null;
	TextView t53 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState){

		// These flags let the screen show over the lock screen, turn the display on and keep it on
		// while open.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);

		// Must come before setContentView; Android throws if a window feature is requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The wake lock is created lazily and kept in Vars, so the first screen to run this builds
		// it and later screens reuse the same lock.
		if(Vars.wakeLock == null)
		{
			if(Vars.pm == null)
			{ Vars.pm = (PowerManager)this.getApplication().getSystemService(Context.POWER_SERVICE); }

			Vars.wakeLock = Vars.pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, this.getClass().getSimpleName());
		}
		// The timed acquire releases itself after 3000 ms, so no explicit release is needed here.
		Vars.wakeLock.acquire(3000);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agree);

		t11 = (TextView)findViewById(R.id.agT11);
		t12 = (TextView)findViewById(R.id.agT12);
		t13 = (TextView)findViewById(R.id.agT13);

		t21 = (TextView)findViewById(R.id.agT21);

		t31 = (TextView)findViewById(R.id.agT31);
		t32 = (TextView)findViewById(R.id.agT32);
		t33 = (TextView)findViewById(R.id.agT33);

		t41 = (TextView)findViewById(R.id.agT41);

		t51 = (TextView)findViewById(R.id.agT51);
		t52 = (TextView)findViewById(R.id.agT52);
		t53 = (TextView)findViewById(R.id.agT53);

		t12.setOnClickListener(this);
		t13.setOnClickListener(this);
		t32.setOnClickListener(this);
		t33.setOnClickListener(this);
		t51.setOnClickListener(this);
		t52.setOnClickListener(this);
		t53.setOnClickListener(this);
		
		t11.setTypeface(Vars.fontBold);
		t13.setTypeface(Vars.fontNormal);
		t21.setTypeface(Vars.fontNormal);
		t31.setTypeface(Vars.fontBold);
		t33.setTypeface(Vars.fontNormal);
		t41.setTypeface(Vars.fontNormal);

		// Both agreement texts come from Finals; the layout itself holds only the labels and
		// buttons.
		t21.setText(Finals.AGREE_PRIVATE());
		t41.setText(Finals.AGREE_LOCA());

		String verify = getIntent().getStringExtra("verify");

		// compareTo returning 0 means an exact match; a missing extra (null) keeps the full
		// agree/decline layout.
		if(verify != null && verify.compareTo("confirm")==0)
		{
			t12.setVisibility(View.GONE);
			t13.setVisibility(View.GONE);

			t32.setVisibility(View.GONE);
			t33.setVisibility(View.GONE);

			t51.setVisibility(View.GONE);
			t52.setVisibility(View.GONE);
			t53.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v){
		if(v.getId() == R.id.agT12 || v.getId() == R.id.agT13)
		{
			// Tapping the checkbox view (t12) or its label (t13) flips the same flag; only t12
			// shows the selected state.
			isAgreePrivate = !isAgreePrivate;
			t12.setSelected(isAgreePrivate);
		}
		else if(v.getId() == R.id.agT32 || v.getId() == R.id.agT33)
		{
			isAgreeLoca = !isAgreeLoca;
			t32.setSelected(isAgreeLoca);
		}
		else if(v.getId() == R.id.agT51)
		{
			Vars.coreHandler.obtainMessage(98, 0, 0).sendToTarget();
			this.finish();
		}
		else if(v.getId() == R.id.agT52)
		{
			// Private consent is checked first, so when both are missing only the
			// private-information toast appears.
			if(!isAgreePrivate)
			{
				Toast.makeText(this, "개인정보이용에 동의해 주세요.", Toast.LENGTH_SHORT).show();
			}
			else if(!isAgreeLoca)
			{
				Toast.makeText(this, "위치정보이용에 동의해 주세요.", Toast.LENGTH_SHORT).show();
			}
			else
			{
				CustDto.agree = 1;
				SendData.agree();
				this.finish();
			}
		}
		else if(v.getId() == R.id.agT53)
		{
			this.finish();
		}
		else
		{
			Vars.coreHandler.obtainMessage(98, 98, 0).sendToTarget();
			this.finish();
		}
	}
}
