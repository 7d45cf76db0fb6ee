/*
 * A dialog for typing a short message of at most Finals.MAX_TO_DRIVER_MESSAGE_LENGTH characters,
 * prefilled from Vars.addStr. The three preset views copy their text into the field. Confirm saves
 * the text to Vars.addStr only when within the limit. Close and back leave Vars.addStr as it was.
 * Every exit path calls showWins(99) on Vars.mContext, which must implement MainFuncs. The soft
 * keyboard is forced open on creation and hidden by confirm and close.
 */
package com.calvavia.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calvavia.anyalltaxi.jungup.R;
import com.calvavia.util.Finals;
import com.calvavia.util.MainFuncs;
import com.calvavia.util.Vars;

public class MsgDialogs extends Dialog implements View.OnClickListener
{
	private View l01 = null;
	private View v01 = null;

	private EditText e21 = null;

	private TextView t01 = null;
	private TextView t31 = null;

	private TextView t51 = null;
	private TextView t52 = null;
	private TextView t53 = null;

	/**
	 * Initialised before the constructor body runs, so Vars.mContext must already be non-null when
	 * the dialog is built.
	 */
	InputMethodManager imm = (InputMethodManager)Vars.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

	public MsgDialogs(Context context, int theme)
	{
		super(context, theme);
		
		if(context instanceof Activity)
		{ this.setOwnerActivity((Activity)context); }

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.msg_dialog);

		l01 = this.findViewById(R.id.mdgL01);
		t01 = (TextView)this.findViewById(R.id.mdgT01);//Title
		v01 = this.findViewById(R.id.mdgV01);//Close Button

		e21 = (EditText)this.findViewById(R.id.mdgE21);

		t31 = (TextView)this.findViewById(R.id.mdgT31);//Confirm Button(확인)

		t51 = (TextView)this.findViewById(R.id.mdgT51);
		t52 = (TextView)this.findViewById(R.id.mdgT52);
		t53 = (TextView)this.findViewById(R.id.mdgT53);

		t01.setTypeface(Vars.fontNormal);
		e21.setTypeface(Vars.fontNormal);
		t31.setTypeface(Vars.fontNormal);

		v01.setOnClickListener(this);
		t31.setOnClickListener(this);

		t51.setOnClickListener(this);
		t52.setOnClickListener(this);
		t53.setOnClickListener(this);

		t01.setText("선택 또는 입력해주세요(최대 "+Finals.MAX_TO_DRIVER_MESSAGE_LENGTH+"자)");

		l01.setLayoutParams(l01.getLayoutParams());

		// Vars.addStr must not be null here, since equals is called on it; an empty string leaves
		// the field blank.
		if(!Vars.addStr.equals(""))
		{ e21.setText(Vars.addStr); }

		e21.requestFocus();
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as confirm and close
		// do.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
			// Back calls showWins and then still falls through to super.onKeyDown.
			case KeyEvent.KEYCODE_BACK:
				((MainFuncs)Vars.mContext).showWins((byte)99);
				break;
			// KEYCODE_1 and menu are consumed so they never reach the default handling.
			case KeyEvent.KEYCODE_1:
			case KeyEvent.KEYCODE_MENU:
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onClick(View v)
	{
		// Sound 1 plays on every click, presets included.
		Vars.sPool.play(1, 15.0f, 15.0f, 0, 0, 1.0f);

		if(v.getId() == R.id.mdgT31)
		{
			// With a limit of N, text of N+1 characters shows the toast, keeps the dialog open and
			// leaves Vars.addStr unchanged.
			if(e21.getText().toString().length()>Finals.MAX_TO_DRIVER_MESSAGE_LENGTH)
			{ Toast.makeText(Vars.mContext, "글자수를 확인해주세요.", Toast.LENGTH_SHORT).show(); }
			else
			{
				Vars.addStr = e21.getText().toString();
				Log.e("MSG", " //////////// "+e21.getText().toString()+" // "+Vars.addStr+" // "+e21.length());
				imm.hideSoftInputFromWindow(e21.getWindowToken(), 0);
				((MainFuncs)Vars.mContext).showWins((byte)99);
			}
		}
		else if(v.getId() == R.id.mdgV01)
		{
			Log.e("MSG", "CLOSE BUTTON CLICKED");
			imm.hideSoftInputFromWindow(e21.getWindowToken(), 0);
			((MainFuncs)Vars.mContext).showWins((byte)99);
		}
		else if(v.getId() == R.id.mdgT51)
		{
			// Presets replace the field's text rather than append to it; nothing is saved until
			// confirm.
			e21.setText(t51.getText().toString());
		}
		else if(v.getId() == R.id.mdgT52)
		{
			e21.setText(t52.getText().toString());
		}
		else if(v.getId() == R.id.mdgT53)
		{
			e21.setText(t53.getText().toString());
		}
	}
}
