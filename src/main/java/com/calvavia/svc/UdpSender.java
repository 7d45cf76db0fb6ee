/*
 * Sending half of the UDP link: a thread that takes strings off Vars.udpSendList in order, encodes
 * each as UTF-8 and sends it as one datagram to the server address and port. The server address is
 * resolved once into Vars.ia, which UdpReceiver also uses to filter incoming packets. Sends share
 * Vars.udpSock with the receiver; when a send fails, the socket is closed and replaced and the
 * packet is sent once more. The thread ends when Vars.isKeep turns false or, after an interrupt,
 * once the queue is empty.
 */
package com.calvavia.svc;

import android.util.Log;

import com.calvavia.util.Finals;
import com.calvavia.util.Vars;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import timber.log.Timber;

// 보내는 기능을 담당하는 쓰레드
class UdpSender extends Thread {

    public UdpSender() {
    }

    // //////////////////////////////////////////////////////////
    @Override
    public void run() {

        // The address is resolved only if nothing has set it yet; a failed lookup leaves Vars.ia
        // null and is only logged.
        if (Vars.ia == null) {
            try {
                Vars.ia = InetAddress.getByName(Finals.SERVER_URL);
            } catch (Exception e) {
                String errStr = Log.getStackTraceString(e);
                Timber.e(errStr);
            }
        }

        while (Vars.isKeep) {
            // ---------------------------------------------
            while (Vars.udpSendList.size() > 0) {
                // ---------------------------------------

                String sData = "";
                try {
                    // remove(0) takes the oldest entry; if it throws, sData stays empty and the
                    // empty-string check below skips the send.
                    sData = Vars.udpSendList.remove(0);
                } catch (Exception e) {
                    Log.getStackTraceString(e);
                }
                ;

                // ---------------------------------
                Timber.e("UDP SEND DATA :: " + sData);

                byte[] buf = null;
                try {
                    // trim drops leading and trailing whitespace before encoding, so the datagram
                    // carries only the trimmed text.
                    buf = sData.trim().getBytes("UTF-8");
                } catch (Exception e) {
                    ;
                }

                try {
                    // ///////////////////////////////////////////////

                    if (sData != null && !(sData.equals(""))) {
                        DatagramPacket packet = new DatagramPacket(buf, buf.length, Vars.ia,
                                Finals.SERVER_PORT);

                        // With no socket, one is created here unless Vars.isClose is set; in that
                        // case the string is dropped without being sent.
                        if (Vars.udpSock == null) {
                            if (!Vars.isClose) {
                                Vars.udpSock = new DatagramSocket();
                                Vars.udpSock.send(packet);
                            }
                        } else {
                            Vars.udpSock.send(packet);
                        }
                    }

                } catch (Exception udpSendEx) {
                    String errStr = Log.getStackTraceString(udpSendEx);
                    Timber.e(errStr);

                    try {
                        Timber.e("RECONNECT NET");
                        try {
                            // Closing the old socket makes a receive blocked on it throw.
                            // UdpReceiver reads Vars.udpSock again on its next pass, so both sides
                            // move to the replacement.
                            Vars.udpSock.close();
                        } catch (Exception ex) {
                            ;
                        }

                        Vars.udpSock = new DatagramSocket();
                        DatagramPacket packet = new DatagramPacket(buf,
                                buf.length, Vars.ia,
                                Finals.SERVER_PORT);
                        // There is only one retry: if this send also fails, the error is logged,
                        // the string is lost and the loop goes on with the next entry.
                        Vars.udpSock.send(packet);
                    } catch (Exception ex) {
                        String err = Log.getStackTraceString(ex);
                        Timber.e(err);
                    }
                }
                // ------------------------

                try {
                    // Short pause between datagrams. An interrupt here is re-raised with
                    // interrupt(), so the next sleep throws again at once and the rest of the
                    // queue is still drained.
                    Thread.sleep(10);
                } catch (Exception e) {
                    interrupt(); // UdpServices stops this thread once what is queued has gone out
                }
                ;

            }//inner while 끝

            try {
                // Idle poll every 10 ms while the queue is empty.
                Thread.sleep(10);
            } catch (Exception e) {
                if (Vars.udpSendList.isEmpty()) return; // stopped by UdpServices
                interrupt();
            }
            ;
        }//while끝
    }//run()끝
}
