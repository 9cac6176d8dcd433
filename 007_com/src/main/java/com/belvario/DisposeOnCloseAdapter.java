/*
 * When the window starts closing, the agent store dialog is hidden and then disposed; the closed
 * event itself is ignored.
 */
package com.belvario;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DisposeOnCloseAdapter extends WindowAdapter {
    private final AgentStore dialog;

    DisposeOnCloseAdapter(AgentStore _dialog) {
        dialog = _dialog;
    }

    public void windowClosing(WindowEvent e) {
        dialog.hide();
        dialog.dispose();
    }

    public void windowClosed(WindowEvent e) {
    }

}
