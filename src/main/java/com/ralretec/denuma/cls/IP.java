/*
 * Helpers for random ranges, font sizes that scale with screen width, and resizing views.
 */
package com.ralretec.denuma.cls;

import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

public class IP {

    private static Random random = new Random();

    /**
     * Both bounds are included: min 1, max 6 gives nextInt(6) + 1, so 1 to 6.
     */
    public static int getRand(int min, int max) {
        return random.nextInt(max - min + 1) + min;
    }

    /**
     * Needs GlobalDetails.width to be set first; at width 1080, s 20 gives 20 × 1080 / 930 ≈ 23.2.
     */
    public static float getFsize(int s) {
        if (GlobalDetails.width < 800) return s * (GlobalDetails.width / 720f);
        else if (GlobalDetails.width < 1500) return s * (GlobalDetails.width / 930f);
        else return s * (GlobalDetails.width / 1280f);
    }

    public static void resizeComp(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // A value of 0 keeps the current size for that side.
        if (height != 0) layoutParams.height = height;
        if (width != 0) layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

}
