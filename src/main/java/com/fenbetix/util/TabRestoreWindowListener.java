/*
 * Puts a component back into a CloseableTabbedPane when the frame showing it is closed. The fields
 * hold the tab's title, icon, tooltip, index and border as given to the constructor. windowClosing
 * disposes of the frame, reinserts the tab, restores the border and selects the tab.
 */
package com.fenbetix.util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.border.Border;

class TabRestoreWindowListener extends WindowAdapter
{
    final JFrame frame;
    final String title;
    final Icon icon;
    final JComponent component;
    final String toolTip;
    final int tabIndex;
    final Border border;
    final CloseableTabbedPane tabbedPane;
    
    TabRestoreWindowListener(CloseableTabbedPane tabbedPane, JFrame frame, String title, 
            Icon icon, JComponent component, String toolTip,
            int tabIndex, Border border)
    {
        this.tabbedPane = tabbedPane;
        this.frame = frame;
        this.title = title;
        this.icon = icon;
        this.component = component;
        this.toolTip = toolTip;
        this.tabIndex = tabIndex;
        this.border = border;
    }
    
    public void windowClosing(WindowEvent e)
    {
        frame.dispose();
        // Math.min keeps the saved index in range. For example, a saved index of 5 with 3 tabs
        // left inserts at 3, the end, because an index above the tab count is not valid for
        // insertTab.
        tabbedPane.insertTab(title, icon, component, toolTip, Math.min(tabIndex, tabbedPane.getTabCount()));
        // Restores the border captured in the constructor.
        component.setBorder(border);
        tabbedPane.setSelectedComponent(component);
    }

}
