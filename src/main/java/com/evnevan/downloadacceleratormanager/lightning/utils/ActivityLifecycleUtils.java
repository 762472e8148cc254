package com.evnevan.downloadacceleratormanager.lightning.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Helps release destroyed activities that the framework would otherwise keep reachable.
 */
public class ActivityLifecycleUtils {

    /**
     * Lifecycle callbacks with empty bodies, so a subclass overrides only what it needs.
     */
    public static abstract class ActivityCleanupCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * The input method manager lives as long as the process and keeps the views it last served
     * (mServedView, mNextServedView). Those that belong to the destroyed activity are cleared.
     * Where a field is missing or cannot be reached on this release, nothing is done for it.
     */
    public static void cleanUp(Activity activity, Application application) {
        InputMethodManager imm = (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (String name : new String[]{"mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object view = field.get(imm);
                if (view instanceof View && belongsTo(((View) view).getContext(), activity)) {
                    field.set(imm, null);
                }
            } catch (Exception ignored) {
                // Field renamed, removed or hidden on this release.
            }
        }
    }

    private static boolean belongsTo(Context context, Activity activity) {
        while (context != null) {
            if (context == activity) {
                return true;
            }
            context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
        }
        return false;
    }
}
