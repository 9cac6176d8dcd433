/*
 * Callback that receives one string; each implementation decides what handling it means.
 */
package com.fenbetix.app.mibbrowser;

public interface StringHandler {
  void handle(String paramString);
}
