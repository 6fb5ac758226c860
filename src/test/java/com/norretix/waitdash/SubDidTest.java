/*
 * Tests the main-to-sub link over loopback TCP, with the test playing whichever side the
 * BoardHarness is not. Packets are text ended by &#**. A sub opens with the S001 hello, and a main
 * answers R001 and then relays its calls. Socket timeouts bound the waits, so a silent peer fails
 * the test instead of hanging it.
 */
package com.norretix.waitdash;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubDidTest {

    private static final String HELLO = "C000101|S001|0|";

    private static ServerSocket listen(int port) throws IOException {
        ServerSocket main = new ServerSocket();
        // Address reuse lets the reconnect test bind the same port again right after the first
        // main closed it.
        main.setReuseAddress(true);
        main.bind(new InetSocketAddress("127.0.0.1", port));
        main.setSoTimeout(15000);
        return main;
    }

    /**
     * Accepts until a connection says S001; the sub's liveness probes connect and close at once.
     */
    private static Socket acceptSub(ServerSocket main) throws IOException {
        // Each accepted connection gets a 5 s read limit. One that sends anything but the hello,
        // or closes first, is closed and the next is accepted, while a 15 s accept timeout throws
        // out of the loop.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            Socket socket = main.accept();
            socket.setSoTimeout(5000);
            try {
                if (BoardHarness.readPacket(socket.getInputStream()).equals(HELLO)) {
                    return socket;
                }
            } catch (IOException probe) {
                // a probe closed without a word
            }
            socket.close();
        }
        throw new AssertionError("no S001 within 15 s");
    }

    private static BoardHarness sub(int mainPort) {
        return new BoardHarness(prefs -> {
            prefs.useSub().put(true);
            prefs.mainDidIP().put("127.0.0.1");
            prefs.portNum().put(mainPort);
        });
    }

    private static void write(Socket socket, String packet) throws IOException {
        socket.getOutputStream().write((packet + "&#**").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void subSaysHelloAndShowsCallOfMain() throws Exception {
        try (ServerSocket main = listen(BoardHarness.freePort()); BoardHarness sub = sub(main.getLocalPort());
             Socket link = acceptSub(main)) {
            // The sub answers a call with R101 and the same items, then shows 12 as its first call
            // number.
            write(link, "C010101|S101|1|12|");
            assertEquals("C010101|R101|1|12|", BoardHarness.readPacket(link.getInputStream()));
            sub.idleUntil(() -> sub.text(R.id.callnum0).equals("12"));
        }
    }

    @Test
    public void mainRelaysCallToSub() throws Exception {
        try (BoardHarness board = new BoardHarness(prefs -> { }); Socket link = BoardHarness.connect(board.port)) {
            write(link, HELLO);
            assertEquals("C010101|R001|0|", BoardHarness.readPacket(link.getInputStream()));
            board.send("C010101|S101|1|12|");
            assertEquals("C010101|S101|1|12|", BoardHarness.readPacket(link.getInputStream()));
        }
    }

    @Test
    public void subReconnectsWhenMainComesBack() throws Exception {
        int port = BoardHarness.freePort();
        try (BoardHarness sub = sub(port)) {
            try (ServerSocket main = listen(port)) {
                // The first main takes a hello and then closes the link and its listener, so the
                // sub must dial again and find the second main on the same port.
                acceptSub(main).close();
            }
            try (ServerSocket main = listen(port); Socket link = acceptSub(main)) {
                write(link, "C010101|S101|1|34|");
                assertEquals("C010101|R101|1|34|", BoardHarness.readPacket(link.getInputStream()));
            }
        }
    }
}
