package com.fenbetix.app.mibbrowser;

/**
 * <code>StringBufferHandler</code> can be used to get the string passed to the handle method.
 */
class StringBufferHandler implements StringHandler {
    StringBuffer buffer;

    /**
     * Constructor
     *
     * @param buf a string buffer that will store the string passed to <code>handle<code> method
     */
    public StringBufferHandler(StringBuffer buf) {
        // Keeps the caller's buffer and appends to it directly, so the caller sees each string.
        this.buffer = buf;
    }

    /**
     * Appends the string and a line break to the buffer.
     */
    public void handle(String str) {
        // Each handled string becomes one newline-terminated line.
        buffer.append(str).append("\n");
    }
}
