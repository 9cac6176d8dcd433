/*
 * Copies the selected index of the address panel's charset combo box into BrowserConfig each time
 * that combo fires an action.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

///////////////////////////////////////////////////////////////////////////
// Listeners
class CharsetSelectionListener implements ActionListener
{
    public void actionPerformed(ActionEvent actionevent)
    {
        // The index itself is passed, not a charset name, so a combo with no selection passes -1.
        BrowserConfig.setCharset(AddressPanel.charsetComboOf(owner).getSelectedIndex());
    }

    final AddressPanel owner;

    CharsetSelectionListener(AddressPanel addresspanel)
    {
        owner = addresspanel;
    }
}
