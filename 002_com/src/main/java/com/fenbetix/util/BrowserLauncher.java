package com.fenbetix.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * <p>
 * Title: BrowserLauncher
 * </p>
 * 
 * <p>
 * Description: Open a URL in the default browser.
 * </p>
 * 
 */
public class BrowserLauncher {
    /**
     * Open the given url in a browser window.
     * 
     * @param url
     *            url to open.
     * @return true if successful.
     */
    public static boolean openURL(String url) {
        boolean isLinuxCall = MibBrowserUtil.isPrimaryFlow();

        // With the flag clear, this only reports whether Desktop is supported and opens nothing.
        if (!isLinuxCall) {
            return Desktop.isDesktopSupported();
        }
        if (!Desktop.isDesktopSupported()) {
            return false;
        }
        Desktop desktop = Desktop.getDesktop();
        if (!desktop.isSupported(Desktop.Action.BROWSE)) {
            return false;
        }
        try {
            // A malformed URL ends in the URISyntaxException handler and returns false.
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            // open only HTTP and HTTPS links
            if (!"http".equalsIgnoreCase(scheme)
                    && !"https".equalsIgnoreCase(scheme)) {
                // A URL without a scheme has a null scheme and is rejected too. This exception is
                // not caught below, so the caller gets it instead of false.
                throw new IllegalArgumentException(
                        "Only HTTP and HTTPS URLs are allowed");
            }
            desktop.browse(uri);
            return true;
        } catch (URISyntaxException | IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private BrowserLauncher() {
        // prevent users from constructing this object.
    }
}
