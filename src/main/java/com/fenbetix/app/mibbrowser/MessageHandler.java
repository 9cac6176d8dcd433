/*
 * Receives text messages one at a time; each implementation decides where a message goes.
 */
package com.fenbetix.app.mibbrowser;

public interface MessageHandler {
    void handle(String s);
}
