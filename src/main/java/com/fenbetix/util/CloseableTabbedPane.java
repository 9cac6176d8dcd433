package com.fenbetix.util;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.TabbedPaneUI;

/**
 *  The default JTabbedPane does not have a close button on its tabs. CloseableTabbedPane
 *  adds this feature by replacing the default TabbedPaneUI with ClosableTabbedPaneUI.
 */
public class CloseableTabbedPane extends JTabbedPane
{
    /**
     *  Reserve the index of last tab which is dragged over.
     */
    private int overTabIndex = -1;
    /**
     *  Close button tabbed pane UI.
     */
    private ClosableTabbedPaneUI paneUI;

    /**
     *  Storage close listeners, and their index is associated with respective tab index.
     *  @see #removeCloseListener(Integer, com.fenbetix.util.CloseListener)
     */
    private Map closeListener2TabbedIndex = new HashMap();

    /**
     *  Create a CloseableTabbedPane with the given tab placement.
     *
     *  @param tabPlacement the Constants must be BOTTOM,TOP,LEFT or RIGHT of
     *  <code>JTabbedPane</code>
     *
     */
    public CloseableTabbedPane(int tabPlacement) 
	{
        //Change the Tab layout policy of JTabbedPane.
        super.setTabLayoutPolicy(SCROLL_TAB_LAYOUT);
            //replace UI of JTabbedPane.
		paneUI = new ClosableTabbedPaneUI(tabPlacement);
        // The overridden setUI below ignores every call, so super.setUI is the only way to install
        // paneUI. Because updateUI goes through setUI, a look-and-feel change also leaves this UI
        // in place.
        super.setUI(paneUI);
    }
    
    /**
     *  Get the index of last dragged over tab.
     *
     *  @return int the last index of dragged over tab.
     */
    public int getOverTabIndex()
	{
        return overTabIndex;
    }
    
    
    /**
     *  Check close button whether can be shown and can lead to perform close operation.
     *
     *  @return boolean if tab has close button and can perform corresponding close
     *      operation, return true. Otherwise, return false.
     *
     */
    public boolean isCloseEnabled()
	{
        return paneUI.isCloseEnabled();
    }
    
    /**
     *  The tab layout of JTabbedPane base on SCROLL_TAB_LAYOUT, doesn't be change.
     *  This method will do nothing all right.
     *
     *  @param tabLayoutPolicy ignore.
     *
     */
    @Override
    public void setTabLayoutPolicy(int tabLayoutPolicy)
	{
        return;
    }
    
    /**
     *  The tab placement of JTabbedPane can't change by others. This method will do nothing all right.
     *
     *  @param tabPlacement ignore.
     *
     */
    @Override
    public void setTabPlacement(int tabPlacement)
	{
        return;
    }
    
    /**
     *  Because need a specific TabbedPaneUI binds to the CloseableTabbedPane. It will prevent to
     *  replace ClosableTabbedPaneUI binded to the CloseableTabbedPane.
     *
     *  @param ui ignore.
     *
     */
    @Override
    public void setUI(TabbedPaneUI ui)
	{
        return;
    }
    
    /**
     *  Detach the tab which be assigned by tab index and created a new frame to storage
     *  the tab component as the "father" component.
     *
     *  @param tabIndex The index of tab to be detached
     *
     */
    public void detachTab(int tabIndex)
	{
		int n=MibBrowserUtil.getPrimaryFlag();
		int i=tabIndex;
        if(n==0)
		{
            if(tabIndex < 0)
			{
                return;
            }
        }
        
        // Indexes at or past the tab count do nothing.
        if(i < getTabCount())
		{
            //Create a new frame to storage the component would be detached
            final JFrame frame = new JFrame();
            //Get the window of current frame which may be the main frame of browser.
            Window currentWindow = SwingUtilities.windowForComponent(this);
            
            //Retain current tab component and tab index into where it resides
            int index = tabIndex;
            // Everything about the tab is read before removeTabAt, because after it the index
            // points at another tab or at none. The tab content must be a JComponent, or this cast
            // fails.
            final JComponent tempComponent = (JComponent)getComponentAt(index);
            Icon iconAt = getIconAt(index);
            final String title = getTitleAt(index);
            final String tips = getToolTipTextAt(index);
            final Border oldBorder = tempComponent.getBorder();
            
            //remove current tab
            removeTabAt(tabIndex);
            
            //keep the component's current size as its preferred size in the new frame.
            tempComponent.setPreferredSize(tempComponent.getSize());
            
            //Start creating the frame.
            frame.setTitle(title);
            // pack sizes the frame from the preferred size set above, so the frame opens at the
            // size the content had inside the pane.
            frame.getContentPane().add(tempComponent);
            //Set the new frame to the location where current frame(main frame of browser)
            //is.
            frame.setLocation(currentWindow.getLocation());
            
            //Let the frame to pack to a suitable size base on tempComponent's size
            frame.pack();
            //bind a window listener to pick up when user want to close the frame.
            frame.addWindowListener(new DetachedFrameWindowListener(
                this, frame, title, iconAt, tempComponent, tips, index, oldBorder));
            frame.addWindowFocusListener(new FocusRaiser(this,frame));
            
            frame.show();
            // toFront after show brings the new frame above the window it was detached from.
            frame.toFront();
        }
    }
    
