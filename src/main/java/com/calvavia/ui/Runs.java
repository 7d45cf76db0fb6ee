/*
 * Activity shown during a ride. It turns the screen on over the lock screen and displays the car
 * number, the driver name and the estimated time from the newest call history entry. It also
 * builds a share message that can be sent by SMS, after picking a contact, or as a KakaoTalk link.
 * The static flag and instance reference let other package code start it once and close it.
 * onDestroy resets those fields, the shared foreground flag and the current-activity state.
 */
package com.calvavia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calvavia.anyalltaxi.jungup.R;
import com.calvavia.util.Finals;
import com.calvavia.util.MainFuncs;
import com.calvavia.util.Vars;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.LinkObject;
import com.kakao.message.template.TextTemplate;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.util.helper.log.Logger;

import java.util.Calendar;

public class Runs extends Activity implements View.OnClickListener {
    private View l61, l62;
    private TextView t01, t11, t21;
    private TextView t31, t41, t51;
    private TextView t61, t62;
    private TextView t71, t72, t73;
    private String msg = "";

    /**
     * Set to true as soon as a start is requested and cleared only in onDestroy, so a second
     * request before the activity is destroyed is ignored.
     */
    static Boolean isRunActivity = false;
    /**
     * Assigned at the end of onCreate and cleared by finishRunsActivity.
     */
    static Runs runsActivity = null;

    static void runRunsActivity(Activity activity) {
        if(isRunActivity) return;
        Intent runsIntent = new Intent(activity, Runs.class);
        // With SINGLE_TOP and CLEAR_TOP, a launch that reaches an existing instance is delivered
        // to onNewIntent, which closes it.
        runsIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(runsIntent);
        isRunActivity = true;
    }

    static void finishRunsActivity() {
        if(runsActivity != null) {
            runsActivity.finish();
            runsActivity = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These flags let the window show over the lock screen, turn the screen on and keep it on
        // while the ride screen is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The wake lock is created once and shared through Vars.
        if (Vars.wakeLock == null) {
            if (Vars.pm == null) Vars.pm = (PowerManager) getApplication().getSystemService(Context.POWER_SERVICE);
            Vars.wakeLock = Vars.pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());
        }
        // The 3000 ms timeout releases the lock automatically after three seconds, so no matching
        // release call is made here.
        Vars.wakeLock.acquire(3000);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.run);
        l61 = findViewById(R.id.ruL61);
        l62 = findViewById(R.id.ruL62);
        t01 = (TextView) findViewById(R.id.ruT01);
        t11 = (TextView) findViewById(R.id.ruT11);
        t21 = (TextView) findViewById(R.id.ruT21);
        t31 = (TextView) findViewById(R.id.ruT31);
        t41 = (TextView) findViewById(R.id.ruT41);
        t51 = (TextView) findViewById(R.id.ruT51);
        t61 = (TextView) findViewById(R.id.ruT61);
        t62 = (TextView) findViewById(R.id.ruT62);
        t71 = (TextView) findViewById(R.id.ruT71);
        t72 = (TextView) findViewById(R.id.ruT72);
        t73 = (TextView) findViewById(R.id.ruT73);
        t01.setTypeface(Vars.fontNormal);
        t11.setTypeface(Vars.fontNormal);
        t21.setTypeface(Vars.fontNormal);
        t31.setTypeface(Vars.fontNormal);
        t41.setTypeface(Vars.fontNormal);
        t51.setTypeface(Vars.fontNormal);
        t61.setTypeface(Vars.fontNormal);
        t62.setTypeface(Vars.fontNormal);
        t71.setTypeface(Vars.fontNormal);
        t72.setTypeface(Vars.fontNormal);
        t73.setTypeface(Vars.fontNormal);

        l61.setOnClickListener(this);
        l62.setOnClickListener(this);
        t71.setOnClickListener(this);
        t72.setOnClickListener(this);
        t73.setOnClickListener(this);

        t01.setText("목적지로 안전하게\n이동 중입니다.");
        t11.setText("탑승정보");
        // Every ride detail comes from index 0 of the call history, so the list must hold at least
        // one entry before this activity starts.
        t21.setText(Vars.callHistoryList.get(0).getCarnum());
        t31.setText(Vars.callHistoryList.get(0).getDname());

        // The estimate is a ready-made display string, and the line is left empty when it equals
        // the zero-minute text.
        if (!Vars.estMin.equals("0분")) {
            t41.setText("도착소요시간 : 약 " + Vars.estMin);
        }

        t51.setText("안심메시지 전송");
        t61.setText("SMS");
        t62.setText("카카오톡");
        t71.setText("이동경로보기");

        Vars.isRunFore = true;
        l61.setOnClickListener(this);
        l62.setOnClickListener(this);

        Calendar cal = Calendar.getInstance();
        // The run date is stored in seconds, and multiplying by the long 1000L avoids int
        // overflow: 1,700,000,000 times 1000 would not fit in an int.
        cal.setTimeInMillis(Vars.callHistoryList.get(0).getRundate() * 1000L);

