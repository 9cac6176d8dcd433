/*
 * Output target for strings; each implementation decides where a written string goes.
 */
package com.fenbetix.app.mibbrowser;

public interface TextSink {
    void write(String str);
}
