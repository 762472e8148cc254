package com.evnevan.downloadacceleratormanager.lightning.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Shows the string resource as a short toast.
     */
    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
