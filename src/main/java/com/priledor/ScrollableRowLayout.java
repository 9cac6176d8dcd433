package com.priledor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

/**
 * Class to position fixed-height rows in a component, within a scrollable container.
 */
class ScrollableRowLayout extends PollingThread {

	//--------------------------------------------------------------------------
	// Class/Instance Variables
	//--------------------------------------------------------------------------

	/**
	 * Reference to the parent scroll panel.
	 */
	Container _parent;

	/**
	 * Reference to the vertical scroll bar.
	 */
	JScrollBar _scroll;

	/**
	 * Reference to the horizontal scroll bar.
	 */
	JScrollBar _hscroll;

	/**
	 * Container of scroll bar; this is the parent component.
	 */
	Container _scrollParent;

	/**
	 * Current scroll position as a fraction of the total row height.
	 */
	float _percent = 0;

	/**
	 * Flag to indicate if all rows fit in the visible area.
	 */
	boolean _isFit;

	/**
	 * Flag whether to scroll one row, or to a percentage.
	 */
	boolean _useOneRow = false;

	/**
	 * Flag whether to scroll one row forward or back.
	 * This field is only used if {@link _useOneRow} is <code>true</code>.
	 */
	boolean _scrollOneRow;

	/**
	 * Parent size at the last layout, used to determine 
	 * if vertical scrollbar is still needed.
	 */
	Dimension _parentOldSize;

	/**
	 * Static height of each row.
	 */
	int _rowHeight = 25;

	/**
	 * Total height of all rows.
	 */
	int _scrollMax;

	/**
	 * Flag to determine if component is in the process of being validated, 
	 * or is being validated itself.
	 */
	private boolean _isValidating = false;

	/**
	 * Flag to set if this is the first time the buffer has been validated.
	 */
	private boolean _isFirst = true;

	//--------------------------------------------------------------------------
	// Constructors
	//--------------------------------------------------------------------------

	/**
	 * Constructor to initialize values and references.
	 * 
	 * @param pParent is the component whose rows will be visible.
	 * @param pScroll is the vertical scroll bar.
	 * @param pHScroll is the horizontal scroll bar.
	 */
	public ScrollableRowLayout(Container pParent, JScrollBar pScroll, JScrollBar pHScroll) {
		_parent = pParent;
		_scroll = pScroll;
		// The scroll bar must already be in a container here, because it is later removed from and
		// re-added to this captured parent.
		_scrollParent = pScroll.getParent();
		_hscroll = pHScroll;
	}

	//--------------------------------------------------------------------------
	// Setters
	//--------------------------------------------------------------------------

	/**
	 * Set row percent.
	 * 
	 * @param pPercent is percentage of buffer.
	 */
	public void setScrollPercent(float pPercent) {
		// This takes effect at the next layout and switches off one-row mode.
		_percent = pPercent;
		_useOneRow = false;
	}

	/**
	 * Set flag to scroll one row, forward or back.
	 * 
	 * @param pForward <code>true</code> to advance one row, <code>false</code> to go back one row.
	 */
	public void setScrollOneRow(boolean pForward) {
		// One-row mode stays on until setScrollPercent is called, and every layout while it is on
		// calls scrollOneRow.
		_scrollOneRow = pForward;
		_useOneRow = true;
	}

	/**
	 * Set row height.
	 */
	public void setRowHeight(int pHeight) {
		_rowHeight = pHeight;
	}

	//--------------------------------------------------------------------------
	// Private Methods
	//--------------------------------------------------------------------------

	/**
	 * Check to determine if horizontal scroll bar is visible.
	 * 
	 * @return <code>true</code> if it visible; false otherwise.
	 */
	private boolean isHorizontalScrollVisible() {
		// The bar counts as visible only while it is attached to a container.
		return _hscroll.getParent() != null ? true : false;
	}

	/**
	 * Check to determine if a row is visible.
	 * 
	 * @param pdx is the index of the row.
	 * @return -1 if the row is above the first visible row, +1 if it is
	 * below the last visible row, or 0 otherwise.
	 */
	public int isRowVisible(int pdx) {
		Insets insets = _parent.getInsets();
		int h = _parent.getSize().height;
		int maxHeight = h - insets.top - insets.bottom;
		boolean isNotReversed = SwingUtils.isNotReversed();
		// This converts the scrolled pixels into a row index. The added 0.1 absorbs float error
		// before truncation. For example, 500 * 0.2 / 25 = 4.
		int firstVisible = (int) (_scrollMax * _percent / _rowHeight + 0.1);
		// A partly visible row at the bottom is not counted.
		int displayableRows = maxHeight / _rowHeight;
		int lastVisible;
		if (isNotReversed) {
			if (pdx < firstVisible)
				return -1;
			lastVisible = firstVisible + displayableRows - 1;
		} else {
			lastVisible = firstVisible;
		}

		return (pdx > lastVisible) ? +1 : 0;
	}

