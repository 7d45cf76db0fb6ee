package com.calvavia.svc;

import com.calvavia.util.Vars;

import java.net.DatagramPacket;

import timber.log.Timber;

/**
 * udp 수신기능을 담당하는 쓰레드
 */
class UdpReceiver extends Thread {

    public UdpReceiver() {

    }

    @Override
    public void run() {

        while (Vars.isKeep && !isInterrupted()) {
            try {

                byte[] buf = new byte[61440];
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                // 데이터수신
                Vars.udpSock.receive(packet);
                // 서버 주소에서 온 패킷만 처리한다.
                if (Vars.ia == null || !Vars.ia.equals(packet.getAddress())) {
                    continue;
                }
                // 수신한 데이터 분석
                String data = new String(packet.getData(), 0,
                        packet.getLength(), "UTF-8");

                LogLineBreak(data);

                // ///////////////////////////////////////////////


                Vars.udpRecList.add(packet);
            } catch (Exception e) {
            }
        }
    }

    public void LogLineBreak(String str) {
        // 문자열 길이 비교하여 초기화
        final int MAX = 3000;
        String strInit = str;


        try {

            // 문자열 길이 비교 후 길이가 3000 이상일 시
            if (strInit.length() > MAX) {
                // 앞에 3000자 Log
                Timber.e("REC DATA :: " + strInit.substring(0, MAX));

                // 남은 문자열 남은문자열 문자열 길이 비교후 MAX 이상일 경우 다시 초기화
                strInit = strInit.substring(MAX);

                LogLineBreak(strInit);
            } else {
                // 길이가 3000 미만일 시 문자열 길이만큼 콘솔 출력
                Timber.e("REC DATA :: " + strInit);
            }
        } catch (Exception e) {
            Timber.e("REC DATA :: " + e.toString());
        }
    }
}
