/*
 * Service that owns the UDP link and its worker threads: UdpDataHandler parses what arrives,
 * UdpReceiver reads the shared Vars.udpSock into Vars.udpRecList, and UdpSender writes
 * Vars.udpSendList out through the same socket. Starting the service opens the socket, starts the
 * threads and then calls SendData.logIn. Other code steers it through Vars.udpHandler with message
 * codes: 99 stops the service, 98 stops both network threads and closes the socket, and 101
 * replaces the socket and both threads and logs in again. Each thread is a daemon, so none of them
 * keeps the process alive on its own.
 */
package com.calvavia.svc;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.calvavia.handler.UdpDataHandler;
import com.calvavia.util.SendData;
import com.calvavia.util.Vars;

import java.net.DatagramSocket;

import timber.log.Timber;

public class UdpServices extends Service {

    /**
     * Both thread fields are held so that onDestroy and codes 98 and 101 can interrupt them; they
     * are set to null after a stop and replaced on a restart.
     */
    private UdpReceiver receiver = null; // 받는 쓰레드
    private UdpSender sender = null; // 보내는 쓰레드

    //--------------------생성-------------------//
    public void onCreate() {
        super.onCreate();
        // Vars.udpHandler is bound to the looper of the thread that runs onCreate, so its callback
        // runs on that thread and blocks it during the 100 ms sleep for code 98.
        Timber.e("UDP CREATED~~~~~~~~~~~");

        // Message 를 받을때 처리되는 핸들러를 초기화한다.
        Vars.udpHandler = new Handler(Looper.myLooper(),
                new HandlerCallback());
    }

    //--------------------소멸-------------------//
    public void onDestroy() {
        super.onDestroy();

        // The shared handler is cleared first, so anything posting through Vars.udpHandler
        // afterwards finds null. The try blocks below absorb thread fields that code 98 has
        // already set to null.
        Vars.udpHandler.removeMessages(0);
        Vars.udpHandler = null;
        SendData.quit();
        try {
            // Interrupting the sender lets it drain what is queued and then return; the socket is
            // not closed here.
            sender.interrupt();
        } catch (Exception e) {
            ;
        } // 보내는 쓰레드를 종료시킨다.

        sender = null;
        try {
            receiver.interrupt();
        } catch (Exception e) {
            ;
        } // 받는 쓰레드를 종료시킨다.

        receiver = null;
    }//onDestroy()

    //--------------------받기시작-------------------//
    // /////////////////////////////////////////////////////////////////
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        int result = super.onStartCommand(intent, flags, startId);

        // A new UdpDataHandler is started on every onStartCommand call, and each one polls the
        // same Vars.udpRecList.
        Thread theReader = new UdpDataHandler();
        theReader.setDaemon(true);
        theReader.start();

        // ///////////////////////////////////////////////////
        // READ DATAGRAM SOCKET
        try {
            // The socket is created before the receiver starts because UdpReceiver calls receive
            // on Vars.udpSock at once. If creation fails, the field keeps its earlier value, and
            // UdpSender creates a socket on its first send only if that value is null and
            // Vars.isClose is not set.
            Vars.udpSock = new DatagramSocket();

        } catch (Exception e) {

        }
        // udp 패킷데이터를 수신하는 쓰레드를 기동한다.
        receiver = new UdpReceiver();
        receiver.setDaemon(true);
        receiver.start();

        // //////////////////////////////////////////////////////////
        // SEND DATAGRAM SOCKET
        // udp 데이터를 보내는 쓰레드를 기동한다.
        sender = new UdpSender();
        sender.setDaemon(true);
        sender.start();

        Timber.e("UDP START~~~~~~~~~~~");

        // Called last, once the parser, receiver and sender threads are already running.
        SendData.logIn();

        return result;
    }//onStartCommand()

    public IBinder onBind(Intent intent) {
        return null;
    }

    //------------------------------------------------------------
    //메시지 다루기

    // message 들을 받아들이고 처리하는 Callback 함수들을 재정의한다
    private class HandlerCallback implements Handler.Callback {
        public boolean handleMessage(Message msg) {

            int cmd = msg.what;
            //-------------------------
            if (cmd == 99) {
                // stopSelf leads to onDestroy above, which interrupts both threads.
                UdpServices.this.stopSelf();
            } else if (cmd == 98) {
                //////////////////////////////////////////////
                SendData.quit();
                try {
                    receiver.interrupt();
                } catch (Exception e) {
                    ;
                } // 받는 쓰레드를 종료시킨다.

                receiver = null;
                try {
                    // The receiver is interrupted first and given 100 ms. It stays blocked in
                    // receive until the socket is closed below; that call then throws, and its
                    // loop sees the interrupt and ends.
                    Thread.sleep(100);
                } catch (Exception e) {
                }
                ;
                try {
                    sender.interrupt();
                } catch (Exception e) {
                    ;
                } // 보내는 쓰레드를 종료시킨다.

                sender = null;
                try {
                    Vars.udpSock.close();
                } catch (Exception e) {

                }

                Vars.udpSock = null;
                // Clearing Vars.isKeep ends the sender and receiver loops. Threads started later
                // through code 101 check the same flag and loop only while it is true.
                Vars.isKeep = false; // 보내는 쓰레드와 받는 쓰레드의 루프를 끝낸다.
            } else if (cmd == 101) {

                try {
                    sender.interrupt();
                } catch (Exception e) {
                    ;
                } // 보내는 쓰레드를 종료시킨다.

                try {
                    receiver.interrupt();
                } catch (Exception e) {
                    ;
                } // 받는 쓰레드를 종료시킨다.

                try {
                    Vars.udpSock.close(); // 받는 쓰레드가 기다리던 소켓을 닫는다.
                } catch (Exception e) {

                }

                try {
                    // A fresh socket is made before the new threads start, so the new receiver
                    // waits on it rather than on the closed one.
                    Vars.udpSock = new DatagramSocket();
                } catch (Exception e) {

                }

                // udp 패킷데이터를 수신하는 쓰레드를 기동한다.
                ;

                receiver = new UdpReceiver();
                receiver.setDaemon(true);
                receiver.start();

                sender = new UdpSender();
                sender.setDaemon(true);
                sender.start();

                SendData.logIn();

            }

            return true;
            // ////////////////////////////////////////
        }// handleMessage
    } //-- private class HandlerCallback implements Handler.Callback --//

}
