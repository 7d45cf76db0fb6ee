/*
 * Started service that creates the app-wide Vars.coreHandler and reacts to the message codes other
 * threads post to it. Code 98 shuts this service and the app down, code 76 plays the call alert
 * sound, and every other code is consumed without effect.
 */
package com.calvavia.svc;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.calvavia.ui.Mains;
import com.calvavia.util.MainFuncs;
import com.calvavia.util.Vars;

// 핵심 서비스관련작업들을 전적으로 수행하는 클래스/
public class CoreServices extends Service {

    // ///////////////////////////////////////////////////////////////////
    private Intent mainIntent = null; // 주화면 Activity

    // //////////////////////////////////////////////////////////
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // //////////////////////////////////////////////////////////
    /** 서비스가 일으킬때 불리우는 함수. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);

        // ///////////////////////////////////////////////////
        // 주화면을 위한 Intent 를 초기화한다.
        mainIntent = new Intent(this, Mains.class);
        // NEW_TASK is required to start an activity from a service context, and CLEAR_TOP with
        // SINGLE_TOP reuses a running Mains instance instead of stacking a new one.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Message 를 받아들이는 Handler 를 생성한다.
        Vars.coreHandler = new Handler(new HandlerCallback());

        // Vars.coreHandler is replaced on every start and bound to the looper of the thread
        // running onStartCommand, which is the main thread for a service callback; the callback
        // has no branch for code 97.
        Vars.coreHandler.obtainMessage(97, 0, 0)
                .sendToTarget();

        return result;
    }

    // ////
    public void destroy() {
        // Pending what-0 messages are removed before the shared reference is cleared. After this
        // point, senders such as CallTreater find Vars.coreHandler null and fall into their own
        // catch.
        Vars.coreHandler.removeMessages(0);
        Vars.coreHandler = null;
        this.stopSelf();

        ((MainFuncs) Vars.mContext).quit();
    }

    // /////////////////////////////////////////////////////////////////
    // message 들을 받아들이고 처리하는 Callback 함수들을 재정의한다
    private class HandlerCallback implements Handler.Callback {

        /**
         * Returns true so the Handler treats every message as consumed; exceptions from destroy or
         * from sound playback are swallowed.
         */
        public boolean handleMessage(Message msg) {
            try {
                int cmd = msg.what;

				// Code 98 tears down this service and the app. Code 76 is posted by CallTreater
				// once a call has been accepted and plays sound id 3 from the shared pool.
				if (cmd == 98) {
                    destroy();
				} else if (cmd == 25) {
					// 미배정시 경고
				} else if(cmd == 76) {
					// 차량 호출 알림음
					Vars.sPool.play(3, 15, 15, 0, 0, 1);
				}

            } catch (Exception e) {

            }

            return true;

        } // handleMessage
    } // -- private class HandlerCallback implements Handler.Callback --//
}
