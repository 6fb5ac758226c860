/*
 * Launches the board with no preference changes and checks that the first screen is
 * FullscreenActivityFragment_ and that its notice view shows the stored notimsg preference.
 */
package com.norretix.waitdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norretix.waitdash.main.FullscreenActivityFragment_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchShowsDefaultBoardWithNotice() {
        try (BoardHarness board = new BoardHarness(prefs -> { })) {
            assertTrue(board.board() instanceof FullscreenActivityFragment_);
            assertEquals(board.activity.defaultPrefs.notimsg().get(), board.text(R.id.txtnoti));
        }
    }
}
