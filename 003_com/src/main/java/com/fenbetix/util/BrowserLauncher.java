package com.fenbetix.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class BrowserLauncher {

    /**
     * Opens the specified URL in a web browser using Java AWT.
     * 
     * @param url the URL to open
     * @return true if successful
     */
    public static boolean openURL(String url) {
        // Returns false when the desktop or its BROWSE action is unsupported, or when the URL is
        // malformed or cannot be opened.
        int[] arrn = MibBrowserUtil.getFlags();
        if (!Desktop.isDesktopSupported()) {
            return false;
        }
        if (arrn == null) {
            return true;
        }

        Desktop desktop = Desktop.getDesktop();
        if (!desktop.isSupported(Desktop.Action.BROWSE)) {
            return false;
        }

        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();

            // Only allow http/https
            if (!("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                throw new IllegalArgumentException("Only HTTP and HTTPS URLs are allowed");
            }

            desktop.browse(uri);
            return true;
        } catch (URISyntaxException | IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private BrowserLauncher() {}
}
