/*
 * Base for themed activities: before creation it picks a dark or black style from the stored theme
 * mode, and records that mode plus the layout preference. Each onResume re-reads both values and
 * restarts the activity if either differs. It also arms a flag so that the first focus gain after
 * a resume calls the onWindowFocused hook.
 */
package com.evnevan.downloadacceleratormanager.lightning.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evnevan.downloadacceleratormanager.R;
import com.evnevan.downloadacceleratormanager.lightning.app.BrowserApp;
import com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences;
import com.evnevan.downloadacceleratormanager.lightning.utils.ThemeUtils;

public abstract class BaseThemedActivity extends AppCompatActivity {

    UserPreferences userPreferences;

    /**
     * Set on each resume and cleared on the next focus gain, so onWindowFocused runs at most once
     * per resume.
     */
    private boolean awaitingFocus = false;
    private int themeMode;
    private boolean layoutPreference;

    private void applyStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (userPreferences.getUseBlackStatusBar()) {
                getWindow().setStatusBarColor(Color.BLACK);
            } else {
                getWindow().setStatusBarColor(ThemeUtils.getStatusBarColor(this));
            }
        }
    }

    boolean isXLargeScreen() {
        // Masks out the size bits of screenLayout and compares them with the extra-large size
        // class.
        return (getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    void recreateActivity() {
        // Restarts by finishing and launching a new Intent for the same class, so extras of the
        // current intent are not carried over.
        finish();
        Intent intent = new Intent(this, getClass());
        startActivity(intent);
    }

    void onWindowFocused() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BrowserApp.getAppComponent().inject(this);
        themeMode = userPreferences.getThemeMode();
        // Passes true unless the screen is extra large.
        layoutPreference = userPreferences.getLayoutPreference(!isXLargeScreen());
        // Only modes 1 and 2 change the style, and it is set before super.onCreate; other values
        // keep the manifest theme.
        if (themeMode == 1) {
            setTheme(R.style.Theme_DarkTheme);
        } else if (themeMode == 2) {
            setTheme(R.style.Theme_BlackTheme);
        }
        super.onCreate(savedInstanceState);
        applyStatusBarColor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyStatusBarColor();
        awaitingFocus = true;

        // Restart when the theme or layout preference changed while paused
        int newMode = userPreferences.getThemeMode();
        boolean newLayout = userPreferences.getLayoutPreference(!isXLargeScreen());
        if (newMode != themeMode || layoutPreference != newLayout) {
            recreateActivity();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && awaitingFocus) {
            awaitingFocus = false;
            onWindowFocused();
        }
    }

}
