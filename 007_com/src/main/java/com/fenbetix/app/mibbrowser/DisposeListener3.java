/*
 * Closes the given AgentEditDialog by disposing it whenever the bound action fires, whatever the
 * event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeListener3 implements ActionListener {
    final AgentEditDialog dialog;

    DisposeListener3( AgentEditDialog dialog ) {
        this.dialog = dialog;
    }

    public void actionPerformed( ActionEvent e ) {
        dialog.dispose();
    }

}