    public synchronized void addCloseListener(CloseListener closeListener)
	{
        // Listeners added here go into listenerList. fireCloseTabEvent looks only at the per-index
        // map, not at these.
        listenerList.add(CloseListener.class,closeListener);
    }
    
    public synchronized void removeCloseListener(Integer tabIndex, CloseListener closeListener){
		Map tab2listeners;
        // Tab indexes shift down after a tab is removed, so the map is rebuilt. Keys below the
        // removed index stay as they are, and keys above it move down by one. Example: listeners
        // at 0, 2 and 3, after removing 2, end up at 0 and 2 (the former 3).
        closeListener2TabbedIndex.remove(tabIndex);
        int n=MibBrowserUtil.getSecondaryFlag();
        
        tab2listeners = new HashMap();
		Set entries = closeListener2TabbedIndex.keySet();
        for(Iterator entityIterator = entries.iterator();entityIterator.hasNext();)
		{
			Integer key = (Integer)entityIterator.next();
			CloseListener value = (CloseListener)closeListener2TabbedIndex.get(key);
			if(n==0)
			{
				return;
			}

            if(key.intValue() < tabIndex.intValue())
			{
                tab2listeners.put(key,value);
            }
            else if(key.intValue() > tabIndex.intValue())
			{
                tab2listeners.put(new Integer(key.intValue() - 1),value);
            }
        }
        // The map is replaced in one step after the loop. Editing it while its key set is being
        // iterated would break the iterator.
        closeListener2TabbedIndex.clear();
        closeListener2TabbedIndex.putAll(tab2listeners);
    }
    
    public synchronized void addCloseListener(Integer tabIndex,CloseListener listener)
	{
        // There is one listener per tab index; a second call for the same index replaces the
        // first.
        closeListener2TabbedIndex.put(tabIndex,listener);
    }
    
    public synchronized void addDoubleClickListener(TabDoubleClickListener doubleClickListener)
	{
        listenerList.add(TabDoubleClickListener.class,doubleClickListener);
    }
    
    public synchronized void addPopupOutsideListener(TabPopupOutsideListener popupOutsideListener)
	{
        listenerList.add(TabPopupOutsideListener.class,popupOutsideListener);
    }
    
    public synchronized void removeCloseListener(CloseListener closeListener)
	{
        listenerList.remove(CloseListener.class,closeListener);
    }
    
    public synchronized void removeDoubleClickListener(TabDoubleClickListener doubleClickListener)
	{
        listenerList.remove(TabDoubleClickListener.class,doubleClickListener);
    }
    
    public synchronized void removePopupOutsideListener(TabPopupOutsideListener popupOutsideListener)
	{
        listenerList.remove(TabPopupOutsideListener.class,popupOutsideListener);
    }
    
    public void fireCloseTabEvent(MouseEvent e, int tabIndex)
	{
		int n=MibBrowserUtil.getPrimaryFlag();
        overTabIndex = tabIndex;//store the last dragged over tab's index.
        Integer index = new Integer(tabIndex);
        // The listener runs while the tab is still present. The index map is then renumbered
        // before removeTabAt, so later indexes keep matching their tabs.
        CloseListener listener = (CloseListener)closeListener2TabbedIndex.get(index);
		int i=tabIndex;
        if(n==0)
		{
            //have be set a listener to close this tab.
            if(listener!=null)
			{
                listener.closeOperation(e);
            }
            removeCloseListener(index,listener);
            //remove the tab from CloseableTabbedPane.
            removeTabAt(i);
        }
    }
    
    public void fireDoubleClickTabEvent(MouseEvent e,int dbClickIndex)
	{
		Object[] listeners;
        // The double-clicked tab is recorded before the listeners run, so they can read it through
        // getOverTabIndex.
        overTabIndex = dbClickIndex;
        int i=MibBrowserUtil.getSecondaryFlag();
        listeners = getListeners(TabDoubleClickListener.class);
        for(int k = 0;k<listeners.length;k++)
		{
            ((TabDoubleClickListener)listeners[k]).doubleClickOperation(e);
            if(i==0)
			{
				return;
			}
        }
    }
    
    public void firePopupOutsideTabEvent(MouseEvent e)
	{
		Object[] listeners;
		int n=MibBrowserUtil.getPrimaryFlag();
		// -1 marks that the popup was not over any tab.
		overTabIndex = -1;
        listeners = getListeners(TabPopupOutsideListener.class);
        for(int j = 0;j<listeners.length;j++)
		{
            ((TabPopupOutsideListener)listeners[j]).popupOutsideOperation(e);
            if(n!=0)
			{
				return;
			}
        }
    }
    
    /**
     *  Just let the tab which pointed by paramIndex is the first tab showed in tab placement window.
     *  This method is very useful to allow user jump directly to pointed tab.
     *
     *  @param tabIndex the index of tab which is pointed to leading tab.
     *
     */
    public void setLeadingTabIndex(int tabIndex)
	{
        paneUI.setLeadingTabIndex(tabIndex,getTabCount());
    }
}
