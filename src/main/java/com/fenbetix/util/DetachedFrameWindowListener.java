package com.fenbetix.util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.border.Border;

/**
 * Puts a tab detached by CloseableTabbedPane.detachTab back when its frame is closed: the
 * component returns to the pane with its title, icon, tool tip and border, at its old index (or
 * at the end if the pane now has fewer tabs), and becomes the selected tab.
 */
class DetachedFrameWindowListener extends WindowAdapter {
    final CloseableTabbedPane owner;
    final JFrame frame;
    final String title;
    final Icon icon;
    final JComponent component;
    final String tip;
    final int index;
    final Border border;

    DetachedFrameWindowListener(CloseableTabbedPane owner, JFrame frame, String title, Icon icon,
            JComponent component, String tip, int index, Border border) {
        this.owner = owner;
        this.frame = frame;
        this.title = title;
        this.icon = icon;
        this.component = component;
        this.tip = tip;
        this.index = index;
        this.border = border;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        frame.getContentPane().remove(component);
        component.setBorder(border);
        int at = Math.min(index, owner.getTabCount());
        owner.insertTab(title, icon, component, tip, at);
        owner.setSelectedIndex(at);
        frame.dispose();
    }
}
