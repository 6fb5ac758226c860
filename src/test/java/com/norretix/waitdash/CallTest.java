/*
 * Tests call handling over the board's protocol. A single call is shown and spoken through the
 * alertMessage template. A call with a different first field lands in the second column and stays
 * silent when alertType is 0. A list fills the board and is spoken only when it grows. A reply
 * packet and an unknown command get the expected answers.
 */
package com.norretix.waitdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallTest {

    /**
     * Reads the texts that the most recent TextToSpeech instance was asked to speak, as recorded
     * by Robolectric.
     */
    private static List<String> spoken() {
        return Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    @Test
    public void callShowsOnDefaultBoardAndIsSpoken() throws Exception {
        try (BoardHarness board = new BoardHarness(prefs -> prefs.alertMessage().put("Number %s"))) {
            assertEquals("C010101|R101|1|12|", board.send("C010101|S101|1|12|"));
            board.idleUntil(() -> board.text(R.id.callnum0).equals("12"));
            // The template "Number %s" filled with 12.
            assertEquals("[Number 12]", spoken().toString());
        }
    }

    @Test
    public void groupTwoCallLandsInSecondColumnAndAlertTypeZeroIsSilent() throws Exception {
        try (BoardHarness board = new BoardHarness(prefs -> {
            prefs.shopType().put(2);
            prefs.alertType().put(0);
        })) {
            assertEquals("C020101|R101|1|7|", board.send("C020101|S101|1|7|"));
            board.idleUntil(() -> board.text(R.id.callnum20).equals("7"));
            assertEquals("", board.text(R.id.callnum0));
            assertTrue(spoken().isEmpty());
        }
    }

    @Test
    public void listUpdatesBoardAndShorterListIsSilent() throws Exception {
        try (BoardHarness board = new BoardHarness(prefs -> prefs.alertMessage().put("Number %s"))) {
            // Three numbers fill callnum0 to callnum2, but only the first, 5, is spoken.
            assertEquals("C010101|R102|0|", board.send("C010101|S102|3|5|6|7|"));
            board.idleUntil(() -> board.text(R.id.callnum2).equals("7"));
            assertEquals("[Number 5]", spoken().toString());

            // The shorter list moves 6 to the first slot and clears the third. Nothing is added to
            // what was spoken.
            board.send("C010101|S102|2|6|7|");
            board.idleUntil(() -> board.text(R.id.callnum2).isEmpty());
            assertEquals("6", board.text(R.id.callnum0));
            assertEquals("[Number 5]", spoken().toString());
        }
    }

    @Test
    public void replyGetsNoAnswerAndUnknownCommandGetsR999() throws Exception {
        // send appends the end marker only after the second packet, so the first one carries its
        // own inside the string.
        try (BoardHarness board = new BoardHarness(prefs -> { })) {
            // Two packets on one connection: the first answer read must be the one to the second.
            assertEquals("C010101|R999|0|", board.send("C010102|R101|1|12|&#**C010101|S555|0|"));
        }
    }
}
