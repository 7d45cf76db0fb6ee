// Stand-in launcher: runs WebServer (map, geocoding, update and card servers) and DispatchServer
// (UDP taxi dispatch server) on 127.0.0.1 and feeds stdin lines to DispatchServer.command.
// Usage: StandIns [webPort (default 0 = any)] [udpPort (default 11014)]
package com.calvavia.standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

public class StandIns {
    public static void main(String[] args) throws Exception {
        WebServer web = new WebServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        web.start();
        DispatchServer dispatch = new DispatchServer(args.length > 1 ? Integer.parseInt(args[1]) : 11014);
        dispatch.start();
        System.out.println("web http://127.0.0.1:" + web.port() + "/  dispatch udp 127.0.0.1:" + dispatch.port());
        System.out.println("type: call | carstate 28|29|99 | cancel");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) dispatch.command(line);
        new CountDownLatch(1).await(); // stdin closed: keep serving until the process is killed
    }
}
