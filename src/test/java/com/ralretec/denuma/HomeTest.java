/*
 * Robolectric checks on Home. The leaderboard button must start LeadBoard. The sign-in button,
 * after queued main-looper work has run, must start an activity for result with request code 1 and
 * a non-null intent.
 */
package com.ralretec.denuma;

import static com.ralretec.denuma.MainActivityTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Test
    public void opensLeaderboardAndSignsOutThenIn() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        home.findViewById(R.id.to_lead_board).performClick();
        assertEquals(LeadBoard.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.sign_in).performClick();
        // Runs main-looper work queued by the click before the for-result start is read.
        idle(0);
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        assertEquals(1, signIn.requestCode);
        assertNotNull(signIn.intent);
    }
}
