/*
 * Calls the static AddressGroupDialog.reloadGroup with its dialog on every mouse click, whatever
 * the button or click count.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseClickHandler extends MouseAdapter
{
    final AddressGroupDialog owner;

    MouseClickHandler(AddressGroupDialog addressgroupdialog)
    {
        owner = addressgroupdialog;
    }

    @Override
    public void mouseClicked(MouseEvent mouseevent)
    {
        AddressGroupDialog.reloadGroup(owner);
    }
}
