/*
 * Handles the confirm action of a trap-sink dialog. It reads the SNMPv3 user settings from the
 * dialog's fields, builds a pk from them and stores it both on the dialog and in the application
 * configuration, then closes the dialog.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SnmpV3TrapSinkListener
    implements ActionListener
{
    /**
     * Dialog whose fields are read and whose _trapProp receives the result.
     */
    final xo _di;

    SnmpV3TrapSinkListener(xo di)
    {
        _di = di;
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
    {
        // When this check fails, nothing is saved and the dialog stays open.
        if (!xo.a(_di))
        {
            return;
        }
        String userName = _di._userName.getText().trim();
        // The engine ID text is passed through xo.a before use, not stored as typed.
        String engineID = xo.a(_di, _di._engineID.getText().trim());
        String authAlgorithm =
            _di._authAlgorithm.getSelectedItem().toString();
        String authField = _di._authField.getText().trim();
        String privAlgorithm =
            _di._privAlgorithm.getSelectedItem().toString();
        String privField = _di._privField.getText().trim();
        String selectedLevel = _di._secLevels.getSelectedItem().toString();
        pk trapProp =
            new pk(userName, engineID,
                                                   authAlgorithm,
                                                   authField,
                                                   privAlgorithm,
                                                   privField, selectedLevel);
        // Set on the dialog before the configuration is saved, so the dialog holds the new
        // settings even after it is disposed.
        _di._trapProp = trapProp;

        MainFrame.getConfig().saveSnmpV3TrapSink(trapProp);
        xo.a(_di, true);
        _di.dispose();
        return;
    }

}
