/*
 * Opens the trap filter window held by TrapReceiverPanel: it prepares the shared filter model's
 * frame, centers it over the main frame, then makes it visible. The owner panel is stored but not
 * used.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FilterFrameAction implements ActionListener {
    final TrapReceiverPanel owner;

    FilterFrameAction(TrapReceiverPanel panel) {
        this.owner = panel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // Any exception while preparing or showing the window is logged, and the click then has no
        // other visible effect.
        try {
            TrapReceiverPanel.getFilterModel().showFilterFrame();
            com.talvanix.WindowUtil.centerOnFrame(MainFrame.getFrame(), TrapReceiverPanel.getFilterModel());
            TrapReceiverPanel.getFilterModel().setVisible(true);
        }
        catch (Exception e) {
            Logger2.error(e);
        }
    }
}
