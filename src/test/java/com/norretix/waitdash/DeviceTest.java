/*
 * Tests device-level behaviour of FullscreenActivity_. UDP broadcasts reach a receiver at the
 * network's broadcast address. An APK is downloaded and offered for install only when the stub
 * reports a higher version code. A port already in use shows a toast, and the back key goes to
 * onBackPressedListener.
 */
package com.norretix.waitdash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    @Test
    public void broadcastsReachTheNetworkBroadcastAddress() throws Exception {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007f; // 127.0.0.1, first byte lowest
        dhcp.netmask = -1;
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        try (DatagramSocket receiver = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
             BoardHarness board = new BoardHarness(prefs -> prefs.commandportNum().put(receiver.getLocalPort()))) {
            receiver.setSoTimeout(5000);
            board.activity.sendBroadcast(receiver.getLocalPort(), "hello");
            assertEquals("hello", receive(receiver));
            board.activity.sendCommandBroadcast("command".getBytes(StandardCharsets.UTF_8));
            assertEquals("command", receive(receiver));
        }
    }

    @Test
    public void onlyANewerVersionIsDownloadedAndOfferedForInstall() throws Exception {
        File apk = File.createTempFile("waitdash", ".apk");
        // The four bytes are only compared after download. Nothing here reads them as an archive.
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});
        // First round: the stub reports the current VERSION_CODE, which must not lead to an update
        // offer.
        try (VendorStub stub = new VendorStub(String.valueOf(BuildConfig.VERSION_CODE), apk.getPath());
             BoardHarness board = new BoardHarness(prefs -> { })) {
            // Waits for the version request first, so the ten idle rounds below cover the handling
            // of its answer.
            stub.waitFor("GET /version?app=" + BuildConfig.APPLICATION_ID);
            for (int i = 0; i < 10; i++) {
                board.idle();
                BoardHarness.sleep(100);
            }
            // No dialog after about 1 s of idling means an equal version is ignored.
            assertNull(ShadowDialog.getLatestDialog());
        }
        // Second round: VERSION_CODE + 1 must bring up the offer dialog.
        try (VendorStub stub = new VendorStub(String.valueOf(BuildConfig.VERSION_CODE + 1), apk.getPath());
             BoardHarness board = new BoardHarness(prefs -> { })) {
            board.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            board.idle();
            // After the positive button, the APK lands in update.apk under the external files
            // folder. It is then opened through an ACTION_VIEW intent with the package-archive
            // type and a FileProvider URI.
            Intent install = shadowOf(board.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            File downloaded = new File(board.activity.getExternalFilesDir(null), "update.apk");
            assertEquals(FileProvider.getUriForFile(board.activity, BuildConfig.APPLICATION_ID + ".fileprovider", downloaded),
                    install.getData());
            assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(downloaded.toPath()));
        } finally {
            // Runs in finally, so the temp APK is deleted even when either round fails.
            apk.delete();
        }
    }

    @Test
    public void usedPortShowsToastAndBackKeyGoesToListener() throws Exception {
        // The port is held open before launch, so the board's own listener cannot use it.
        try (ServerSocket used = new ServerSocket(BoardHarness.freePort());
             BoardHarness board = new BoardHarness(prefs -> prefs.portNum().put(used.getLocalPort()))) {
            // port_used is formatted with the port number, so the expected toast text matches
            // exactly.
            String message = board.activity.getString(R.string.port_used, used.getLocalPort());
            board.idleUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));

            boolean[] pressed = {false};
            // The one-element array lets the lambda record that the listener received the back
            // press.
            board.activity.onBackPressedListener = () -> pressed[0] = true;
            board.activity.onBackPressed();
            assertTrue(pressed[0]);
        }
    }

    private static String receive(DatagramSocket receiver) throws Exception {
        // 64 bytes holds both short test messages. getLength trims off the unused rest of the
        // buffer.
        DatagramPacket packet = new DatagramPacket(new byte[64], 64);
        receiver.receive(packet);
        return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
    }
}
