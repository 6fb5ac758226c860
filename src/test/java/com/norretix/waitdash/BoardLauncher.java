package com.norretix.waitdash;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric and keeps it running (not part of the normal test run):
 * mvn -B -q test -Dtest=BoardLauncher [-Drun.seconds=120] [-Dapi.url=http://127.0.0.1:8080]
 * The vendor API is looked for at api.url (default: the stand-in's address in the README).
 * It prints the board's visible numbers and notice each time they change.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardLauncher {

    @Test
    public void run() {
        DefaultApp.apiUrl = System.getProperty("api.url", "http://127.0.0.1:8080");
        long seconds = Long.parseLong(System.getProperty("run.seconds", "120"));
        ActivityController<FullscreenActivity_> controller = Robolectric.buildActivity(FullscreenActivity_.class).setup();
        FullscreenActivity_ activity = controller.get();
        System.out.println("Board running, listening on 127.0.0.1:" + activity.defaultPrefs.portNum().get() + " for " + seconds + " s, files in "
                + activity.getExternalFilesDir(null));
        String shown = "";
        for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Fragment board = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
            String now = board == null || board.getView() == null ? "" : board.getClass().getSimpleName() + ":" + texts(board.getView());
            if (!now.equals(shown)) {
                System.out.println(now);
                shown = now;
            }
            BoardHarness.sleep(100);
        }
        controller.pause().stop().destroy();
    }

    /**
     * The visible, non-empty texts under view, each as "id=text".
     */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            return text.isEmpty() ? "" : " " + view.getResources().getResourceEntryName(view.getId()) + "=" + text;
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
