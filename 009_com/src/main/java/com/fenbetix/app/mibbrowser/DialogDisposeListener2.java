/*
 * Closes the graph pane chooser dialog whenever an action fires, releasing its window through
 * dispose and doing nothing else.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogDisposeListener2 implements ActionListener {
    private final GraphPaneChooserDialog dialog;

    DialogDisposeListener2(GraphPaneChooserDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        this.dialog.dispose();
    }
}
