package com.fenbetix.util;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * ListSelectionListener that updates the owner's selected paths
 * from its selected rows whenever the selection changes.
 */
class SelectionForwarder implements ListSelectionListener {

    /**
     * Owner RowSelectionManager class
     */
    final RowSelectionManager owner;

    /**
     * Constructs the SelectionForwarder object.
     */
    SelectionForwarder(RowSelectionManager m) {
        owner = m;
    }

    /**
     * Invoked when the list selection changes.
     *
     * @param e is the <code>ListSelectionEvent</code> generated
     */
    public void valueChanged(ListSelectionEvent e) {
        // Every selection event, including adjusting ones, triggers a full resync;
        // getValueIsAdjusting() is not checked.
        owner.updateSelectedPathsFromSelectedRows();
    }
}