        // An empty destination dong gives a departure-only message; otherwise the message adds the
        // estimate and the destination. The address parts are joined with spaces and then trimmed,
        // which removes only the spaces left by an empty first or last part.
        if (Vars.callHistoryList.get(0).getEnddong().equals("")) {
            // Calendar months start at zero, hence the +1, so January prints as 1.
            msg = String.format("%04d년 %d월 %d일 %d시 %d분에 %s 차량이 [%s]를 출발하였습니다."
                    , cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE)
                    , cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)
                    , Vars.callHistoryList.get(0).getCarnum()
                    , (Vars.callHistoryList.get(0).getStartdong()
                            + " " + Vars.callHistoryList.get(0).getStartdetails()
                            + " " + Vars.callHistoryList.get(0).getStartname()).trim());
        } else {
            msg = String.format("%04d년 %d월 %d일 %d시 %d분에 [%s]를 출발한 %s 차량이 %s 후 [%s]에 도착할 예정입니다."
                    , cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE)
                    , cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)
                    , (Vars.callHistoryList.get(0).getStartdong()
                    + " " + Vars.callHistoryList.get(0).getStartdetails()
                    + " " + Vars.callHistoryList.get(0).getStartname()).trim()
                    , Vars.callHistoryList.get(0).getCarnum()
                    , Vars.estMin
                    , (Vars.callHistoryList.get(0).getEnddong()
                            + " " + Vars.callHistoryList.get(0).getEnddetails()
                            + " " + Vars.callHistoryList.get(0).getEndname()).trim());
        }
        runsActivity = this;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A repeat launch that reaches this instance closes it instead of refreshing it.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("MAINS", "SYJ keyCode = " + keyCode);
        // Back returns false before the superclass handler runs, so the default back handling
        // there is skipped. Search and Menu fall through to the superclass like every other key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: //뒤로가기
                return false;
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_MENU:
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing isRunActivity lets runRunsActivity start this screen again later.
        Finals.setCurrentActivity(Finals.CurrentActivity.WAITING);
        Vars.isRunFore = false;
        isRunActivity = false;
    }

    @Override
    public void onClick(View v1) {
        // The first layout starts the contact pick for SMS and the second sends the KakaoTalk
        // link. The t71 and t73 taps both show window 91 and close this screen, with t73 also
        // marking the current activity as SHOWING. The t72 tap posts message 98 to the core
        // handler.
        if (v1.getId() == R.id.ruL61) {
            showActivityPhoneBook();
        } else if (v1.getId() == R.id.ruL62) {
            sendKakaoTalkLink();
        } else if (v1.getId() == R.id.ruT71) {
        	((MainFuncs) Vars.mContext).showWins((byte) 91);
            finish();
        } else if (v1.getId() == R.id.ruT72) {
            Vars.coreHandler.obtainMessage(98, 0, 0).sendToTarget();//종료
        } else if (v1.getId() == R.id.ruT73) {
            Finals.setCurrentActivity(Finals.CurrentActivity.SHOWING);
            ((MainFuncs) Vars.mContext).showWins((byte) 91);
            finish();
        }
    }

    /**
     * Sends the ride message built in onCreate as a text template with one install button.
     * Failures reported by the service are logged, and exceptions thrown while building or sending
     * are caught and logged.
     */
    private void sendKakaoTalkLink() {
        try {
            TextTemplate params = TextTemplate.newBuilder(msg
                    , LinkObject.newBuilder().setWebUrl("https://developers.kakao.com")
                            .setMobileWebUrl("https://developers.kakao.com")
                            .build())
                    .addButton(new ButtonObject(Finals.APP_ICON_NAME + " 설치하기", LinkObject.newBuilder().setWebUrl("https://developers.kakao.com").setMobileWebUrl("https://developers.kakao.com").build()))
                    .build();

            KakaoLinkService.getInstance().sendDefault(this, params, new ResponseCallback<KakaoLinkResponse>() {
                @Override
                public void onFailure(ErrorResult errorResult) {
                    Logger.e(errorResult.toString());
                }

                @Override
                public void onSuccess(KakaoLinkResponse result) {
                }
            });
        } catch (Exception ee) {
            Log.e("MAIN", Log.getStackTraceString(ee));
        }
    }

    /**
     * Limits the pick to phone-number entries; the choice comes back in onActivityResult under
     * REQUEST_PHONEBOOK.
     */
    private void showActivityPhoneBook() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);

        startActivityForResult(intent, Finals.REQUEST_PHONEBOOK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picked contact's number is read, and if it has at least 10 characters the SMS composer
        // opens with the ride message filled in; a 9-character number opens nothing.
        if (requestCode == Finals.REQUEST_PHONEBOOK) {
            if (resultCode == RESULT_OK) {
                try {
                    String[] projection = new String[]{
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER
                    };

                    // A null cursor or an empty result throws inside the try, and the catch prints
                    // the stack trace.
                    Cursor cursor = getContentResolver().query(data.getData(), projection, null, null, null);
                    cursor.moveToFirst();

                    cursor.getString(0);
                    String number = cursor.getString(1);
                    cursor.close();

                    if (number != null && number.length() >= 10) {

                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + number));
                        intent.putExtra("sms_body", msg);
                        startActivityForResult(intent, Finals.REQUEST_SMS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == Finals.REQUEST_SMS) {
            if (resultCode == RESULT_OK) {
                Log.d("MAINS", "sms completed");
            }
        }
    }
}
