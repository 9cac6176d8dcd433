/*
 * Collects each message into the shared StringBuffer and ends every message with a newline.
 */
package com.fenbetix.app.mibbrowser;

class BufferHandler implements MessageHandler {
    StringBuffer buffer;

    public BufferHandler(StringBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public void handle(String msg) {
        this.buffer.append(msg).append("\n");
    }
}
