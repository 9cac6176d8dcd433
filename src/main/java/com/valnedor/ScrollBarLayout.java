package com.valnedor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

/**
 *  Rows are set to a fixed size representing one selectable row. The scroll
 *  increments are set from the row height. If all rows fit in the visible area
 *  the scroll bar is removed. isFit can be used to determine this.
 *
 */

class ScrollBarLayout extends StackLayout
{
	Container _parent; // parent container
	JScrollBar _scroll; // vertical scroll bar
	JScrollBar _hscroll; // horozontal scroll bar
	Container _scrollParent; // container holding scroll bar
	float _percent = 0.0f; // current scroll pecent [0...1]
	boolean _isFit; // current fit condition
	boolean _useOneRow = false; // scroll to a single row 
	boolean _scrollOneRow; // scroll one row up or down
	Dimension _parentOldSize; 
	int _rowHeight = 25; // height of a single row
	int _scrollMax; 
	private boolean _isValidating = false;  
    private boolean _isFirst = true;
	
	public ScrollBarLayout(Container parent, JScrollBar scroll, JScrollBar hscroll) {
		_parent = parent;
		_scroll = scroll;
		_scrollParent = scroll.getParent();
		_hscroll = hscroll;         
	}      
	
	/**
	 *  Set the current percent of scroll [0...1]
	 */
    
	public void setScrollPercent(float percent) {
		_percent = percent;
		_useOneRow = false;
	}        
	   
	/**
	 *  Scroll one row up or down according to arg.
	 */
   
	public void setScrollOneRow(boolean upDown) {
		// The flag stays set until setScrollPercent, so each layout pass moves one more row.
		_scrollOneRow = upDown;
	    _useOneRow = true;
	}        
	  
	/**
	 *  Set the approximate height in pixel of a dockable area row.
	 */
    
	public void setRowHeight(int rowHeight) {
	    _rowHeight = rowHeight;
	}        

	/**
	 *  Returns true is the horizontally scroll is visible.
	 */
    
	private boolean isHorizontalScrollVisible() {
	    // The horizontal bar counts as shown while it has a parent.
	    return  _hscroll.getParent() != null;
	}
   	
	/**
	 *  Returns -1 if row scrolled up, 1 if row scrolled down or 0 if still visible.
	 */
    
	public int isRowVisible(int row) {
    	boolean disabled = SwingUtils.isDisabled();
        Insets insets = _parent.getInsets();
        int height = _parent.getSize().height - insets.top - insets.bottom;               
        // With 10 rows of 25, _scrollMax is 250, and percent 0.4 gives 100 / 25 + 0.1, so row 4.
        // The 0.1 keeps a float just under a row boundary from truncating to the row above.
        int topRow = (int) (_scrollMax * _percent / _rowHeight + 0.1);
        int vis = height / _rowHeight;
        
        if (disabled) {
	        if (row > topRow) return 1;
	        return 0;
        }
        else {
        	// With topRow 4 and room for 6 rows, only rows 4 to 9 return 0.
        	if (row < topRow) return -1;
        	if (row > topRow + vis - 1) return 1;
        	return 0;
        }
	}        

	/**
	 *  Set the bounds of the visible rows, each one row high and offset by the
	 *  current scroll position.
	 */
    
