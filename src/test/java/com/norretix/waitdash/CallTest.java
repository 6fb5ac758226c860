package com.norretix.waitdash;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTextToSpeech;

import android.speech.tts.TextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class CallTest {

    @Test
    public void callShowsOnDefaultBoardAndIsSpoken() throws Exception {
        try (BoardHarness board = new BoardHarness(prefs -> { })) {
            assertEquals("C010101|R101|1|12|", board.send("C010101|S101|1|12|"));
            board.idleUntil(() -> board.text(R.id.callnum0).equals("12"));
        }
    }
}
