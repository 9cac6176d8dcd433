/*
 * Closes the query dialog when Cancel is pressed, leaving the table model untouched.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener
{
    final OidQueryDialog owner;

    CancelListener(OidQueryDialog dlg)
    {
        owner = dlg;
    }

    public void actionPerformed(ActionEvent e)
    {
        owner.dispose();
    }
}
