/*
 * Ignores the event and passes OperationBar.GRAPH to MibBrowserViews.goAction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings("ALL")
class ShowGraphAction implements ActionListener {
    public void actionPerformed(ActionEvent actionEvent) {
        MibBrowserViews.goAction(OperationBar.GRAPH);
    }
}
