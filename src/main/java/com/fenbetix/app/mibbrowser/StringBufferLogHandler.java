/*
 * Appends each log message and a newline to the StringBuffer given at construction.
 */
package com.fenbetix.app.mibbrowser;

class StringBufferLogHandler
        implements LogHandler
{

    public StringBufferLogHandler(StringBuffer buffer)
    {
        this.buffer = buffer;
    }

    public void handle(String message)
    {
        buffer.append(message).append("\n");
    }

    StringBuffer buffer;
}
