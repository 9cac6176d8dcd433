/*
 * TextSink that appends each written string, plus a newline, to the StringBuffer given at
 * construction.
 */
package com.fenbetix.app.mibbrowser;

class StringBufferSink implements TextSink {
    StringBuffer buffer;

    public StringBufferSink(StringBuffer buffer) {
        this.buffer = buffer;
    }

    public void write(String str) {
        buffer.append(str).append("\n");
    }
}
