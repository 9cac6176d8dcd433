/*
 * TrapSender variant whose bottom panel holds Ok and Cancel buttons, each handled by a separate
 * listener that is given this object. Its two static getters both return the inherited
 * _trapSenderDlg, which gives those package classes access to the dialog.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.TrapSender;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

class TrapSenderButtonsExtension extends TrapSender
{
    final SendTrapActionListener owner;
    TrapSenderButtonsExtension(SendTrapActionListener owner)
    {
        super();
        this.owner = owner;
    }
    protected JPanel createSouthPanel()
    {
        JPanel bottom = new JPanel();
        bottom.setLayout(new BorderLayout());

        // Both buttons get the same preferred size, 100 by 30, so they render equally wide in the
        // panel's default FlowLayout.
        JButton sendTrap = new JButton("Ok");
        sendTrap.setPreferredSize(new Dimension(100, 30));
        sendTrap.addActionListener(new TrapSenderOkListener(this));
        JPanel buttonPane = new JPanel();
        buttonPane.add(sendTrap);

        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new TrapSenderCancelListener(this));
        cancel.setPreferredSize(new Dimension(100, 30));
        buttonPane.add(cancel);
        bottom.add(buttonPane, BorderLayout.CENTER);
        return bottom;
    }

    
    static JDialog getTrapSenderDialog()
    {
        return _trapSenderDlg;
    }

    
    static JDialog getTrapSenderDialogAlt()
    {
        return _trapSenderDlg;
    }
}
