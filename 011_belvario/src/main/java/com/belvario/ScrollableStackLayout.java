/*
 * Lays every visible child out as a full-width row of fixed height, 25 by default, and drives an
 * external vertical scroll bar. The scroll range is component count × row height. A pending
 * position, given as a fraction or as a one-row step, is turned into whole rows, and the rows are
 * shifted up by that amount on the next layout. The scroll bar is added to or removed from the
 * east side of its parent as the rows stop or start fitting. The first layout validates the
 * enclosing component, and a flag stops that validation from recursing.
 */
package com.belvario;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

class ScrollableStackLayout extends StackLayout
{
	Container _parent;
	JScrollBar _scroll;
	JScrollBar _hscroll;
	Container  _scrollParent;
	float      _percent = 0.0f;
	
	boolean _isFit;
	boolean _useOneRow = false;
	boolean _scrollOneRow;
	
	Dimension _parentOldSize;
	
	int _rowHeight = 25;
	
	int _scrollMax;

	public ScrollableStackLayout(Container parent, JScrollBar scroll, JScrollBar hscroll)
	{
		_parent = parent;
		_scroll = scroll;
		// The scroll bar must already be in a container here, because later layouts add it to and
		// remove it from this parent.
		_scrollParent = scroll.getParent();

		_hscroll = hscroll;
	}
	
	public void setScrollPercent(float percent)
	{
		_percent = percent;
		_useOneRow = false;
	}
	
	public void setScrollOneRow(boolean up)
	{
		_scrollOneRow = up;
		_useOneRow = true;
	}
	
	public void setRowHeight(int h)
	{
		_rowHeight = h;
	}
	
	private boolean isHorizontalScrollVisible()
	{
		return (_hscroll.getParent() != null);
	}
	
	 public int isRowVisible(int index)
	 {
	 	Insets insets = _parent.getInsets();
	 	int availableHeight = _parent.getSize().height - insets.top - insets.bottom;

		// The 0.1 absorbs float error before truncation. For example, max 250 and percent 0.4 give
		// 100/25 = 4 rows scrolled off.
		int rows = (int)((_scrollMax * _percent) / _rowHeight + 0.1);
		int visibleRows = availableHeight / _rowHeight;
		
	 	// Returns -1 for rows scrolled off the top, 1 for rows below the view and 0 for visible
	 	// rows. With 4 rows scrolled and a 100-pixel view, indices 4 to 7 return 0.
	 	if (index < rows) return -1;
		
		if (index > visibleRows + rows - 1) return 1;

	 	return 0;
	}
	
	public void layoutContainer(Container parent)
	{
		Insets insets = _parent.getInsets();
		
		int x = insets.left;
		int y = insets.top;		
		int rows = 0;
		
		Dimension parentSize = _parent.getSize();
		int ncomponents = parent.getComponentCount();
		
		// Counts every component, visible or not, so hidden rows still take up scroll range.
		_scrollMax = ncomponents * _rowHeight;
		
		_scroll.setMaximum(_scrollMax);
		_scroll.setUnitIncrement(_rowHeight);
		_scroll.setBlockIncrement(_rowHeight * 3);
		
		int availableHeight = _parent.getSize().height - insets.top - insets.bottom;
		
		// With no room, the layout stops before placing any rows or changing the scroll bar's
		// visibility.
		if (availableHeight <= 0) return;
				
		// The thumb size is the available height, e.g. 100 of 250.
		_scroll.setVisibleAmount(availableHeight);
		
		if (_useOneRow) scrollOneRow(_rowHeight, availableHeight);
		
		rows = (int)((_scrollMax * _percent) / _rowHeight + 0.1);
		
		// For example, 4 scrolled rows of 25 start the first row 100 pixels above the top inset.
		y -= rows * _rowHeight;
		
		for (int i = 0 ; i < ncomponents ; i++) 
		{
			Component comp = parent.getComponent(i);
			
			if (comp.isVisible()) 
			{					
				int dimh;
				
				comp.getPreferredSize();
				// The preferred size is ignored and every row is exactly _rowHeight tall.
				dimh = _rowHeight;
							
				comp.setBounds(x, y, parentSize.width, dimh);	
				y += dimh + vgap;
			}
		}
		
		// Show or hide the scroll bar on the first layout, when the parent was resized or when the
		// unscrolled rows start or stop fitting
		boolean isFit = (y + rows * _rowHeight <= _parent.getSize().height);
		// && binds tighter than ||. The branch runs on a size change after the first layout, on
		// the first layout itself, or when the fit state changes.
		if ((_parentOldSize != null) && 
			(_parent.getSize().width != _parentOldSize.width ||
		  	_parent.getSize().height != _parentOldSize.height) || _isFirst || isFit != _isFit)
		{
			if (!_isFirst && isFit != _isFit) ((JComponent)_scrollParent.getParent()).revalidate();
			
			if (!isFit)
			{
				Component[] comps = _scrollParent.getComponents();
				boolean found = false;
				// Searches first so the scroll bar is never added to its parent twice.
				for (int i=0; i<comps.length; i++)
				{
					if (comps[i] == _scroll) 
					{
						found = true;
						break;
					}

				}
				
				if (!found)
				{
					_scrollParent.add(_scroll, BorderLayout.EAST); 

				}
			}
			else
			{
				_scrollParent.remove(_scroll);
				// Once everything fits, the scroll position resets to the top.
				_scroll.setValue(0);
			}
			
			_isFit = isFit;
		}

		_parentOldSize = _parent.getSize();
	
		// Set just before the validate below; if that validate runs this layout again, the second
		// pass returns here instead of validating again.
		if (_isValidating) 
		{
		 	_isValidating = false;
		 	return;
		}
		
		if (_isFirst) 
		{
			_isFirst = false;
				_scroll.setValue(0);
			_isValidating = true;
			((JComponent)_scrollParent.getParent()).validate();
		}
	}
	
	public boolean isFit()
	{
		return _isFit;
	}
	
	public void clear()
	{
		_percent = 0.0f;
		_scroll.setValue(0);
		((JComponent)_parent).revalidate();
	}
	
	private void scrollOneRow(int rowHeight, int availableHeight)
	{
		float p = (float)(((double)rowHeight) / ((double)_scrollMax));
		int v = _scroll.getValue();
		
		if (_scrollOneRow) 
			v += _rowHeight;
		else 
			v -= _rowHeight;
		
		// The scroll bar clamps the value to its range. For example, with max 250, view 100 and
		// value 150, a step down asks for 175 but stays at 150, giving a percent of 0.6.
		_scroll.setValue(v);
		_percent = (float)(((double)_scroll.getValue()) / ((double)_scrollMax));
	}

	private boolean _isValidating = false;
	private boolean _isFirst = true;
}
