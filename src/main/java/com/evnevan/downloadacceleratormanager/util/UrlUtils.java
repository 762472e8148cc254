package com.evnevan.downloadacceleratormanager.util;

/**
 * Link text cleanup before a link is requested or stored.
 */
public class UrlUtils {

    /**
     * Trims the link and encodes its spaces: " http://a.b/my file.zip " gives
     * "http://a.b/my%20file.zip".
     */
    public static String normalizeUrl(String url) {
        return url.trim().replace(" ", "%20");
    }
}
