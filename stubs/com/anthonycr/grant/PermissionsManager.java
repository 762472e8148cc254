/*
 * Small replacement for the grant library's PermissionsManager, which is not served. Nothing in
 * the app requests permissions through it, so it only keeps the latest result for each
 * permission it is told about.
 */
package com.anthonycr.grant;

import java.util.HashMap;
import java.util.Map;

public class PermissionsManager {

    private static PermissionsManager instance;

    private final Map<String, Integer> results = new HashMap<>();

    private PermissionsManager() {
    }

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    /**
     * Records results[i] (PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED) for
     * permissions[i].
     */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        for (int i = 0; i < permissions.length && i < results.length; i++) {
            this.results.put(permissions[i], results[i]);
        }
    }
}
