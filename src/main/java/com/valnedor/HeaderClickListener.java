package com.valnedor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to the header of a CollapsiblePane: the header's close button collapses the pane, which
 * leaves its split pane (keeping its weight for restore()) and then runs the pane's onClose hook.
 */
class HeaderClickListener implements ActionListener {

    final CollapsiblePane collapsiblePane;

    HeaderClickListener(CollapsiblePane collapsiblePane) {
        this.collapsiblePane = collapsiblePane;
    }

    public void actionPerformed(ActionEvent e) {
        collapsiblePane.removeFromParentPanel();
        collapsiblePane.onClose();
    }
}
