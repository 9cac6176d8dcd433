/*
 * Wizard step panel with one "first" button in the centre of a BorderLayout. It tags itself with
 * client properties that give a one-entry step list and selected index 0.
 */
package com.bratavik.mainframe.wizard;

import com.bratavik.server.msp.Command;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public class MyFirstPanel extends JPanel {

    public MyFirstPanel() {
        super(new BorderLayout());
        boolean v = MySecondPanel.panelFlag;
        setName("hello");
        addFirstButton();

        this.putClientProperty("WizardPanel_contentSelectedIndex", 0);
        this.putClientProperty("WizardPanel_contentData", new String[] { "hello" });
        // Flips MySecondPanel.panelFlag when Command.stateFlag is set.
        if (Command.stateFlag) { MySecondPanel.panelFlag = !v; }
    }

    private void addFirstButton() {
        JButton firstButton = new JButton("first");
        add(firstButton, BorderLayout.CENTER);
    }
}
