/*
 * Sends S301 settings packets to a running board through BoardHarness.send and checks their
 * effects. The items after the count are key and value pairs. They reach the preferences and the
 * shown board asynchronously, so each test waits with idleUntil before asserting. Known keys
 * restyle the view or swap the board fragment. The keys bogus, authtype and serialnum leave
 * preferences as they were, and out-of-range values fall back to defaults.
 */
package com.norretix.waitdash;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.TextView;

import com.norretix.waitdash.foodcourt.FoodThreeLineFragment_;
import com.norretix.waitdash.main.FullscreenUsRight1Fragment_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsTest {

    /**
     * Reads the text colour of the first call number view, the view that fontcolor restyles.
     */
    private static int numberColour(BoardHarness board) {
        return ((TextView) board.board().getView().findViewById(R.id.callnum0)).getCurrentTextColor();
    }

    @Test
    public void settingsRestyleRunningBoardAndOtherKeysAreIgnored() throws Exception {
        try (BoardHarness board = new BoardHarness(prefs -> { })) {
            // The count 10 covers five key and value pairs; the expected reply is R301 with count
            // 0 and no items.
            assertEquals("C010101|R301|0|", board.send(
                    "C010101|S301|10|bogus|1|authtype|9|serialnum|X1|notimsg|Closed at 9|fontcolor|#FF0000|"));
            board.idleUntil(() -> board.text(R.id.txtnoti).equals("Closed at 9"));
            assertEquals(Color.RED, numberColour(board));
            DefaultPrefs_ prefs = board.activity.defaultPrefs;
            assertEquals(0, (int) prefs.authtype().get());
            assertEquals("", prefs.serialnum().get());
        }
    }

    @Test
    public void displaytypeSixSwitchesToUsBoard() throws Exception {
        try (BoardHarness board = new BoardHarness(prefs -> { })) {
            board.send("C010101|S301|2|displaytype|6|");
            board.idleUntil(() -> board.board() instanceof FullscreenUsRight1Fragment_);
        }
    }

    @Test
    public void shopTypeThreeGivesThreeColumnsWithStoreNames() throws Exception {
        try (BoardHarness board = new BoardHarness(prefs -> { })) {
            board.send("C010101|S301|8|shopType|3|store1Name|Noodles|store2Name|Rice|store3Name|Grill|");
            board.idleUntil(() -> board.board() instanceof FoodThreeLineFragment_ && board.board().getView() != null);
            assertEquals("Noodles", board.text(R.id.shop1name));
            assertEquals("Rice", board.text(R.id.shop2name));
            assertEquals("Grill", board.text(R.id.shop3name));
        }
    }

    @Test
    public void zeroSizeAndShortColourFallBackToBoardDefaults() throws Exception {
        try (BoardHarness board = new BoardHarness(prefs -> { })) {
            DefaultPrefs_ prefs = board.activity.defaultPrefs;
            board.send("C010101|S301|4|fontsize|0|fontcolor|red|");
            // A fontsize of 0 is stored as 24 and the three-letter colour as #FFFFFF, so the
            // number turns white.
            board.idleUntil(() -> prefs.fontsize().get() == 24);
            assertEquals("#FFFFFF", prefs.fontcolor().get());
            assertEquals(Color.WHITE, numberColour(board));
        }
    }
}
