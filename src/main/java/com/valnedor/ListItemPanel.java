/*
 * Wraps one item component in a panel that sorts by its first child and shows selection by
 * swapping colors. setSelected saves the panel's and first child's colors before painting them
 * blue and white, then puts them back on deselect.
 */
package com.valnedor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JPanel;

@SuppressWarnings("serial")
class ListItemPanel extends JPanel implements Comparable
{

	Color _oldBackground;
	Color _oldForeground;
	Color _itemOldBackground;
	Color _itemOldForeground;
	boolean _isSelected;
	Component _item;

	@Override
	public Component add(Component comp) {
		super.add(comp);
		// getItem returns the last component added, while compareTo and setSelected always use
		// child 0.
		this._item = comp;
		return comp;
	}

	public void add(Component comp, String constraints) {
		super.add(comp, constraints);
		this._item = comp;
	}

	public Component getItem()
	{
		return _item;
	}
	
	public int getRowIndex()
	{
		// Gives the panel's position among its parent's children, or -1 if absent; assumes a
		// parent is set.
		Component siblings[] = getParent().getComponents();
		for(int i = 0; i < siblings.length; i++)
			if(siblings[i] == this)
				return i;

		return -1;
	}
	
	final ColumnTable columnTable;

	public ListItemPanel(ColumnTable columnTable) {
		super();
		this.columnTable = columnTable;
	}

	@Override
	public int compareTo(Object obj)
	{
		ListItemPanel panel = (ListItemPanel)obj;
		int num = getComponentCount();
		// Empty panels sort before non-empty ones, and two empty panels are equal; otherwise child
		// 0 must be Comparable.
		if(num == 0)
			return panel.getComponentCount() != 0 ? -1 : 0;
		if (panel.getComponentCount() == 0) {
			return 1;
		}
		return ((Comparable)getComponent(0)).compareTo((Comparable)panel.getComponent(0));
	}

	public boolean isSelected()
	{
		return _isSelected;
	}

	public void setSelected(boolean flag)
	{
		// Selecting twice would save blue as the old colors, so a repeat is ignored.
		if(flag && _isSelected)
			return;
		if(flag)
		{
			_oldBackground = getBackground();
			_oldForeground = getForeground();
			setBackground(Color.blue);
			setForeground(Color.white);
			int num = getComponentCount();
			if(num > 0)
			{
				Component c = getComponent(0);
				_itemOldBackground = c.getBackground();
				_itemOldForeground = c.getForeground();
				c.setBackground(Color.blue);
				c.setForeground(Color.white);
			}
		}
		else
		{
			// Nothing was saved yet, so there is nothing to restore.
			if(_oldForeground == null)
				return;
			setBackground(_oldBackground);
			setForeground(_oldForeground);
			if(getComponentCount() > 0)
			{
				Component c = getComponent(0);
				c.setBackground(_itemOldBackground);
				c.setForeground(_itemOldForeground);
			}
		}
		_isSelected = flag;
	}

}
