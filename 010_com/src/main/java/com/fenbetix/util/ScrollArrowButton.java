/*
 * Arrow button for the scroll area of a closeable tabbed pane. It takes its four colours from the
 * look-and-feel defaults and keeps the UI delegate passed to it. scrollsForward reports true for a
 * button pointing east or south.
 */
package com.fenbetix.util;

import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 *Arrow button used in the tabbed pane scroll area
 */
public class ScrollArrowButton extends BasicArrowButton implements UIResource, SwingConstants {
    final CloseableTabbedPaneUI tabbedPaneUI;
    
    public ScrollArrowButton(CloseableTabbedPaneUI tabbedPaneUI, int orientation){
        // The colours are read from UIManager under the TabbedPane selected, shadow, dark shadow
        // and highlight keys, so the button follows the current look and feel.
        super(orientation, UIManager.getColor("TabbedPane.selected"),
                UIManager.getColor("TabbedPane.shadow"),
                UIManager.getColor("TabbedPane.darkShadow"),
                UIManager.getColor("TabbedPane.highlight"));
        this.tabbedPaneUI = tabbedPaneUI;
    }

    public boolean scrollsForward(){
        Logger2[] localLoggers = MibBrowserUtil.getLoggers();

        // EAST and SOUTH are turned into 1 so that the low-bit test below yields true. When
        // getLoggers returns null, every other direction returns false here.
        int dir = direction;
        if(dir == EAST || dir == SOUTH)
            dir = 1;
        else
            if(localLoggers == null)
                return false;
        return (dir & 1) != 0;//dir % 2 == 1
    }
}
