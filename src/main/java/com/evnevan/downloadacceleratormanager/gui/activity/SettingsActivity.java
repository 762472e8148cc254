/*
 * Shows the app's preference headers on a screen with its own toolbar. onBuildHeaders loads the
 * headers from R.xml.w_pref_header and rebuilds a static list of allowed fragment names, which
 * isValidFragment checks before a header's fragment may open. The debug header is kept only in
 * debug mode. onCreate moves the default content under an inflated toolbar layout, and permission
 * results are passed on to the grant library's PermissionsManager.
 */
package com.evnevan.downloadacceleratormanager.gui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evnevan.downloadacceleratormanager.R;
import com.evnevan.downloadacceleratormanager.lightning.activity.BaseActivity;
import com.evnevan.downloadacceleratormanager.lightning.app.BrowserApp;
import com.evnevan.downloadacceleratormanager.lightning.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SettingsActivity extends BaseActivity {

    /**
     * Static, so every instance shares it; it stays empty until onBuildHeaders runs and is cleared
     * and refilled on each call.
     */
    private static final List<String> validFragments = new ArrayList<>(4);

    @Override
    protected boolean isValidFragment(String fragmentName) {
        return validFragments.contains(fragmentName);
    }

    /**
     * Called when building the header.
     *
     * @param target the iterable target to fill with headers.
     */
    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.w_pref_header, target);
        validFragments.clear();
        for (Iterator<Header> i = target.iterator(); i.hasNext(); ) {
            Header header = i.next();
            // Below Lollipop, each header's icon is replaced by R.drawable.empty.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                header.iconRes = R.drawable.empty;
            }

            // The debug header is kept when debug mode is on and removed otherwise.
            if (header.titleRes == R.string.debug_title) {
                // The header is removed through the iterator, because calling target.remove inside
                // this loop would throw ConcurrentModificationException. A removed debug header's
                // fragment is also left out of validFragments, so isValidFragment rejects it.
                if (!BrowserApp.isDebugMode()) {
                    i.remove();
                } else {
                    validFragments.add(header.fragment);
                }
            } else {
                validFragments.add(header.fragment);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(ThemeUtils.getBackgroundColor(this)));

        ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
        LinearLayout content = (LinearLayout) root.getChildAt(0);
        LinearLayout toolbarContainer = (LinearLayout) View.inflate(this, R.layout.toolbar_settings, null);

        // The content is detached from root before it goes into toolbarContainer, because a view
        // that still has a parent cannot be added to another.
        root.removeAllViews();
        toolbarContainer.addView(content);
        root.addView(toolbarContainer);

        Toolbar toolbar = (Toolbar) toolbarContainer.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_left);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the home arrow included, closes the screen.
        finish();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Passes the results to the grant library's PermissionsManager singleton, which handles
        // requests made through it.
        com.anthonycr.grant.PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
