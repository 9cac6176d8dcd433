package com.fenbetix.mibgen.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Help > About: the name and version of the Agent Builder.
 */
class AboutAction implements ActionListener
{
    JFrame _frame;

    AboutAction(JFrame frame)
    {
        _frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        JOptionPane.showMessageDialog(_frame,
            "SNMP Agent Builder\nVersion: " + AgentBuilderDialog.VERSION, "About",
            JOptionPane.INFORMATION_MESSAGE,
            MibGenPanel.createImageIcon("mibgen.gif", "mibgen"));
    }
}
