/*
 * A DownloadException subtype that carries only a message string.
 */
package com.evnevan.downloadacceleratormanager.exception;

public class DownloadErrorException extends DownloadException {
    public DownloadErrorException(String message) {
        super(message);
    }
}
