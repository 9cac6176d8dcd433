/*
 * Opens the text of the about dialog's website link in the system browser; any failure is only
 * printed to standard error, so the user sees nothing.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.bounce.util.BrowserLauncher;

class OpenUrlListener implements ActionListener
{
    final AboutDialog owner;

    OpenUrlListener(AboutDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        try {
            BrowserLauncher.openURL(owner.websiteLink.getText());
        }
        catch (Exception ioe)
        {
            ioe.printStackTrace();
        }
    }
}
