/*
 * Shows the app's two-button popups in two ways. A PopDialogs instance uses its type byte to pick
 * the message and the two button labels in setPopViews, and its onClick acts on the tapped label,
 * sometimes together with the type. The static showNormalPopup instead fills a separate layout in
 * a plain Dialog and reports taps to a NormalPopupResult callback. Both paths rely on shared
 * globals in Vars: the screen width, the font, the main context cast to MainFuncs, and the core
 * handler.
 */
package com.calvavia.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.calvavia.anyalltaxi.jungup.R;
import com.calvavia.dto.CustDto;
import com.calvavia.util.Finals;
import com.calvavia.util.MainFuncs;
import com.calvavia.util.SendData;
import com.calvavia.util.Vars;

public class PopDialogs extends Dialog implements View.OnClickListener {
    /**
     * Holds the most recent popup from showNormalPopup; its click listeners read this field at tap
     * time to dismiss it.
     */
    static Dialog normalDialog = null;
    /**
     * Type code read by setPopViews, onKeyDown and onClick; the codes handled are 98, 93, 23, 30,
     * 92, 24, 96 and 63, and any other value keeps the layout's default texts.
     */
    private byte dType = 0;

    private View l01 = null;
    private TextView t01 = null, t11 = null, t12 = null;

    public PopDialogs(Context context, int theme, byte type) {
        super(context, theme);
        // Must be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The type has to be stored before setPopViews runs at the end of the constructor, because
        // it picks the texts.
        dType = type;
        setContentView(R.layout.dialog);

        l01 = findViewById(R.id.dgL01);
        t01 = (TextView) findViewById(R.id.dgT01);
        t11 = (TextView) findViewById(R.id.dgT11);
        t12 = (TextView) findViewById(R.id.dgT12);
        t01.setTypeface(Vars.fontNormal);
        t11.setTypeface(Vars.fontNormal);
        t12.setTypeface(Vars.fontNormal);
        t11.setOnClickListener(this);
        t12.setOnClickListener(this);
        setPopViews();
    }

    /**
     * Each label argument only decides whether its button is visible, since the strings are never
     * set as the button text; null labels are not accepted because length() is called on both.
     */
    public static void showNormalPopup(Context context, String title, String contents, String buttonCancel, String buttonSubmit, NormalPopupResult popupResult) {
        normalDialog = new Dialog(context);
        normalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        normalDialog.setContentView(R.layout.dialog_normal);
        normalDialog.show();

        TextView tvTitle = normalDialog.findViewById(R.id.tvTitle);
        TextView tvBody = normalDialog.findViewById(R.id.tvBody);

        tvTitle.setText(title);
        tvBody.setText(contents);

        // An empty label hides that button, so passing two empty labels leaves a popup with no
        // buttons.
        if(buttonCancel.length() <= 0) {
            normalDialog.findViewById(R.id.tvCancel).setVisibility(View.GONE);
        }
        else {
            normalDialog.findViewById(R.id.tvCancel).setVisibility(View.VISIBLE);
        }

        if(buttonSubmit.length() <= 0) {
            normalDialog.findViewById(R.id.tvSubmit).setVisibility(View.GONE);
        }
        else {
            normalDialog.findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);
        }

