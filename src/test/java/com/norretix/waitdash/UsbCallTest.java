package com.norretix.waitdash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.speech.tts.TextToSpeech;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowUsbManager;

/**
 * Robolectric's UsbRequest.queue fills the whole buffer (one bulk packet, here 64 bytes) from
 * what the test writes, and requestWait returns that request; a receiver's short packets are
 * therefore padded with zeros, which neither framing takes for a message end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbCallTest.OpenedUsbManager.class)
public class UsbCallTest {

    /**
     * ShadowUsbManager that keeps the connections the app opens, so the test can feed them.
     */
    @Implements(UsbManager.class)
    public static class OpenedUsbManager extends ShadowUsbManager {
        static final List<UsbDeviceConnection> opened = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected UsbDeviceConnection openDevice(UsbDevice device) {
            UsbDeviceConnection connection = super.openDevice(device);
            opened.add(connection);
            return connection;
        }
    }

    /**
     * A CDC receiver with a bulk IN endpoint.
     */
    private static UsbDevice device(String name, String product) {
        UsbEndpoint in = new UsbEndpoint(UsbConstants.USB_DIR_IN | 1, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbInterface data = new UsbInterface(1, 0, "data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        data.setEndpoints(new Parcelable[]{in});
        UsbConfiguration configuration = new UsbConfiguration(1, "cdc", 0, 0);
        configuration.setInterfaces(new Parcelable[]{data});
        return new UsbDevice.Builder(name, 0x1a86, 0x7523, 0, 0, 0, "maker", product, "1.0",
                new UsbConfiguration[]{configuration}, null, false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "";
                    }
                });
    }

    /**
     * Attaches the receiver, and a second one the app has no permission for, then launches the board.
     */
    private static BoardHarness board(String product) {
        ShadowUsbManager usb = shadowOf((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE));
        usb.addOrUpdateUsbDevice(device("/dev/bus/usb/001/002", product), true);
        usb.addOrUpdateUsbDevice(device("/dev/bus/usb/001/003", product), false);
        OpenedUsbManager.opened.clear();
        return new BoardHarness(prefs -> { });
    }

    /**
     * Sends one bulk packet from a thread that then ends: once it has been read, the reader's
     * next queue fails (the pipe's writer is gone) and the reader closes.
     */
    private static void receive(String text) throws InterruptedException {
        byte[] packet = Arrays.copyOf(text.getBytes(), 64);
        Thread writer = new Thread(() -> {
            for (int i = 0; i < 100; i++) {
                try {
                    shadowOf(OpenedUsbManager.opened.get(0)).writeIncomingData(packet);
                    return;
                } catch (IllegalStateException | IndexOutOfBoundsException e) {
                    BoardHarness.sleep(50); // the reader has not opened its request yet
                }
            }
        });
        writer.start();
        writer.join(10000);
    }

    @Test
    public void linkmanLineIsCalledAndSpokenLineWithoutDigitsIgnored() throws Exception {
        try (BoardHarness board = board("USB Serial")) {
            receive("ABC\r\n0012\r\n");
            board.idleUntil(() -> board.text(R.id.callnum0).equals("12"));
            assertEquals(Collections.singletonList("12"), board.activity.defaultApp.getCalllist(1));
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            assertEquals(String.format(board.activity.defaultPrefs.alertMessage().get(), "12"), shadowOf(tts).getLastSpokenText());
        }
    }

    @Test
    public void hohoBellFrameIsCalled() throws Exception {
        try (BoardHarness board = board("HohoBell Receiver")) {
            receive("\u0002034\u0003");
            board.idleUntil(() -> board.text(R.id.callnum0).equals("34"));
            assertEquals(1, OpenedUsbManager.opened.size());
        }
    }
}
