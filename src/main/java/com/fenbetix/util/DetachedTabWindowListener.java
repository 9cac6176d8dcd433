/*
 * Puts a detached tab back when its frame is closed. The fields hold the tab's title, icon,
 * component, tooltip, position and border as they were when the tab was detached. On closing, the
 * frame is disposed and the component is inserted into the same tabbed pane, restored and
 * selected.
 */
package com.fenbetix.util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.border.Border;

class DetachedTabWindowListener extends WindowAdapter {

    final JFrame frame;
    final String title;
    final Icon icon;
    final JComponent component;
    final String toolTip;
    final int tabIndex;
    final Border border;
    final ClosableTabbedPane tabbedPane;

    DetachedTabWindowListener( ClosableTabbedPane tabbedPane, JFrame frame, String title, Icon icon, JComponent component, String toolTip, int tabIndex, Border border ) {
        this.tabbedPane = tabbedPane;
        this.frame = frame;
        this.title = title;
        this.icon = icon;
        this.component = component;
        this.toolTip = toolTip;
        this.tabIndex = tabIndex;
        this.border = border;
    }


    @Override
    public void windowClosing( WindowEvent w ) {
        frame.dispose();
        // The saved index is clamped to the current tab count, because tabs may have been closed
        // in the meantime; with tabIndex 5 and 3 tabs left, the tab is inserted at 3, the end,
        // instead of making insertTab throw.
        tabbedPane.insertTab( title, icon, component, toolTip, Math.min( tabIndex, tabbedPane.getTabCount() ) );
        component.setBorder( border );
        tabbedPane.setSelectedComponent( component );
    }
}
