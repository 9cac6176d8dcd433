/*
 * Forwards every list selection change to its TreeSelectionSyncModel, which rebuilds its selected
 * paths from the selected rows; the event's own details go unused.
 */
package com.fenbetix.util;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectedRowsListener implements ListSelectionListener {

    final TreeSelectionSyncModel handler;


    SelectedRowsListener( TreeSelectionSyncModel handler ) {
        this.handler = handler;
    }

    @Override
    public void valueChanged( ListSelectionEvent event ) {
        this.handler.updateSelectedPathsFromSelectedRows();
    }
}
