package com.solririo.pandora.utils;

import android.content.res.Resources;

public class ScreenUtils {

    /**
     * Pixels for the given dp at the screen's density.
     */
    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, giving 5.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
