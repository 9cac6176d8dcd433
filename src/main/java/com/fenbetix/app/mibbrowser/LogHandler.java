/*
 * Sink for log text; the shown implementations append each message plus a newline.
 */
package com.fenbetix.app.mibbrowser;

public interface LogHandler
{
    public void handle(String s);
}
