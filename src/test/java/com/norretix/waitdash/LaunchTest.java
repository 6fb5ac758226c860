package com.norretix.waitdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norretix.waitdash.main.FullscreenActivityFragment_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchShowsDefaultBoardWithNotice() {
        ActivityController<FullscreenActivity_> controller = Robolectric.buildActivity(FullscreenActivity_.class).setup();
        FullscreenActivity_ activity = controller.get();
        ShadowLooper.idleMainLooper();
        Fragment board = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
        assertTrue(board instanceof FullscreenActivityFragment_);
        TextView notice = board.getView().findViewById(R.id.txtnoti);
        assertEquals(activity.defaultPrefs.notimsg().get(), notice.getText().toString());
        controller.pause().stop().destroy();
    }
}