	/*
	 * Perform layout calculations.
	 * 
	 * @see LayoutManager#layoutContainer(Container)
	 */
	@Override
	public void layoutContainer(Container parent) {
		Insets insets = _parent.getInsets();
		int x = insets.left;
		boolean isNotReversed = SwingUtils.isNotReversed();
		int y = insets.top;
		Dimension size = _parent.getSize();
		int nc = parent.getComponentCount();

		// Save the buffer height(max) to position scroll bar. 
		// Also determine if a down arrow or scroll bar is needed.

		_scrollMax = nc * _rowHeight;
		// The scroll range is the total row height, for example 40 rows of 25 = 1000. A unit step
		// is one row and a block step is three rows.
		_scroll.setMaximum(_scrollMax);
		_scroll.setUnitIncrement(_rowHeight);
		_scroll.setBlockIncrement(_rowHeight * 3);

		int maxHeight = _parent.getSize().height - insets.top - insets.bottom;

		int firstVisible = maxHeight;
		if (isNotReversed) {
			// Nothing is positioned while the inner height is zero or negative.
			if (maxHeight <= 0)
				return;
			// The visible amount is the inner height, for example 200 of 1000.
			_scroll.setVisibleAmount(maxHeight);
		}

		if (isNotReversed) {
			// This must run before firstVisible is computed, because scrollOneRow rewrites
			// _percent.
			if (_useOneRow)
				scrollOneRow(_rowHeight, maxHeight);
			firstVisible = (int) (_scrollMax * _percent / _rowHeight + 0.1);
		}

		// Position buffer rows, starting with first visible row.

		y = y - firstVisible * _rowHeight;
		// Rows start firstVisible rows above the top inset, so scrolled-past rows get negative y.
		for (int i = 0; i < nc; i++) {
			Component c = parent.getComponent(i);
			if (isNotReversed) {
				if (!c.isVisible())
					continue;
			}
			c.getPreferredSize();
			int rowHeight = _rowHeight;
			// Every row gets the fixed row height and the full width of _parent.
			c.setBounds(x, y, size.width, rowHeight);
			y += rowHeight + vgap;
			if (!isNotReversed)
				break;
		}

		// Display scrollbar if rows no longer fit on screen 
		// or are out of view.

		if (!isNotReversed) {
			if (!_isFirst)
				return;
		} else {
			// A resize is any change in width or height since the last layout. On the first layout
			// there is no saved size.
			boolean isResized = _parentOldSize != null
					&& (_parent.getSize().width != _parentOldSize.width
							|| _parent.getSize().height != _parentOldSize.height);

			// Here y + firstVisible * _rowHeight is just past the last row, unscrolled. If that lies
			// within the parent height, the bar is removed and reset to the top; otherwise it is
			// shown. This is checked again whenever the fit changes.
			boolean isVisible = y + firstVisible * _rowHeight <= _parent.getSize().height;
			if (isResized || _isFirst || isVisible != _isFit) {
				if (!_isFirst && isVisible != _isFit)
					((JComponent) _scrollParent.getParent()).revalidate();
				if (isVisible) {
					_scrollParent.remove(_scroll);
					_scroll.setValue(0);
				} else {
					Component[] cc = _scrollParent.getComponents();
					boolean exist = false;
					for (int i = 0; i < cc.length; i++) {
						// The bar is matched by identity, so it is never added twice.
						if (cc[i] == _scroll) {
							exist = true;
							break;
						}
					}

					if (!exist)
						_scrollParent.add(_scroll, "East");
				}

				_isFit = isVisible;
			}

			// The size is saved on every pass, so the next layout compares against this one.
			_parentOldSize = _parent.getSize();

			// Skip the layout caused by the validation below.

			if (_isValidating) {
				_isValidating = false;
				return;
			}
			if (!_isFirst)
				return;
		}

		// Validate scrollbar panel if this is the first layout
		// that the panel has had.

		_isFirst = false;

		// Reset scrollbar.

		_scroll.setValue(0);
		// The flag is set before validate so that a layout it triggers returns early. The parent
		// of _scrollParent must be a JComponent.
		_isValidating = true;
		((JComponent) _scrollParent.getParent()).validate();
	}

	/**
	 * Return flag if rows fit buffer space.
	 * 
	 * @return <code>true</code> if all rows fit; false otherwise.
	 */
	public boolean isFit() {
		return _isFit;
	}

	/**
	 * Clear the container.
	 */
	public void clear() {
		// This returns to the top row and requests a fresh layout.
		_percent = 0;
		_scroll.setValue(0);
		((JComponent) _parent).revalidate();
	}

	/**
	 * Scroll the buffer one row forward or back.
	 * 
	 * @param pIncrement is row height, in pixels.
	 * @param pBufferHeight is the height of the component that holds the rows.
	 */
	private void scrollOneRow(int pIncrement, int pBufferHeight) {
		boolean isNotReversed = SwingUtils.isNotReversed();
		// The new position moves one row in pixels, and _percent follows it. For example, 50 /
		// 1000 gives 0.05.
		float size = (float) (pIncrement * 1.0 / _scrollMax);
		int newpos = _scroll.getValue();
		if (isNotReversed) {
			if (_scrollOneRow)
				newpos += _rowHeight;
			else
				newpos -= _rowHeight;
		} else {
			newpos = _scrollOneRow ? 1 : 0;
		}

		_scroll.setValue(newpos);
		_percent = (float) (_scroll.getValue() * 1.0 / _scrollMax);
	}

}
