/*
 * Appends each message plus a newline to the given text area.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.JTextArea;

class TextAreaHandler implements MessageHandler {
    JTextArea _area;

    public TextAreaHandler(JTextArea area) {
        this._area = area;
    }

    @Override
    public void handle(String msg) {
        this._area.append(msg + "\n");
    }
}
