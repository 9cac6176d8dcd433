/*
 * Forwards every mouse click, whatever the button or click count, to the address group dialog's
 * groupSelected handler.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GroupSelectionClickListener extends MouseAdapter {
    final AddressGroupDialog dialog;

    GroupSelectionClickListener(final AddressGroupDialog groupDialog) {
        super();
        dialog = groupDialog;
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        dialog.groupSelected();
    }
}
