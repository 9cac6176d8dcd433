package com.valnedor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

/**
 * Lays out children as rows of _rowHeight, shifted up by the scroll fraction. It shows or hides
 * the vertical bar by attaching it to, or detaching it from, the container it had at construction.
 */
class ScrollRowLayout extends StackLayout {

	public ScrollRowLayout(Container parent, JScrollBar scroll, JScrollBar hscroll) {
		super();
		_parent = parent;
		_scroll = scroll;
		// The bar must already have a parent here, since later layouts remove it from and re-add
		// it to this container.
		_scrollParent = _scroll.getParent();
		_hscroll = hscroll;
	}

	public void setScrollPercent(float percent) {
		_percent = percent;
		_useOneRow = false;
	}

	public void setScrollOneRow(boolean up) {
		_scrollOneRow = up;
		_useOneRow = true;
	}

	public void setRowHeight(int h) {
		_rowHeight = h;
	}

	private boolean isHorizontalScrollVisible() {
		return _hscroll.getParent() != null;
	}

	/**
	 * Returns -1 for rows before the first visible one, 1 for rows past the last, and
	 * 0 otherwise. _rowHeight must not be zero.
	 */
	public int isRowVisible(int row) {
		
		Insets insets = _parent.getInsets();
		final int height = _parent.getSize().height - insets.top - insets.bottom;
		// The +0.1 keeps float error such as 3.9999 from truncating to 3. Example: 0.2 * 500 / 25
		// gives 4.
		int first = (int) (_percent * (float) _scrollMax / (float) _rowHeight + 0.1);
		if (row < first)
			return -1;
		int count = height / _rowHeight;
		int last = count + first - 1;
		if (row > last)
			return 1;
		return 0;
	}

	/**
	 * content is the components to lay out.
	 */
	public void layoutContainer(Container content) {
		
		Insets insets = _parent.getInsets();
		int x = insets.left;
		int y = insets.top;

		Dimension targetSize = _parent.getSize();

		
		final int componentNum = content.getComponentCount();

		// Counts hidden children too.
		_scrollMax = componentNum * _rowHeight;

		_scroll.setMaximum(_scrollMax);
		_scroll.setUnitIncrement(_rowHeight);
		_scroll.setBlockIncrement(_rowHeight * 3);

		final int targetSizeY = _parent.getSize().height;
		final int height = targetSizeY - insets.top - insets.bottom;
		// With no inner height, children keep their previous bounds.
		if (height <= 0)
			return;

		// Example: height 100 with 10 rows of 25 gives a visible amount of 100.
		_scroll.setVisibleAmount(height);

		// scroll 1 row when necessary
		if (_useOneRow)
			scrollOneRow(_rowHeight, height);

		// adjust the y offset of the first child according to percentage
		int rowsScrolled = (int) (_scrollMax * _percent / _rowHeight + 0.1);
		y -= rowsScrolled * _rowHeight;

		boolean notSameSize = false;
		for (int i = 0; i < componentNum; i++) {

			Component comp = content.getComponent(i);
			boolean isVisible = comp.isVisible();
			if (isVisible) {
				
				Dimension dimension = comp.getPreferredSize();
				int rowH = _rowHeight;
				// Every row spans the parent's full width, ignoring insets, and is _rowHeight tall
				// whatever its preferred size.
				comp.setBounds(x, y, targetSize.width, rowH);
				y += rowH + vgap;
			}
		}

		if (_parentOldSize != null) {
			// Check that this parent's width or hight differ from this
			// parent's previous size.
			int parentWidth = _parent.getSize().width;
			int parentOldWidth = _parentOldSize.width;
			notSameSize = (parentWidth > parentOldWidth || parentWidth < parentOldWidth);
			if (!notSameSize) {
				int parentHeight = _parent.getSize().height;
				int parentOldHeight = _parentOldSize.height;
				notSameSize = (parentHeight > parentOldHeight || parentHeight < parentOldHeight);
			}
		}
		// The first layout always decides whether the bar is shown, and so does a change of fit.
		// The fit is judged on the unscrolled end of the rows.
		notSameSize |= _isFirst;
		boolean heightsFit = y + rowsScrolled * _rowHeight <= _parent.getSize().height;
		
		if (notSameSize || heightsFit != _isFit) {
			if (!_isFirst && heightsFit != _isFit)
				((JComponent) _scrollParent.getParent()).revalidate();
			// only check scrollbar state when necessary
			if (!heightsFit) {
				// Enable scrollbar
				Component[] comps = _scrollParent.getComponents();
				boolean added = false;
				for (int j = 0; j < comps.length; j++) {
					if (comps[j] == _scroll) {
						added = true;
						break;
					}
				}
				if (!added) {
					// Add scrollbar
					_scrollParent.add(_scroll, BorderLayout.EAST);
				}
			} else {
				_scrollParent.remove(_scroll);
				_scroll.setValue(0);
			}

			_isFit = heightsFit;
		}

		_parentOldSize = _parent.getSize();

		// The validate() below lays out again, and this flag makes that nested pass return here
		// instead of validating forever.
		if (_isValidating) {
			_isValidating = false;
			return;
		}

		if (_isFirst) {
			_isFirst = false;
			_scroll.setValue(0);
			_isValidating = true;
			((JComponent) _scrollParent.getParent()).validate();
		}
	}

	public boolean isFit() {
		return _isFit;
	}

	public void clear() {
		_percent = 0.0f;
		_scroll.setValue(0);
		((JComponent) _parent).revalidate();
	}

	private void scrollOneRow(int unit, int targetHeight) {
		float percent = (float) ((double) unit / (double) _scrollMax);

		int oldValue = _scroll.getValue();
		int value = _scrollOneRow ? (oldValue + _rowHeight) : (oldValue - _rowHeight);
		// The fraction follows the new bar value, so the next layout offsets rows by one more or
		// one fewer row.
		_scroll.setValue(value);
		_percent = (float) ((double) _scroll.getValue() / (double) _scrollMax);
	}

	// Data
	Container _parent;
	JScrollBar _scroll;
	JScrollBar _hscroll;
	Container _scrollParent;
	float _percent = 0.0f;
	boolean _isFit;
	boolean _useOneRow = false;
	boolean _scrollOneRow;
	Dimension _parentOldSize;//to be used during layout to check if resize happen
	int _rowHeight = 25;
	int _scrollMax;
	private boolean _isValidating = false;
	private boolean _isFirst = true;
}
