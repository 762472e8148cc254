/*
 * Plain stand-in for Fabric, the crash-report service's start-up entry, which is not served.
 * with() starts no kit and sends nothing; it hands back the one Fabric instance.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric instance;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null) {
            instance = new Fabric();
        }
        return instance;
    }
}
