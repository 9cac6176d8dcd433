/*
 * Whenever a component is added to or removed from the watched container, the drop-down button's
 * mouse listeners for its popup menu are removed and then added again, for both events.
 */
package com.belvario;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

class ContainerChangeListener implements ContainerListener {

    private final DropDownButton owner;

    ContainerChangeListener(DropDownButton _owner) {

        owner = _owner;
    }

    public void componentAdded(ContainerEvent e) {

        DropDownButton.removeMouseListenersOf(owner,DropDownButton.getPopupMenuOf(owner));
        DropDownButton.addMouseListenersOf(owner,DropDownButton.getPopupMenuOf(owner));
    }

    public void componentRemoved(ContainerEvent e) {

        DropDownButton.removeMouseListenersOf(owner,DropDownButton.getPopupMenuOf(owner));
        DropDownButton.addMouseListenersOf(owner,DropDownButton.getPopupMenuOf(owner));
    }
}
