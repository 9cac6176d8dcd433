/*
 * Stacks item panels vertically, and one of them is active at a time. addItem attaches a press
 * listener to each item's title and activates the first item added. Pressing a title passivates
 * the current item, activates the title's parent item and re-lays out the bar. Hovering a title
 * shows a hand cursor and restores the old cursor on exit.
 */
package com.belvario;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;

public class OutlookBar extends CPanel
{		
	int 	_itemCount = 0;
	
	boolean _isFirst = true;
	
	/**
	 * Stays null until the first addItem; after that an item is always active.
	 */
	OutlookBarItem	_activatedItem;
	OutlookBar 		_bar;
	Vector 			_items = new Vector();
	
	Cursor _cursor; 
	Cursor _handCursor = new Cursor(Cursor.HAND_CURSOR);
	
	public OutlookBar()
	{
		setLayout(new OutlookBarLayout());
		_bar = this;
		setBorder(com.valnedor.SwingUtils.createLoweredBorder());
	}		
		
	public OutlookBarItem addItem(OutlookBarItem item)
	{
		// Each title gets its own listener instance, and each instance points back to this bar.
		item._title.addMouseListener(new MouseAdapter2(this));
		
		_itemCount++;
		
		add(item);	
		
		if (_isFirst) 
		{
			_isFirst = false;
			item.activate();
			_activatedItem = item;
		}
		
		_items.add(item);
		return item;
	}
	
	public Vector getItems()
	{
		return _items;
	}
	
	/**
	 * Matches by identity. It returns false and changes nothing if the item was never added with
	 * addItem.
	 */
	public boolean setInitialActiveItem(OutlookBarItem item)
	{
		int size = _items.size();
		
		for (int i=0; i<size; i++)
		{
			if (_items.get(i) == item)
			{
				if (_activatedItem != null)
					_activatedItem.passivate();
					
				_activatedItem = item;
				item.activate();
				
				return true;
			}
		}
		
		return false;
	}
	
	static class MouseAdapter2 extends MouseAdapter
	{
		private final OutlookBar owner;
		
		MouseAdapter2(OutlookBar owner)
		{
			this.owner = owner;
		}
		
		public void mousePressed(MouseEvent e)
		{
			JComponent comp = (JComponent)e.getSource();
			comp.setBorder(com.valnedor.SwingUtils.createLoweredBorder());
		    // Not null here, because titles only get this listener in addItem, and addItem has
		    // already activated the first item.
		    owner._activatedItem.passivate();
		    // The title was added directly to its item, so the title's parent is the item to
		    // activate.
		    OutlookBarItem item = (OutlookBarItem)((JComponent)e.getSource()).getParent();
		    item.activate();
		    owner._activatedItem = item;
    		owner.validate();
    		owner.revalidate();
    		owner.repaint();
		}
				
		public void mouseReleased(MouseEvent e)
		{
			JComponent comp = (JComponent)e.getSource();
			comp.setBorder(com.valnedor.SwingUtils.createRaisedBorder());
		}
		
		public void mouseClicked(MouseEvent e)
		{
		}
		
		public void mouseEntered(MouseEvent e)
		{
			// Saves the bar's current cursor so mouseExited can put it back.
			owner._cursor = owner.getCursor();
			owner.setCursor(owner._handCursor);
		}
		
		public void mouseExited(MouseEvent e)        
		{
			owner.setCursor(owner._cursor);
		}
	}
	
	public Dimension getPreferredSize()
	{
	    // Fixed width of 150 with the bar's current height.
	    return new Dimension(150, super.getSize().height); 		
	}
}
