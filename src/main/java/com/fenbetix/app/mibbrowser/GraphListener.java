/*
 * Marks results as a table and then requests the graph action from MibBrowserMain.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GraphListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        // The flag is set before dispatching, so it already reads true while goAction runs.
        MibBrowserMenus._isResultTable = true;
        MibBrowserMain.goAction(ViewType.GRAPH);
    }
}
