package com.evnevan.downloadacceleratormanager.exception;

/**
 * Base class for the exceptions of the acceleration manager
 */

public class DownloadException extends Exception {
    /**
     * A checked exception that carries only a message, so callers must catch or declare it.
     */
    public DownloadException(String message) {
        super(message);
    }
}
