/*
 * Robolectric tests for the leaderboard. Each test seeds the in-memory tree under server_1/ts,
 * starts LeadBoard and idles the main looper so the posted snapshot arrives. The first test checks
 * that only the top 100 show, their order, the text, and that pictures load round through Picasso.
 * It then clicks a row and checks that the database key reaches Profile, which shows the same
 * entry. The second test checks the bubble setting, the loading view on an empty tree, and the
 * back button.
 */
package com.ralretec.denuma;

import static com.ralretec.denuma.MainActivityTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ralretec.denuma.cls.GlobalDetails;
import com.ralretec.denuma.cls.LocalStore;
import com.ralretec.denuma.cls.ServerSide;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeadBoardTest {
    /**
     * File URI of the 60x40 red PNG written in setUp, shared by the seeded entries.
     */
    private String picture;

    /**
     * Writes one entry as LeadBoard and Profile read it. The stub database stores the int scores
     * and times as Long.
     */
    private static void put(String key, String name, int scr, int time, String img) {
        HashMap<String, Object> entry = new HashMap<>();
        entry.put("name", name);
        entry.put("scr", scr);
        entry.put("t_time", time);
        entry.put("img", img);
        ServerSide.db.child("server_1").child("ts").child(key).setValue(entry);
    }

    @Before
    public void setUp() throws Exception {
        // Robolectric does not start content providers by itself, and Picasso takes its context
        // from this one.
        Robolectric.setupContentProvider(PicassoProvider.class);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        // The 60x40 size is not square, so the circle crop has work to do. The opaque red fill is
        // what assertRound expects at the centre.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFF0000);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        picture = Uri.fromFile(file).toString();
        // null at the root removes the whole tree. The stub keeps one tree per process, so without
        // this, entries from another test would remain.
        ServerSide.db.setValue(null);
        // Clearing preferences leaves back_anim unset, which is the case where the bubble shows.
        LocalStore.getSEditor(RuntimeEnvironment.getApplication()).clear().commit();
    }

    /**
     * Idles until the row's progress bar is hidden, then returns its picture, if any. Picasso decodes
     * on its own thread, so each round also gives that thread 50 ms of real time.
     */
    private static Drawable picture(View row) {
        // At most 100 rounds, that is about 5 s of real time and 10 s of looper time, before the
        // assertion below fails.
        for (int i = 0; i < 100 && row.findViewById(R.id.uil).getVisibility() == View.VISIBLE; i++) {
            LockSupport.parkNanos(50_000_000L);
            idle(100);
        }
        assertEquals(View.INVISIBLE, row.findViewById(R.id.uil).getVisibility());
        return ((ImageView) row.findViewById(R.id.u_img)).getDrawable();
    }

    private static void assertRound(Drawable picture) {
        Bitmap b = ((BitmapDrawable) picture).getBitmap();
        assertEquals(b.getWidth(), b.getHeight());
        // The corner lies outside the circle, so its alpha must be 0.
        assertEquals(0, b.getPixel(0, 0) >>> 24);
        // The centre keeps the source's opaque red.
        assertEquals(0xFFFF0000, b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
    }

    @Test
    public void topHundredInOrderWithRoundPicturesAndProfile() {
        // Amy, Bob and Cat share scr 50. Cat has the lower t_time, so it must come first of the
        // three. Amy and Bob tie on both scr and t_time and are expected in name order, not key
        // order: Bob is k1, Amy is k2.
        put("k1", "Bob", 50, 30, picture);
        put("k2", "Amy", 50, 30, picture);
        put("k3", "Ca\nt", 50, 20, picture);
        // This URI points to no file, so Dan's row tests a failed load.
        put("k4", "Dan", 90, 99, "file:///missing.png");
        put("k5", "Low", 1, 1, picture);
        // 5 + 96 = 101 entries, one over the 100 rows kept. The filler names run from f100 to
        // f195, so the last row shows which filler sorts last.
        for (int i = 0; i < 96; i++) put("f" + i, "f" + (100 + i), 10, 5, picture);
        // Set before the activity is built, so sizes read in onCreate use it.
        GlobalDetails.fm = 1.5f;
        LeadBoard board = Robolectric.buildActivity(LeadBoard.class).setup().get();
        assertEquals(30f, ((TextView) board.findViewById(R.id.lb_titile)).getTextSize(), 0.01f);
        // With back_anim unset, the bubble shows.
        assertEquals(View.VISIBLE, board.findViewById(R.id.bubble).getVisibility());
        // Delivers the snapshot the stub posted to the main looper.
        idle(1000);
        // ld_scr hides only once scores have arrived. The second test shows it staying when the
        // tree is empty.
        assertEquals(View.INVISIBLE, board.findViewById(R.id.ld_scr).getVisibility());
        ListView list = board.findViewById(R.id.slist);
        assertEquals(100, list.getAdapter().getCount());
        // "Low" is the 101st: not fetched
        assertEquals("f195", ((String[]) list.getAdapter().getItem(99))[0]);
        String[] names = {"Dan", "Cat", "Amy", "Bob"};
        for (int i = 0; i < names.length; i++) {
            // "Ca\nt" must show as "Cat", so the newline is expected to be dropped.
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.uname)).getText().toString());
        }
        // Cat's line carries both scr 50 and t_time 20.
        assertEquals("ලකුණු 50 ක් තප්පර 20 කින්", ((TextView) list.getChildAt(1).findViewById(R.id.u_score)).getText().toString());
        // The failed load must still hide the row's progress bar and leave no drawable.
        assertNull(picture(list.getChildAt(0)));
        assertRound(picture(list.getChildAt(1)));

        // Clicks position 1, Cat's row. The extra must be the database key k3, not the name.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = shadowOf(board).getNextStartedActivity();
        assertEquals("k3", open.getStringExtra("un"));
        // Built with the very intent LeadBoard started, so Profile reads k3 through the same tree.
        Profile profile = Robolectric.buildActivity(Profile.class, open).setup().get();
        idle(0);
        assertEquals("Cat", ((TextView) profile.findViewById(R.id.uname)).getText().toString());
        assertEquals("ලකුණු 50 ක් තප්පර 20 කින්", ((TextView) profile.findViewById(R.id.u_score)).getText().toString());
        // Profile's decor view stands in for a row, since it uses the same ids.
        assertRound(picture(profile.getWindow().getDecorView()));
    }

    @Test
    public void bubbleOffWhenBackAnimFalseAndBackGoesBack() {
        // Written before the activity is built, so onCreate reads false.
        LocalStore.getSEditor(RuntimeEnvironment.getApplication()).putBoolean("back_anim", false).commit();
        LeadBoard board = Robolectric.buildActivity(LeadBoard.class).setup().get();
        LottieAnimationView bubble = board.findViewById(R.id.bubble);
        assertEquals(View.INVISIBLE, bubble.getVisibility());
        assertFalse(bubble.isAnimating());
        idle(1000);
        // with no scores the loading view stays
        assertEquals(View.VISIBLE, board.findViewById(R.id.ld_scr).getVisibility());
        // back must finish the activity.
        board.findViewById(R.id.back).performClick();
        assertTrue(board.isFinishing());
    }
}
