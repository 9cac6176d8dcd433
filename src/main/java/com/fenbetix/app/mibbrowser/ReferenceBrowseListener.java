/*
 * Action that opens the text of the about dialog's reference field with BrowserLauncher.openURL.
 * Any exception is only printed as a stack trace.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.bounce.util.BrowserLauncher;

class ReferenceBrowseListener
    implements ActionListener
{

    ReferenceBrowseListener(AboutDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        try
        {
            BrowserLauncher.openURL(dialog.referenceField.getText());
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    final AboutDialog dialog;
}
