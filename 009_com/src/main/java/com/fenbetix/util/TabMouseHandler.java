/*
 * Tracks mouse input on a closable tab strip, keeping hover and close-button state in the shared
 * TabScrollPanel that the press, release and exit handlers read and write. A press on a close
 * button moves closeIndexStatus from 1 to 2, and the following release fires the close event and
 * sets it back to 1. A right-button release on a tab shows the action menu, while double clicks
 * and popup triggers outside the tabs become ClosableTabbedPane events. Each handler branches on
 * whether MibBrowserUtil.controlFlags() returns null.
 */
package com.fenbetix.util;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

class TabMouseHandler extends BasicTabbedPaneUI.MouseHandler
{
    @Override
    public void mousePressed(MouseEvent e)
    {
    	// With a null result, only a press while the status is 1 leads to a repaint; any other
    	// press returns without repainting.
    	int[] flags=MibBrowserUtil.controlFlags();
    	if(flags==null){
	    	// status 1 turns into 2 while the close button is held down
	    	if(tabScrollPanel.closeIndexStatus==1){
	    		tabScrollPanel.closeIndexStatus=2;
	    	}
	        else{
	        	return;
	        }
    	}
    	tabScrollPanel.tabScroller.tabPanel.repaint();
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        int[] flags=MibBrowserUtil.controlFlags();
        // The base handler's press logic runs on each click, so the tab selection is updated
        // before any double-click event is fired.
        super.mousePressed(e);
        int clickCount=e.getClickCount();
        // With null flags, a double click needs clickCount above 1 and a hovered tab (overTabIndex
        // not -1); otherwise any count other than 1 fires with whatever overTabIndex holds.
        if(flags!=null ? clickCount!=1 : clickCount>1){
        	if(flags!=null||tabScrollPanel.overTabIndex!=-1){
        		((ClosableTabbedPane)TabScrollPanel.tabPaneForDoubleClick(tabScrollPanel)).fireDoubleClickTabEvent(e, tabScrollPanel.overTabIndex);
        	}
        }
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        int[] flags=MibBrowserUtil.controlFlags();
        // The hovered index is refreshed from the release point first, since every branch below
        // reads overTabIndex.
        tabScrollPanel.updateOverTab(e.getX(), e.getY());
        int closeState;
        if(flags==null){
        	if(tabScrollPanel.overTabIndex == -1){
        		if(e.isPopupTrigger()){
        			((ClosableTabbedPane)TabScrollPanel.tabPaneForPopup(tabScrollPanel)).firePopupOutsideTabEvent(e);
        		}
        		return;
        	}
        	if(tabScrollPanel.isOneActionButtonEnabled() && (e.getModifiers() & InputEvent.BUTTON3_MASK)!=0){
		        // right button on a tab opens the action menu
		        super.mousePressed(e);
		        // Clears any pending close press, so this release never also closes the tab.
		        tabScrollPanel.closeIndexStatus=0;
		        // The tab in _noBtnForTabIndex gets the menu without its two close entries.
		        if(tabScrollPanel.overTabIndex == tabScrollPanel._noBtnForTabIndex){
		            tabScrollPanel.closeItem.setVisible(false);
		            tabScrollPanel.closeAll.setVisible(false);
		        }
		        else{
		            tabScrollPanel.closeItem.setVisible(true);
		            tabScrollPanel.closeAll.setVisible(true);
		        }
		        tabScrollPanel.actionPopupMenu.show(tabScrollPanel.tabScroller.tabPanel, e.getX(), e.getY());
		        return;
        	}
        	closeState=tabScrollPanel.closeIndexStatus;
        }
        else{
        	// With non-null flags, the hovered index is compared with 2 in place of the close
        	// status.
        	closeState=tabScrollPanel.overTabIndex;
        }
        // releasing a pressed close button closes the tab
        if(closeState==2){
        	tabScrollPanel.closeIndexStatus=1;
        	tabScrollPanel.tabScroller.tabPanel.repaint();
        	((ClosableTabbedPane)TabScrollPanel.tabPaneForClose(tabScrollPanel)).fireCloseTabEvent(e, tabScrollPanel.overTabIndex);
        }
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
    	int[] flags=MibBrowserUtil.controlFlags();
    	if(flags==null){
    		// While a button is held, leaving keeps overTabIndex and skips the repaint.
    		if(tabScrollPanel.mousePressed){
    			return;
    		}
    		tabScrollPanel.overTabIndex = -1;
    	}
        tabScrollPanel.tabScroller.tabPanel.repaint();
    }
    final TabScrollPanel tabScrollPanel;
    
    public TabMouseHandler(TabScrollPanel tabScrollPanel)
    {
        // MouseHandler is an inner class of BasicTabbedPaneUI, so this qualified super call makes
        // tabScrollPanel the enclosing UI instance that the inherited handler code works on.
        tabScrollPanel.super();
        this.tabScrollPanel=tabScrollPanel;
    }
}
