/*
 * Themes settings screens from the stored theme mode, colors the status bar, and restarts the
 * screen on resume when the mode has changed while it was away. The mode read in onCreate is kept
 * in themeMode as the baseline that each onResume compares against.
 */
package com.evnevan.downloadacceleratormanager.lightning.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;

import com.evnevan.downloadacceleratormanager.R;
import com.evnevan.downloadacceleratormanager.lightning.app.BrowserApp;
import com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences;
import com.evnevan.downloadacceleratormanager.lightning.utils.ThemeUtils;

public abstract class BaseSettingsActivity extends BaseActivity {

    /**
     * Package-private so the members injector in the same package can assign it directly; it is
     * read right after injection in onCreate.
     */
    UserPreferences userPreferences;
    private int themeMode;

    private void applyStatusBarColor() {
        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (userPreferences.getUseBlackStatusBar()) {
                getWindow().setStatusBarColor(Color.BLACK);
            } else {
                getWindow().setStatusBarColor(ThemeUtils.getStatusBarColor(this));
            }
        }
    }

    private void recreateActivity() {
        recreate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BrowserApp.getAppComponent().inject(this);
        themeMode = userPreferences.getThemeMode();
        // Mode 0, 1 or 2 picks a style and a window background; any other value keeps the manifest
        // theme. This runs before super.onCreate so the theme applies before views are inflated.
        if (themeMode == 0) {
            setTheme(R.style.Theme_SettingsTheme);
            getWindow().setBackgroundDrawable(new ColorDrawable(ThemeUtils.getLightBackgroundColor(this)));
        } else if (themeMode == 1) {
            setTheme(R.style.Theme_SettingsTheme_Dark);
            getWindow().setBackgroundDrawable(new ColorDrawable(ThemeUtils.getDarkBackgroundColor(this)));
        } else if (themeMode == 2) {
            setTheme(R.style.Theme_SettingsTheme_Black);
            getWindow().setBackgroundDrawable(new ColorDrawable(ThemeUtils.getDarkBackgroundColor(this)));
        }
        super.onCreate(savedInstanceState);
        applyStatusBarColor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyStatusBarColor();

        // Restart when the theme changed while paused
        int newMode = userPreferences.getThemeMode();
        if (newMode != themeMode) {
            recreateActivity();
        }
    }

}
