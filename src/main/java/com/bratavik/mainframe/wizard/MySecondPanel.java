/*
 * Second wizard step panel, built like MyFirstPanel but named "hellosecond" with a "second"
 * button. Its static panelFlag is flipped by MyFirstPanel's constructor.
 */
package com.bratavik.mainframe.wizard;

import com.bratavik.server.msp.Command;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public class MySecondPanel extends JPanel {

    static public boolean panelFlag = false;

    public MySecondPanel() {
        super(new BorderLayout());

        boolean v = panelFlag;
        setName("hellosecond");
        addSecondButton();

        this.putClientProperty("WizardPanel_contentSelectedIndex", 0);
        this.putClientProperty("WizardPanel_contentData",
                               new String[] {"hellosecond"});
        // Uses panelFlag as read on entry; when it is set, Command.stateFlag is flipped.
        if (v) { Command.stateFlag = !Command.stateFlag; }
    }

    private void addSecondButton() {
        JButton disabledbbutton = new JButton("second");
        add(disabledbbutton, BorderLayout.CENTER);
    }
}
