/*
 * Robolectric checks on the helpers in cls. LocalStore must keep preferences and run SQL against
 * an app_user table with u_email and status columns. IP must draw random numbers with both bounds
 * included, scale font sizes by GlobalDetails.width, and resize a view's layout parameters, where
 * a zero leaves that side unchanged.
 */
package com.ralretec.denuma.cls;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ClsTest {
    @Test
    public void localStoreKeepsPreferencesAndRunsSqlOnAppUser() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the read below sees 12 rather than the default 10.
        LocalStore.getSEditor(context).putInt("fm", 12).commit();
        assertEquals(12, LocalStore.getSPreference(context).getInt("fm", 10));

        LocalStore.execute("insert into app_user values ('a@b.c', 3)", context);
        // try-with-resources closes the cursor even when an assertion fails.
        try (Cursor c = LocalStore.search("select u_email, status from app_user", context)) {
            assertTrue(c.moveToFirst());
            assertEquals("a@b.c", c.getString(0));
            assertEquals(3, c.getInt(1));
        }
    }

    @Test
    public void screenHelpers() {
        Set<Integer> seen = new HashSet<>();
        // 200 draws must hit 1, 2 and 3, so both bounds are inclusive. Missing a value by chance
        // has odds of about 3 × (2/3)^200.
        for (int i = 0; i < 200; i++) seen.add(IP.getRand(1, 3));
        assertEquals(Set.of(1, 2, 3), seen);

        GlobalDetails.width = 720;
        // At width 720 the size is unchanged.
        assertEquals(10f, IP.getFsize(10), 0.001f);
        GlobalDetails.width = 1080;
        // At 1080 it scales by 1080 / 930, so 10 becomes about 11.61.
        assertEquals(10 * 1080 / 930f, IP.getFsize(10), 0.001f);
        GlobalDetails.width = 1600;
        // At 1600 the expected 12.5 is well under 10 × 1600 / 930 ≈ 17.2, so the scale is not
        // linear at this width.
        assertEquals(12.5f, IP.getFsize(10), 0.001f);

        View view = new View(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(30, 40));
        // A width of 0 keeps the old 30, and the height becomes 50.
        IP.resizeComp(view, 0, 50);
        assertEquals(30, view.getLayoutParams().width);
        assertEquals(50, view.getLayoutParams().height);
    }
}
