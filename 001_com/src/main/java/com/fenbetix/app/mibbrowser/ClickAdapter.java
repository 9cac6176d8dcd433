/*
 * Passes every mouse click on to AddressGroupsDialog.refreshAgents, using the dialog given when
 * the adapter was built.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickAdapter extends MouseAdapter
{
    final AddressGroupsDialog owner;

    ClickAdapter(AddressGroupsDialog dialog)
    {
        this.owner = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent event)
    {
       AddressGroupsDialog.refreshAgents(owner);
    }
}
