package com.fenbetix.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * <b>BrowserLauncher2</b> class launches the default web browser to view a given URL
 * through the desktop API. It gracefully fails if browsing is not supported on the platform
 * or if the URL cannot be parsed or opened.
 *
 */
public class BrowserLauncher2 {
  
  /**
   * Open the given URL in default browser.
   * @param url <b>String</b> value
   * @return <b>true</b> if launching browser successful
   */
  public static boolean openURL(String url) {
    try {
      // Headless or unsupported platforms return false rather than throwing.
      if (!Desktop.isDesktopSupported()) {
        return false;
      }
      
      Desktop desktop = Desktop.getDesktop();
      
      if (!desktop.isSupported(Desktop.Action.BROWSE)) {
        return false;
      }
      
      {
        URI uri = new URI(url);
        
        {
          String scheme = uri.getScheme();
          // A null scheme (relative URI) and any non-web scheme are rejected. This exception is
          // not caught below, so it reaches the caller instead of returning false.
          if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            throw new IllegalArgumentException("Only HTTP and HTTPS URLs are allowed");
          }
        }
        
        desktop.browse(uri);
            
        return true;
      }
    } catch (URISyntaxException | IOException e) {
      e.printStackTrace();
      
      return false;
    }
  }
  
  private BrowserLauncher2() {}
}
