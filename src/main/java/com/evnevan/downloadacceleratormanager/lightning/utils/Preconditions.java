package com.evnevan.downloadacceleratormanager.lightning.utils;

public class Preconditions {

    /**
     * Throws a RuntimeException when object is null.
     */
    public static void checkNonNull(Object object) {
        if (object == null) {
            throw new RuntimeException("Object must not be null");
        }
    }
}
