/*
 * Handles mouse events on the tab strip of a ClosableTabbedPaneUI and fires close, double-click
 * and popup events on the ClosableTabbedPane. It drives a close-press state kept in
 * ui.closeIndexStatus: a press moves it from 1 to 2, and a release while it is 2 resets it to 1
 * and fires a close event for the tab under the pointer. With the action button enabled, a
 * right-button release over a tab opens the action popup instead.
 */
package com.fenbetix.util;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

class TabbedPaneMouseHandler extends BasicTabbedPaneUI.MouseHandler
{
	final ClosableTabbedPaneUI ui;

	public TabbedPaneMouseHandler(ClosableTabbedPaneUI paneUI){
		paneUI.super();
		ui = paneUI;
	}

	@Override
	public void mousePressed( MouseEvent e )
	{
		int[] states = MibBrowserUtil.getFlowStates();
		if( states == null )
		{
			// A press only arms the close when the status is 1.
			if( ui.closeIndexStatus != 1 )
				return;

			ui.closeIndexStatus = 2;
		}
		ui.tabScroller.tabPanel.repaint();
	}

	@Override
	public void mouseClicked( MouseEvent e )
	{
		int[] states = MibBrowserUtil.getFlowStates();
		// The base press handling runs for every click before the click count is checked.
		super.mousePressed( e );
		int clickCount = e.getClickCount();
		if( states == null )
		{
			// Only multi-clicks over a tab fire the double-click event.
			if( clickCount <= 1 || ui.overTabIndex == -1 )
				return;
		}
		else if( clickCount == 1 )
			return;
		( ( ClosableTabbedPane ) ClosableTabbedPaneUI.tabPaneForDoubleClick( ui ) ).fireDoubleClickTabEvent( e,
			ui.overTabIndex );
	}

	@Override
	public void mouseReleased( MouseEvent e )
	{
		int[] states = MibBrowserUtil.getFlowStates();
		// Refreshes overTabIndex from the release point before any decision uses it.
		ui.updateOverTab( e.getX(), e.getY() );
		int status = ui.overTabIndex;
		if( states == null )
		{
			if( ui.overTabIndex == -1 )
			{
				if( e.isPopupTrigger() )
					( ( ClosableTabbedPane ) ClosableTabbedPaneUI.tabPaneForPopup( ui ) ).firePopupOutsideTabEvent( e );
				return;
			}
			if( ui.isOneActionButtonEnabled() && ( e.getModifiers() & InputEvent.BUTTON3_MASK ) != 0 )
			{
				super.mousePressed( e );
				// Status 0 keeps this release from counting as a close.
				ui.closeIndexStatus = 0;
				// The close entries are hidden for the tab at _noBtnForTabIndex.
				if( ui.overTabIndex == ui._noBtnForTabIndex )
				{
					ui.closeItem.setVisible( false );
					ui.closeAll.setVisible( false );
				}
				else
				{
					ui.closeItem.setVisible( true );
					ui.closeAll.setVisible( true );
				}

				ui.actionPopupMenu.show( ui.tabScroller.tabPanel, e.getX(), e.getY() );
				return;
			}
			status = ui.closeIndexStatus;
		}
		// Only the armed value 2 fires; the status is reset to 1 before the event goes out.
		if( status != 2 )
			return;

		ui.closeIndexStatus = 1;
		ui.tabScroller.tabPanel.repaint();
		( ( ClosableTabbedPane ) ClosableTabbedPaneUI.tabPaneForClose( ui ) ).fireCloseTabEvent( e,
			ui.overTabIndex );
	}

	@Override
	public void mouseExited( MouseEvent e )
	{
		int[] states = MibBrowserUtil.getFlowStates();
		if( states == null )
		{
			// overTabIndex is kept while ui.mousePressed is set; otherwise it is cleared to -1 so
			// no tab counts as hovered.
			if( ui.mousePressed )
				return;

			ui.overTabIndex = -1;
		}
		ui.tabScroller.tabPanel.repaint();
	}
}
