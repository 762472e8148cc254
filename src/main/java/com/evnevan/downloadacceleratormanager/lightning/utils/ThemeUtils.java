/*
 * Resolves colours from the context's current theme attributes, and gives two fixed grey shades
 * for light and dark backgrounds.
 */
package com.evnevan.downloadacceleratormanager.lightning.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import com.evnevan.downloadacceleratormanager.R;

/**
 * Window and status-bar colours for the themed screens.
 */
public class ThemeUtils {

    /**
     * The true argument follows style references down to the final value, and data is the colour
     * int when the attribute holds a colour. If the attribute is not found, data keeps the fresh
     * TypedValue's initial 0.
     */
    private static int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    /**
     * The current theme's window background colour.
     */
    public static int getBackgroundColor(Context context) {
        return getThemeColor(context, android.R.attr.colorBackground);
    }

    /**
     * The current theme's colorPrimaryDark.
     */
    public static int getStatusBarColor(Context context) {
        return getThemeColor(context, R.attr.colorPrimaryDark);
    }

    /**
     * Fixed colours that ignore the theme; the context argument is not read.
     */
    public static int getLightBackgroundColor(Context context) {
        return Color.rgb(0xFA, 0xFA, 0xFA);
    }

    public static int getDarkBackgroundColor(Context context) {
        return Color.rgb(0x30, 0x30, 0x30);
    }
}
