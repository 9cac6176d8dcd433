/*
 * Adapts the base Swing tabbed-pane mouse handling so that presses, clicks, releases and exits
 * drive the close-button state kept on the owning ClosableTabbedPaneUI. The handler also forwards
 * double-click, popup and close events to listeners taken from that UI. With flags present,
 * closeIndexStatus goes from 1 to 2 on press and returns to 1 on the release that fires the close
 * event. A right-button release instead sets it to 0 and shows the action popup.
 */
package com.fenbetix.util;

import java.awt.event.MouseEvent;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

class TabMouseHandler extends BasicTabbedPaneUI.MouseHandler {

    public TabMouseHandler(ClosableTabbedPaneUI ui) {
        ui.super();
        owner = ui;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // With flags present, a press only arms the close state when it is 1; any other status
        // returns early and skips the repaint.
        int[] flags=MibBrowserUtil.getFlags();
        if(flags != null){
            if(owner.closeIndexStatus!=1)
                return;
            owner.closeIndexStatus = 2;
        }
        owner.tabScroller.tabPanel.repaint();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        int[] flags=MibBrowserUtil.getFlags();
        super.mousePressed(e);
        // A double click fires only over a tab, e.g. click count 2 with overTabIndex 3 fires for
        // tab 3.
        int j=e.getClickCount();
        if(flags != null) {
            if(j <= 1)
                return;
            if(owner.overTabIndex == -1)
                return;
        } else if(j == 1)
            return;
        ((MibBrowser)ClosableTabbedPaneUI.getTabListener(owner)).fireDoubleClickTabEvent(e,owner.overTabIndex);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        int[] flags=MibBrowserUtil.getFlags();
        // The hover index is refreshed from the release point first, so every branch below uses
        // the tab under the pointer.
        owner.updateOverTab(e.getX(), e.getY());
        if(flags != null) {
            if(owner.overTabIndex == -1) {
                if(e.isPopupTrigger())
                    ((MibBrowser)ClosableTabbedPaneUI.getPopupListener(owner)).firePopupOutsideTabEvent(e);
                return;
            }
            if(owner.isOneActionButtonEnabled()) {
                if((e.getModifiers() & MouseEvent.BUTTON3_MASK)!=0) {
                    super.mousePressed(e);
                    owner.closeIndexStatus = 0;
                    // The tab at _noBtnForTabIndex hides both close entries in the popup.
                    if(owner.overTabIndex == owner._noBtnForTabIndex) {
                        owner.closeItem.setVisible(false);
                        owner.closeAll.setVisible(false);
                    }
                    else {
                        owner.closeItem.setVisible(true);
                        owner.closeAll.setVisible(true);
                    }
                    owner.actionPopupMenu.show(owner.tabScroller.tabPanel, e.getX(), e.getY());
                    return;
                }
            }
            if(owner.closeIndexStatus!=2)
                return;
        } else if(owner.overTabIndex != 2)
            return;
        // Resetting to 1 lets the next press arm the close state again.
        owner.closeIndexStatus = 1;
        owner.tabScroller.tabPanel.repaint();
        ((MibBrowser)ClosableTabbedPaneUI.getCloseListener(owner)).fireCloseTabEvent(e,owner.overTabIndex);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        int[] flags=MibBrowserUtil.getFlags();
        if(flags != null) {
            // While a press is in progress, leaving the pane keeps the hovered tab, so the release
            // can still act on it.
            if(owner.mousePressed)
                return;
            owner.overTabIndex = -1;
        }
        owner.tabScroller.tabPanel.repaint();
    }

    final ClosableTabbedPaneUI owner;
}
