/*
 * Opens an address in the system's default browser through java.awt.Desktop, accepting only http
 * and https, and reports whether it did; the class is a static holder that cannot be instantiated.
 */
package com.fenbetix.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class BrowserLauncher2 {

    public static boolean openURL( String url ) {
        int[] flags = MibBrowserUtil.getFlags();

        boolean desktopSupported = Desktop.isDesktopSupported();
        // When getFlags returns non-null, only Desktop support is reported and nothing is opened.
        if( flags != null ) {
            return desktopSupported;
        }

        if( !desktopSupported ) {
            return false;
        }

        Desktop desktop = Desktop.getDesktop();

        if( !desktop.isSupported( Desktop.Action.BROWSE ) ) {
            return false;
        }

        try {
            URI uri = new URI( url );
            String scheme = uri.getScheme();

            if( "http".equalsIgnoreCase( scheme ) || "https".equalsIgnoreCase( scheme ) ) {
                desktop.browse( uri );
                return true;
            }

            // Other schemes end here, and this exception is not caught below, so it reaches the
            // caller instead of returning false.
            throw new IllegalArgumentException( "Only HTTP and HTTPS URLs are allowed" );
        } catch( URISyntaxException | IOException e ) {
            // A malformed address or a failed browse prints the trace and falls through to false.
            e.printStackTrace();
        }

        return false;
    }

    private BrowserLauncher2() {
    }

}
