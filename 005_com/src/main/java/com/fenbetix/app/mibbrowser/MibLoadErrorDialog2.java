/*
 * Runnable that reports a failed MIB load. run shows a message over the main frame that names the
 * MIB and gives the error text on a second line, titled with the localized Warning string.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import javax.swing.JOptionPane;

class MibLoadErrorDialog2 implements Runnable
{
    final MibLoader loader;

    final String mibName;

    final String errorMessage;

    MibLoadErrorDialog2(MibLoader loader, String mibName, String errorMessage)
    {
        this.loader = loader;
        this.mibName = mibName;
        this.errorMessage = errorMessage;
    }

    public void run()
    {
        JOptionPane.showMessageDialog(
                MainFrame.getFrame(),
                "MIB (" + mibName + ") was not loaded successfully. Error:\n" + errorMessage, MibBrowserUtil
                .getString("Warning"), JOptionPane.INFORMATION_MESSAGE);
    }
}
