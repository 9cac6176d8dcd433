/*
 * Maps the text selected in a view-mode combo box to a numeric mode for WatchPanel.setViewMode:
 * WatchViewMode.SHOW_ALL gives 16, SHOW_NORMAL_ONLY 14 and SHOW_WARNING_ONLY 15, matched ignoring
 * case.
 */
package com.fenbetix.app.mibbrowser.watch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class RefreshModeListener
    implements ActionListener
{

    public RefreshModeListener(JComboBox combo)
    {
        modeCombo = combo;
    }

    private static void applyMode(int mode)
    {
        WatchPanel.setViewMode(mode);
    }

    /**
     * Static so it can be called without an instance; before any listener exists the combo is null
     * and SHOW_ALL is applied. Text matching none of the three modes changes nothing.
     */
    public static void applySelectedMode()
    {
        String mode = WatchViewMode.SHOW_ALL;
        if(modeCombo != null)
            mode = modeCombo.getSelectedItem().toString();
        if(WatchViewMode.SHOW_ALL.equalsIgnoreCase(mode))
        {
            applyMode(16);
            return;
        }
        if(WatchViewMode.SHOW_NORMAL_ONLY.equalsIgnoreCase(mode))
        {
            applyMode(14);
            return;
        }
        if(WatchViewMode.SHOW_WARNING_ONLY.equalsIgnoreCase(mode))
        {
            applyMode(15);
            return;
        }
        else
        {
            return;
        }
    }

    public void actionPerformed(ActionEvent event)
    {
        applySelectedMode();
    }

    /**
     * Static, so each new listener replaces the combo that applySelectedMode reads.
     */
    private static JComboBox modeCombo;
}