	public void layoutContainer(Container parent) 
	{              
	   Insets n = _parent.getInsets();
	   int x = n.left, y = n.top;       
	   Dimension d  = _parent.getSize();       
	   boolean allvis = SwingUtils.isEnabled();
	   int width = d.width;
	   int count = parent.getComponentCount();       
	   // Hidden components still count toward the scroll range.
	   _scrollMax = count * _rowHeight;
	   _scroll.setMaximum(_scrollMax);      
	   _scroll.setUnitIncrement(_rowHeight);
	   _scroll.setBlockIncrement(_rowHeight * 3);              
	   int vheight = _parent.getSize().height - n.top - n.bottom;       
	   int topRow = vheight;
	   
	   if (allvis) {
		   if (vheight <= 0) return;                                 
	       // A viewport 100 high over a range of 250 gives a visible amount of 100.
	       _scroll.setVisibleAmount(vheight);
	       // Runs before topRow is read so that a one-row step takes effect in this pass.
	       if (_useOneRow) scrollOneRow(_rowHeight, vheight);           
	       topRow = (int) (_scrollMax * _percent / _rowHeight + 0.1);           
	   }
	   
	   // Rows above topRow get a negative y and fall outside the viewport. Every row is exactly
	   // _rowHeight high, whatever its preferred size.
	   y = y - (topRow * _rowHeight);	       
	   for (int i = 0; i < count; i++) {	    	
	       Component c = parent.getComponent(i);           
	       if (allvis && !c.isVisible()) continue;
	       c.getPreferredSize();
	       int th = _rowHeight;	        	   
	       c.setBounds(x,y, width, th);          
	       y += th + vgap;           	           
	       // with the flag cleared only the first row is placed
	       if (!allvis) break;
	   }
	
	   if (allvis) {
		   boolean resized = _parentOldSize != null
				   && (_parent.getSize().width != _parentOldSize.width
				   || _parent.getSize().height != _parentOldSize.height);
		   // Fit is checked on every pass; the bar is only added or removed on the first pass, after
		   // a resize or when the fit changes. It compares the unscrolled end of the last row,
		   // including one vgap, with the full parent height.
		   boolean fit = y + (topRow * _rowHeight) <= _parent.getSize().height;
		   if (resized || _isFirst || fit != _isFit) {
			   if (!_isFirst && fit != _isFit) ((JComponent)_scrollParent.getParent()).revalidate();
			   if (fit) {
				   _scrollParent.remove(_scroll);
				   _scroll.setValue(0);
			   }
			   else {
				   Component cs[] = _scrollParent.getComponents(); 
				   boolean found = false;
				   for (int i = 0; i < cs.length; i++) {
					   if (cs[i] == _scroll) {
						   found = true;
						   break;
					   }
				   } 
				   // Checking first keeps the bar from being added twice.
				   if (!found) {
					   _scrollParent.add(_scroll, BorderLayout.EAST);
				   }
			   }
			   _isFit = fit;
		   }
		   _parentOldSize = _parent.getSize();
		   // Set below just before validate, so the pass that follows stops here once.
		   if (_isValidating) {
			   _isValidating = false;	
			   return;
		   }
	   }
       // The first pass resets the scroll to the top and validates the scroll parent's parent,
       // which must be a JComponent, so the added or removed bar takes effect.
       if  (_isFirst){                                                   
           _isFirst = false;           
           _scroll.setValue(0);
           _isValidating = true;
           ((JComponent)_scrollParent.getParent()).validate();
       }        
	}
	
   	   
   /**
    *  Returns true if all rows can fie witout scroll otherwise false.
    */

    public boolean isFit() {
	  return  _isFit;
    }
    
   /**
    *   Reset the scroll position to the top and re lay the rows.
    */

    public void clear() {
    	_percent = 0.0f;
    	_scroll.setValue(0);
    	((JComponent)_parent).revalidate();
    }   
    
    private void scrollOneRow(int rowHeight, int visibleHeight) {
       float rowPercent = (float)(rowHeight * 1.0 / _scrollMax);            
       boolean enabled = SwingUtils.isEnabled();
       int value = _scroll.getValue();     
       if (enabled) {
	       if (_scrollOneRow) {
	          value += _rowHeight;
	       }
	       else value -= _rowHeight;       					
       }
       else value = _scrollOneRow ? 1 : 0;       
       // Value 50 with rows of 25 and a range of 250 becomes 75, with percent 0.3.
       _scroll.setValue(value);
       _percent = (float)(_scroll.getValue() * 1.0 / _scrollMax);
    }
  
}
