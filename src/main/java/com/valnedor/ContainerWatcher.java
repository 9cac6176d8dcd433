package com.valnedor;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

/**
 * Keeps the item listeners of a SplitButton's popup on exactly the popup's current children:
 * whenever a child is added or removed they are taken off all children and put back.
 */
class ContainerWatcher implements ContainerListener
{
    final SplitButton owner;

    ContainerWatcher(SplitButton owner)
    {
        this.owner = owner;
    }

    public void componentAdded(ContainerEvent event)
    {
        owner.removePopupMenuMouseListener(owner._popupMenu);
        owner.addPopupMenuMouseListener(owner._popupMenu);
    }

    public void componentRemoved(ContainerEvent event)
    {
        owner.removePopupMenuMouseListener(owner._popupMenu);
        owner.addPopupMenuMouseListener(owner._popupMenu);
    }
}
