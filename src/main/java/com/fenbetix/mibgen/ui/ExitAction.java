package com.fenbetix.mibgen.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Exit: ends the program (the shutdown hook saves the settings).
 */
class ExitAction implements ActionListener
{
    final MibGenPanel owner;
    MibGenPanel app;

    ExitAction(MibGenPanel owner, MibGenPanel app)
    {
        this.owner = owner;
        this.app = app;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        System.exit(0);
    }
}
