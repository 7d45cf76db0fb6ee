/*
 * A guide dialog with a "don't show again" style checkbox that starts checked when Vars.guide is
 * true. Tapping t11 saves the checkbox state under "saveGuide" in the default SharedPreferences
 * and in Vars.guide. It then calls showWins(99) on Vars.mContext, which must implement MainFuncs.
 */
package com.calvavia.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calvavia.anyalltaxi.jungup.R;
import com.calvavia.util.MainFuncs;
import com.calvavia.util.Vars;

public class GuideDialogs extends Dialog implements View.OnClickListener
{
	private TextView t11 = null;
	private CheckBox c01 = null;

	public GuideDialogs(Context context, int theme)
	{
		super(context, theme);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.guide);

		this.findViewById(R.id.dgL01);
		t11 = (TextView)this.findViewById(R.id.dgT11);
		c01 = (CheckBox)this.findViewById(R.id.cbox1);
		t11.setTypeface(Vars.fontNormal);

		t11.setOnClickListener(this);
		setPopViews();
	}

	public void setPopViews()
	{
		// An unchecked box is left as inflated, so only a true flag changes the initial state.
		if(Vars.guide)
		{ c01.setChecked(true); }
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	public void onStop()
	{
		super.onStop();
		Log.e("DLG", "ONSTOP");
	}

	@Override
	public void onClick(View v)
	{
		SharedPreferences prefs = null;
		SharedPreferences.Editor editor = null;

		// Preferences come from Vars.mContext, not the dialog's own context, so Vars.mContext must
		// be set before a click.
		prefs = PreferenceManager.getDefaultSharedPreferences(Vars.mContext);
		editor = prefs.edit();

		if(c01.isChecked())
		{
			editor.putBoolean("saveGuide", true);
			// commit writes synchronously, so the saved value is on disk before showWins runs.
			editor.commit();
			Vars.guide = true;
		}
		else
		{
			editor.putBoolean("saveGuide", false);
			editor.commit();
			Vars.guide = false;
		}

		((MainFuncs)Vars.mContext).showWins((byte)99);
	}
}
