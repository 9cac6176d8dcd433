package com.valnedor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the popup of a SplitButton when one of its menu items is chosen (items placed in the
 * popup as components do not close it themselves) and clears the hover state.
 */
class PopupActionListener implements ActionListener
{
    final SplitButton owner;

    PopupActionListener(SplitButton owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        if (owner._popupMenu != null) {
            owner._popupMenu.setVisible(false);
        }
        owner._mouseOver = false;
    }
}
