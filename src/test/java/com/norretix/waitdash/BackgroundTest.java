/*
 * Tests how the board handles background media under Robolectric. A picture upload over the
 * protocol is stored, answered, relayed byte for byte to a second connection and rotated among the
 * back views. A video upload yields a PlayerView, and raw bytes on the command port become a file.
 * A stored picture can also become a fragment's background. Each test starts a BoardHarness and
 * polls the main looper until the UI catches up.
 */
package com.norretix.waitdash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.media3.ui.PlayerView;

import com.norretix.waitdash.main.FullscreenRightTwoFragment;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private static File folder(String name) {
        // Appends name straight onto the app's external files path, where the tests expect
        // uploaded media to land.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null) + name);
    }

    /**
     * A real PNG of noise, which does not compress below 8192 bytes.
     */
    private static byte[] png() {
        // 64 by 64 gives 4096 pixels of random colour. Seed 7 makes the picture the same on every
        // run.
        int[] pixels = new int[64 * 64];
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) pixels[i] = random.nextInt();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, 64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Counts the app's back views that are VISIBLE. The rotation checks below expect exactly one.
     */
    private static int visible(DefaultApp app) {
        int count = 0;
        for (int i = 0; i < app.getImageCount(); i++) {
            if (app.getBackView(i).getVisibility() == View.VISIBLE) count++;
        }
        return count;
    }

    @Test
    public void pictureUploadIsStoredShownRelayedAndRotates() throws Exception {
        byte[] picture = png();
        assertTrue(picture.length > 8192);
        // The picture is stored before launch, so the board starts with an image count of 1.
        Files.write(new File(folder(DefaultApp.BACK_IMG), "a.png").toPath(), picture);
        try (BoardHarness board = new BoardHarness(prefs -> { });
             Socket sub = BoardHarness.connect(board.port)) {
            DefaultApp app = board.activity.defaultApp;
            assertEquals(1, app.getImageCount());
            // An S001 packet on the second connection, with its reply consumed. The test then
            // expects the later upload to be relayed on this connection.
            sub.getOutputStream().write("C000101|S001|0|&#**".getBytes());
            BoardHarness.readPacket(sub.getInputStream());

            ByteArrayOutputStream packet = new ByteArrayOutputStream();
            // Same layout as the video upload below, but with 1 in the fourth field. The length
            // field equals the number of raw bytes written after the last '|'.
            packet.write(("C010101|S201|3|1|b.png|" + picture.length + "|").getBytes());
            packet.write(picture);
            assertEquals("C010101|R201|1|b.png|", board.send(packet.toByteArray()));
            assertArrayEquals(picture, Files.readAllBytes(new File(folder(DefaultApp.BACK_IMG), "b.png").toPath()));

            // the sub DID gets the header, the stored file and the end marker
            packet.write("&#**".getBytes());
            // readFully blocks until packet.size() bytes arrive, or until the 10 s socket timeout.
            // So the relay must be exactly the header, the stored file and the end marker, in that
            // order.
            byte[] relayed = new byte[packet.size()];
            new DataInputStream(sub.getInputStream()).readFully(relayed);
            assertArrayEquals(packet.toByteArray(), relayed);

            FrameLayout root = board.board().getView().findViewById(R.id.rootLayout);
            // Waits for the second image to load: two back views, three children in rootLayout and
            // exactly one view visible.
            board.idleUntil(() -> app.getImageCount() == 2 && root.getChildCount() == 3 && visible(app) == 1);
            // The index of the view that is currently invisible: 1 if view 0 is shown, otherwise
            // 0. Showing it must swap the two visibilities.
            int hidden = app.getBackView(0).getVisibility() == View.VISIBLE ? 1 : 0;
            app.showBackImage(hidden);
            assertEquals(View.VISIBLE, app.getBackView(hidden).getVisibility());
            assertEquals(View.INVISIBLE, app.getBackView(1 - hidden).getVisibility());

            // a position kept from a larger image set wraps to the first image
            Field position = board.board().getClass().getSuperclass().getDeclaredField("m_imgPos");
            position.setAccessible(true);
            // 2 is one past the last index of a two-image set. View 1 is shown first, so the
            // restarted rotation has to move off it.
            position.setInt(board.board(), 2);
            app.showBackImage(1);
            ((BaseFragment) board.board()).restartImageChange();
            // Rotation from position 2 must wrap to index 0 and leave only view 0 visible.
            board.idleUntil(() -> app.getBackView(0).getVisibility() == View.VISIBLE && visible(app) == 1);
        }
    }

    @Test
    public void videoUploadGivesPlayerView() throws Exception {
        try (BoardHarness board = new BoardHarness(prefs -> { })) {
            // Differs from the picture upload in the fourth field (2 instead of 1), the name and a
            // four-byte body. Only the stored file and the PlayerView type are checked, so the
            // body need not be real video.
            assertEquals("C010101|R201|1|v.mp4|", board.send("C010101|S201|3|2|v.mp4|4|abcd"));
            assertTrue(new File(folder(DefaultApp.BACK_VID), "v.mp4").exists());
            DefaultApp app = board.activity.defaultApp;
            board.idleUntil(() -> app.getImageCount() == 1 && app.getBackView(0) instanceof PlayerView);
        }
    }

    @Test
    public void rawPortFileIsWrittenWhole() throws Exception {
        // A separate free port becomes the command port, so raw bytes can be sent to it directly.
        int commandPort = BoardHarness.freePort();
        byte[] data = new byte[20000];
        // 20000 seeded random bytes, with no protocol header and no end marker.
        new Random(3).nextBytes(data);
        try (BoardHarness board = new BoardHarness(prefs -> prefs.commandportNum().put(commandPort))) {
            try (Socket socket = BoardHarness.connect(commandPort)) {
                socket.getOutputStream().write(data);
            }
            File file = new File(folder(DefaultApp.BACK_IMG), "test.png");
            // The file is written in the background, so its length is polled. A partial file would
            // fail the byte comparison.
            board.idleUntil(() -> file.length() == data.length);
            assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void setBackImageShowsStoredPicture() throws Exception {
        // Display type 3 is used because the cast to FullscreenRightTwoFragment below depends on
        // that board.
        try (BoardHarness board = new BoardHarness(prefs -> prefs.displaytype().put(3))) {
            // The file is written after launch, so setBackImage must read it from disk when
            // called.
            Files.write(new File(folder(DefaultApp.BACK_IMG), "back.png").toPath(), png());
            ((FullscreenRightTwoFragment) board.board()).setBackImage("back.png");
            board.idle();
            // Only the drawable's type is checked: waitdashLayout must have a decoded bitmap as
            // its background.
            assertTrue(board.board().getView().findViewById(R.id.waitdashLayout).getBackground() instanceof BitmapDrawable);
        }
    }
}
