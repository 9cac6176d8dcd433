/*
 * Button action that passes the OK press to the about dialog's okButtonPressed method; the event
 * is not examined.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener
    implements ActionListener
{

    OkButtonListener(AboutDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        dialog.okButtonPressed();
    }

    final AboutDialog dialog;
}
