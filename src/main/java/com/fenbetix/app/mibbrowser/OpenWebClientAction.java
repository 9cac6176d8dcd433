/*
 * Delegates to MibBrowserMenus.openWebClient() when the action fires; the listener keeps no state.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenWebClientAction implements ActionListener
{
    @Override
    public void actionPerformed(ActionEvent e) {
        MibBrowserMenus.openWebClient();
    }
}
