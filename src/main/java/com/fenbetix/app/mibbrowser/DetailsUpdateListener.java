/*
 * Calls updateDetails on every selection change, including the in-between events sent while a
 * selection is still being dragged, since valueIsAdjusting is not checked.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The ListSelectionListener to update details panel.
 */
class DetailsUpdateListener implements ListSelectionListener {

    final PollingTablePanel pollingTablePanel;

    DetailsUpdateListener(PollingTablePanel pollingTablePanel) {
        this.pollingTablePanel = pollingTablePanel;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        pollingTablePanel.updateDetails();
    }

}
