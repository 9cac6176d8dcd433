/*
 * Appends each log message followed by a newline to the given JTextArea.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.JTextArea;

class TextAreaLogHandler
        implements LogHandler
{

    public TextAreaLogHandler(JTextArea area)
    {
        _area = area;
    }

    public void handle(String message)
    {
        _area.append(message + "\n");
    }

    JTextArea _area;
}
