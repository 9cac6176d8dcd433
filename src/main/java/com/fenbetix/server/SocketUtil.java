package com.fenbetix.server;

import com.fenbetix.util.Logger2;

import java.io.Closeable;

/**
 * Closes the sockets and streams of a client connection.
 */
public class SocketUtil {

  /**
   * Closes c if it is not null; a failure to close is only logged.
   */
  public static void safeClose(Closeable c) {
    if (c == null)
      return;
    try {
      c.close();
    } catch (Exception e) {
      Logger2.debug("Unable to close " + c + ": " + e);
    }
  }
}
