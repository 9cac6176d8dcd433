/*
 * Line handler that appends each line, followed by a newline, to the StringBuffer passed in, so
 * the caller can read the joined text afterwards.
 */
package com.fenbetix.app.mibbrowser;

class BufferLineHandler implements LineHandler
{
    StringBuffer buffer;

    public BufferLineHandler(StringBuffer b) {
        buffer = b;
    }

    public void handle(String line) {
        buffer.append(line).append("\n");
    }
}
