package com.norretix.waitdash;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: the app's board running on a free loopback port, and a client of its protocol.
 */
public class BoardHarness implements AutoCloseable {

    public final ActivityController<FullscreenActivity_> controller;
    public final FullscreenActivity_ activity;
    public final int port;

    /**
     * Launches the board after setup has written the preferences (the port is set already).
     */
    public BoardHarness(Consumer<DefaultPrefs_> setup) {
        DefaultPrefs_ prefs = new DefaultPrefs_(RuntimeEnvironment.getApplication());
        port = freePort();
        prefs.portNum().put(port);
        prefs.commandportNum().put(freePort());
        setup.accept(prefs);
        if (!DefaultApp.apiUrl.startsWith("http://127.0.0.1:")) {
            // the vendor API stays on this machine: a closed port, unless a VendorStub runs
            DefaultApp.apiUrl = "http://127.0.0.1:" + freePort();
        }
        controller = Robolectric.buildActivity(FullscreenActivity_.class).setup();
        activity = controller.get();
        idle();
    }

    public static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends one packet ("C010101|S101|1|12|", the end marker is added) on a new connection and
     * returns the reply without its end marker.
     */
    public String send(String packet) throws IOException {
        return send(packet.getBytes(StandardCharsets.UTF_8));
    }

    public String send(byte[] packet) throws IOException {
        try (Socket socket = connect(port)) {
            socket.getOutputStream().write(packet);
            socket.getOutputStream().write("&#**".getBytes(StandardCharsets.UTF_8));
            return readPacket(socket.getInputStream());
        }
    }

    /**
     * Connects to the port once it listens (the server starts in the background).
     */
    public static Socket connect(int port) throws IOException {
        for (int i = 0; ; i++) {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress("127.0.0.1", port), 1000);
                socket.setSoTimeout(10000);
                return socket;
            } catch (IOException e) {
                socket.close();
                if (i == 50) throw e;
                sleep(100);
            }
        }
    }

    /**
     * Reads up to the end marker and returns what came before it.
     */
    public static String readPacket(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (!out.toString("UTF-8").endsWith("&#**")) {
            int b = in.read();
            if (b < 0) throw new IOException("closed after: " + out);
            out.write(b);
        }
        String text = out.toString("UTF-8");
        return text.substring(0, text.length() - 4);
    }

    public Fragment board() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
    }

    public String text(int id) {
        View view = board().getView().findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /**
     * Runs the main looper's posted work.
     */
    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the main looper, 100 ms of its clock at a time, until condition holds (10 s at most).
     */
    public void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            sleep(100);
        }
        if (!condition.getAsBoolean()) throw new AssertionError("condition not reached");
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void close() {
        controller.pause().stop().destroy();
    }
}
