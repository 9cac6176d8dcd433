/*
 * Opens a URL in the system's default browser through java.awt.Desktop. It returns false when
 * desktop browsing is unsupported, or when the URL cannot be parsed or opened.
 */
package com.fenbetix.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class BrowserLauncher {

    private BrowserLauncher() {
    }

    public static boolean openURL(String url) {
        try {
            if (!Desktop.isDesktopSupported()) {
                return false;
            }

            Desktop desktop = Desktop.getDesktop();
            if (!desktop.isSupported(Desktop.Action.BROWSE)) {
                return false;
            }

            URI uri = new URI(url);

            // Validate the URI scheme
            String scheme = uri.getScheme();
            // Any scheme other than http or https, compared without case, throws
            // IllegalArgumentException. The catch does not handle that exception, so it reaches
            // the caller instead of producing false.
            if (!"http".equalsIgnoreCase(scheme)) {
                if (!("https".equalsIgnoreCase(scheme)))
                    throw new IllegalArgumentException("Only HTTP and HTTPS URLs are allowed");
            }

            desktop.browse(uri);
            return true;
        } catch (URISyntaxException | IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
