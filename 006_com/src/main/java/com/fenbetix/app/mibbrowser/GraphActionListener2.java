/*
 * Action listener that runs MibTreeController's go action with the GRAPH view type.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GraphActionListener2 implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        MibTreeController.goAction(ViewType.GRAPH);
    }
}
