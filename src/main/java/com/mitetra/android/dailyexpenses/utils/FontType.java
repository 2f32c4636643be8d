/*
 * Loads the app's bundled fonts: each static method passes the context's asset manager and one
 * fixed path under fonts/ to Typeface.createFromAsset and returns the new Typeface.
 */
package com.mitetra.android.dailyexpenses.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontType {

    /**
     * The context is used only to reach its assets, so any Context works here.
     */
    public static Typeface setGothic(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/gothic.ttf");
    }

    public static Typeface setGothic_book(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/gothic_book.ttf");
    }
    public static Typeface setCoconRegularFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/CoconRegular.ttf");
    }
    public static Typeface setCoconLightFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/CoconLight.ttf");
    }
}
