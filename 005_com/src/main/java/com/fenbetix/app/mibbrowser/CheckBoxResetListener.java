/*
 * Handles an action event by fetching the check box from the stored panel each time and unchecking
 * it only if it is currently checked.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Clears the configuration panel's check box when it is selected.
 */
class CheckBoxResetListener implements ActionListener
{
    CheckBoxResetListener(ConfigurationPanel cfgPanel)
    {
        this.cfgPanel = cfgPanel;
    }

    public void actionPerformed(ActionEvent e)
    {
        JCheckBox box = cfgPanel.getCheckBox();
        if (box.isSelected())
        {
            cfgPanel.getCheckBox().setSelected(false);
        }
    }

    /**
     * Panel that supplies the check box; it is set once by the constructor.
     */
    final ConfigurationPanel cfgPanel;
}
