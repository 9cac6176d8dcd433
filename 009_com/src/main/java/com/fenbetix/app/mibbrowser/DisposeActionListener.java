/*
 * Action listener that disposes the SuffixDialog it was built with whenever its action fires, such
 * as a button press.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeActionListener
    implements ActionListener
{

    DisposeActionListener(SuffixDialog dialog2)
    {
        dialog = dialog2;
    }

    public void actionPerformed(ActionEvent e)
    {
        dialog.dispose();
    }

    SuffixDialog dialog;
}
