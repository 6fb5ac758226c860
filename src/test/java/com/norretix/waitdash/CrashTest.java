/*
 * Tests the crash path end to end. A throwable handed to the default handler starts ErrorActivity
 * with the message and stack trace as extras, and kills the process. ErrorActivity then shows the
 * message and counts down on its restart button. It also posts a trace log, which the VendorStub
 * here records.
 */
package com.norretix.waitdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class CrashTest {

    @Test
    public void uncaughtErrorOpensErrorActivityWhichReportsAndCountsDown() throws Exception {
        // A background task failing as the _ classes' tasks do: the throwable goes to the default handler.
        Thread task = new Thread(() -> Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("board broke")));
        // join waits at most 5 s. The handler runs on the task thread, so its effects are checked
        // only after the thread ends.
        task.start();
        task.join(5000);
        // Robolectric records started activities instead of launching them, so the intent is read
        // from the application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("board broke", intent.getStringExtra("message"));
        assertTrue(intent.getStringExtra("stackTraceToString").contains("IllegalStateException"));
        // ShadowProcess only records the kill, so the test JVM keeps running.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // The stub is opened before ErrorActivity starts, so it is there to receive the report.
        try (VendorStub stub = new VendorStub()) {
            ActivityController<ErrorActivity> controller = Robolectric.buildActivity(ErrorActivity.class, intent).setup();
            try {
                ErrorActivity activity = controller.get();
                assertEquals("board broke", ((TextView) activity.findViewById(R.id.error_text)).getText().toString());
                Button restart = activity.findViewById(R.id.restart_btn);
                // Two readings show the count is falling: first below 30, then below the number
                // the first reading returned.
                countBelow(restart, countBelow(restart, 30));
                // The label is the restart string, then " (" and the remaining count.
                assertTrue(restart.getText().toString().startsWith(activity.getString(R.string.error_restart) + " ("));

                // The stub's log must contain the message, the insertTraceLog path and ProgramType
                // "1004" in the JSON body.
                String log = stub.waitFor("board broke");
                assertTrue(log, log.contains("POST /insertTraceLog") && log.contains("\"ProgramType\":\"1004\""));
            } finally {
                // the countdown's restart() would end the test JVM
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * Runs the main looper until the button's countdown is below limit (5 s at most) and returns it.
     */
    private static int countBelow(Button button, int limit) {
        // Up to 50 rounds with a 100 ms sleep each, about 5 s in all.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            // Strips every non-digit, so a label ending in "(27)" reads as 27. A label with no
            // digits yet is skipped.
            String digits = button.getText().toString().replaceAll("\\D", "");
            if (!digits.isEmpty() && Integer.parseInt(digits) < limit) return Integer.parseInt(digits);
            BoardHarness.sleep(100);
        }
        throw new AssertionError("no countdown below " + limit + ": " + button.getText());
    }
}