        normalDialog.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the dismiss in both listeners.
                popupResult.onCancel();
                normalDialog.dismiss();
            }
        });

        normalDialog.findViewById(R.id.tvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupResult.onSubmit();
                normalDialog.dismiss();
            }
        });
    }

    /**
     * Sets the box width to the screen width minus 200 pixels, so a width of 1080 gives a box 880
     * wide.
     */
    public void setPopViews() {
        // 다이얼로그 수정
        short tws = (short) (Vars.sWidth - 200);
        ViewGroup.LayoutParams lp = l01.getLayoutParams();
        lp.width = tws;

        // Each branch sets the message and both button labels, and onClick later matches on these
        // exact strings, including the inner spaces.
        if (dType == 98) {
            t01.setText("프로그램을 종료하시겠습니까?");
            t11.setText("아니오");
            t12.setText("예");
        } else if (dType == 93) {
            t01.setText("정말로 콜을 취소하시겠습니까?");
            t11.setText("아니오");
            t12.setText("예");
        } else if (dType == 23) {
            t01.setText("죄송합니다.\n주변에 이용 가능한 차량이 없습니다.");
            t11.setText("종 료");
            t12.setText("재시도");
        } else if (dType == 30) {
            t01.setText("죄송합니다.\n호출하신 곳은 " + Finals.APP_ICON_NAME + "택시를 호출할 수 없는 지역입니다.");
            t11.setText("종 료");
            t12.setText("다시선택");
        } else if (dType == 92) {
            t01.setText("죄송합니다.\n기사님에 의해 콜이 취소되었습니다.");
            t11.setText("종 료");
            t12.setText("재시도");
        } else if (dType == 24) {
            t01.setText("위치사용을 허용하셔야 합니다. 설정화면으로 이동하시겠습니까?");
            t11.setText("종 료");
            t12.setText("이 동");
        } else if (dType == 96) {
            t01.setText("네트워크 사용을 허용하셔야 합니다. 설정화면으로 이동하시겠습니까?");
            t11.setText("종 료");
            t12.setText("이 동");
        } else if (dType == 63) {
            // When the dong and the detail are equal, the detail is left out of the text and of
            // the spoken prompt so the same place is not repeated.
            if (CustDto.tdong.equals(CustDto.tdetail)) {
                t01.setText("\"" + CustDto.tgu + " " + CustDto.tdong + "," + CustDto.tpoi + "\" 로 호출하시겠습니까?");
                ((MainFuncs) Vars.mContext).TTS(CustDto.tgu + CustDto.tdong + " . " + CustDto.tpoi + "로 호출하시겠습니까?");
            } else {
                t01.setText("\"" + CustDto.tgu + " " + CustDto.tdong + "  " + CustDto.tdetail + " " + CustDto.tpoi + "\" 로, 호출하시겠습니까?");
                ((MainFuncs) Vars.mContext).TTS(CustDto.tgu + CustDto.tdong + CustDto.tdetail + " . " + CustDto.tpoi + "로 호출하시겠습니까?");
            }
            t11.setText("아니오");
            t12.setText("호 출");
        }

        // Setting the params again makes the changed width take effect.
        l01.setLayoutParams(lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on types 24 and 96 sends message 98 to the core handler, and every other type calls
        // showWins with 99 instead. Key 1 and Menu are consumed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (dType == 24 || dType == 96) Vars.coreHandler.obtainMessage(98, 0, 0).sendToTarget();
                else ((MainFuncs) Vars.mContext).showWins((byte) 99);
                break;
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_MENU:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("DLG", "ONSTOP");
    }

    /**
     * Dispatches on the tapped button's text rather than its id, so any change to a label in
     * setPopViews must also be made here. showWins with 99 runs first for every tap.
     */
    @Override
    public void onClick(View view) {
        String txt = ((TextView) view).getText().toString();
        ((MainFuncs) Vars.mContext).showWins((byte) 99);

        // Types 23 and 92 both use this retry label, and both retry through saveCall.
        if (txt.equals("재시도")) {
            ((MainFuncs) Vars.mContext).saveCall();
        } else if (txt.equals("확 인")) {
            try {
                Vars.coreHandler.obtainMessage(98, 0, 0).sendToTarget();
            } catch (Exception e) {
                // pass
            }
        } else if (dType == 98 && txt.equals("예")) {
            try {
                Vars.coreHandler.obtainMessage(98, 0, 0).sendToTarget();
            } catch (Exception e) {
                // pass
            }
        } else if (txt.equals("종 료")) {
            try {
                Vars.coreHandler.obtainMessage(98, 0, 0).sendToTarget();
            } catch (Exception e) {
                // pass
            }
        } else if (txt.equals("예") && dType == 93) {
            // After the cancel request, the newest entry at index 0 of the call history is marked
            // with result 4, a done time in epoch seconds and a cancel reason, and then window 29
            // is shown. This assumes the list is not empty.
            SendData.cancelCall();
            // 호출 취소로 기록
            Vars.callHistoryList.get(0).setRes((byte) 4);
            Vars.callHistoryList.get(0).setDonedate((int) (System.currentTimeMillis() / 1000));
            Vars.callHistoryList.get(0).setCancelreason("고객취소(고객)");

            ((MainFuncs) Vars.mContext).showWins((byte) 29);
        } else if (txt.equals("이 동")) {
            ((MainFuncs) Vars.mContext).openAndroidSet(dType);
        } else if (txt.equals("호 출")) {
            ((MainFuncs) Vars.mContext).saveCall();
        }
    }
}
