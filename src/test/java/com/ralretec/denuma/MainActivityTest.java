/*
 * Robolectric tests for the splash screen, MainActivity, driven through stored preferences.
 * ag_terms decides whether the terms panel is needed, and fm, stored as an int, sets the font
 * factor (13 gives 1.3). The tests cover the splash animations, the terms panel and its checkbox,
 * the start of Home, and the crash handler. The crash handler must write a report to
 * server_1/errors/<ufirename> and then hand the throwable to the handler that was default before
 * it. idle is shared with the other test classes.
 */
package com.ralretec.denuma;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.ralretec.denuma.cls.GlobalDetails;
import com.ralretec.denuma.cls.LocalStore;
import com.ralretec.denuma.cls.ServerSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Advances the paused main looper's clock by ms and runs every task that falls due, including
     * posted database snapshots.
     */
    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Clears all preferences first, so each test starts with only these two keys. setup runs
     * create, start and resume.
     */
    private MainActivity start(boolean agreed, int fm) {
        LocalStore.getSEditor(RuntimeEnvironment.getApplication()).clear().putBoolean("ag_terms", agreed).putInt("fm", fm).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static float size(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getTextSize();
    }

    @Test
    public void splashRunsAndScalesEnterByStoredFontFactor() {
        MainActivity a = start(false, 13);
        assertTrue(((AnimationDrawable) a.findViewById(R.id.spback).getBackground()).isRunning());
        // The stored int 13 becomes the factor 1.3, that is 13 / 10.
        assertEquals(1.3f, GlobalDetails.fm, 0.001f);
        // At factor 1.3 the enter text is expected at 20.8 px.
        assertEquals(20.8f, size(a, R.id.ent), 0.01f);
        // Eight seconds of looper time lets the letters' entry animations finish.
        idle(8000);
        // the letters arrived and keep pulsing; without accepted terms the splash stays
        for (int id : new int[]{R.id.da, R.id.nu, R.id.ma}) assertTrue(a.findViewById(id).getAnimation() instanceof ScaleAnimation);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void termsAreShownGrownAndAcceptedOnlyWhenChecked() {
        MainActivity a = start(false, 10);
        View tc = a.findViewById(R.id.tc);
        assertNotEquals(View.VISIBLE, tc.getVisibility());
        // ent opens the terms panel with a fade, and the panel replaces ent within a second.
        a.findViewById(R.id.ent).performClick();
        assertEquals(View.VISIBLE, tc.getVisibility());
        assertTrue(tc.getAnimation() instanceof AlphaAnimation);
        idle(1000);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ent).getVisibility());

        // At stored factor 10 (1.0), after font_r the panel's texts are expected at these pixel
        // sizes.
        a.findViewById(R.id.font_r).performClick();
        assertEquals(15f, size(a, R.id.tc_t), 0.01f);
        assertEquals(18f, size(a, R.id.next), 0.01f);
        assertEquals(23f, size(a, R.id.kn), 0.01f);
        assertEquals(18f, size(a, R.id.agree), 0.01f);

        // With the checkbox clear, next must neither store ag_terms nor start anything.
        a.findViewById(R.id.next).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(LocalStore.getSPreference(a).getBoolean("ag_terms", false));
        ((CheckBox) a.findViewById(R.id.agree)).setChecked(true);
        a.findViewById(R.id.next).performClick();
        assertTrue(LocalStore.getSPreference(a).getBoolean("ag_terms", false));
        assertEquals(Home.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void returningUserGoesHomeAfterFirstBlob() {
        MainActivity a = start(true, 10);
        // With terms already accepted, ent is hidden from the start.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ent).getVisibility());
        Intent next = null;
        // Polls in 100 ms steps, up to 10 s of looper time, until Home has been started.
        for (int i = 0; i < 100 && next == null; i++) {
            idle(100);
            next = shadowOf(a).getNextStartedActivity();
        }
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void crashIsReportedThenPassedOn() throws Exception {
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] passed = new Throwable[1];
        // Installed before start, so this is the handler that MainActivity's crash handler is
        // expected to pass the throwable on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passed[0] = e);
        final RuntimeException boom = new RuntimeException("boom");
        try {
            // Empties the shared in-memory tree so the errors node holds only this report.
            ServerSide.db.setValue(null);
            // The report is filed under errors/u7.
            GlobalDetails.ufirename = "u7";
            start(false, 10);
            // The exception is thrown on a plain thread, so it reaches the default handler there.
            // join ensures the report has been written before the checks.
            Thread thread = new Thread(() -> { throw boom; });
            thread.start();
            thread.join();
        } finally {
            // Restored in finally so a failure cannot leave the capturing handler in place for
            // later tests.
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        assertSame(boom, passed[0]);
        final DataSnapshot[] got = new DataSnapshot[1];
        ServerSide.db.child("server_1").child("errors").child("u7").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                got[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Delivers the posted snapshot, which fills got.
        idle(0);
        // The report's child key is not checked, only its value, taken from the first child.
        String report = (String) got[0].getChildren().iterator().next().getValue();
        // The report must open with the message, then "\n \n@@@@ " ahead of the stack lines. A
        // frame line reads " - file - class - method".
        assertTrue(report, report.startsWith("boom\n \n@@@@ "));
        assertTrue(report, report.contains(" - MainActivityTest.java - " + getClass().getName() + " - crashIsReportedThenPassedOn"));
    }
}
