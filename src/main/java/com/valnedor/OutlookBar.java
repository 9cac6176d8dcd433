/*
 * Stacks collapsible OutlookBarItem sections where EqualHeightLayout arranges them, with one
 * section active at a time. addItem attaches a TitleMouseHandler to each section title and expands
 * the first section added. setInitialActiveItem moves the open state by collapsing the current
 * active item.
 */
package com.valnedor;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Vector;

public class OutlookBar extends GradientPanel {
	int _itemCount = 0;
	boolean _isFirst = true;
	OutlookBarItem _activatedItem;
	OutlookBar _bar;
	Vector _items = new Vector();
	Cursor _cursor, _handCursor = new Cursor(java.awt.Cursor.HAND_CURSOR);
	
	public OutlookBar() {
		super();
		setLayout(new EqualHeightLayout());
		_bar = this;
		setBorder(SwingUtils.createLoweredBorder());
	}

	public OutlookBarItem addItem(OutlookBarItem item) {
		boolean disabled = SwingUtils.isDisabled();
		item._title.addMouseListener(new TitleMouseHandler(this));
		_itemCount++;
		add(item);
		boolean isFirst = _isFirst;
		if (!disabled) {
			// Only the first item added opens; later items start collapsed.
			if (isFirst) {
				_isFirst = false;
				item.expand();
				_activatedItem = item;
			}
			_items.add(item);
		}
		return item;
	}

	public Vector getItems() {
		return _items;
	}

	/**
	 * Returns false and changes nothing when the item is not in _items; otherwise it collapses the
	 * current active item and expands the given one.
	 */
	public boolean setInitialActiveItem(OutlookBarItem item) {
		boolean disabled = SwingUtils.isDisabled();
		int itemCount = _items.size();
		for (int i = 0; i < itemCount; i++) {
			if (!disabled) {
				if (_items.get(i) != item)
					continue;
				if (_activatedItem != null)
					_activatedItem.collapse();
				_activatedItem = item;
			}
			_activatedItem.expand();
			return true;
		}
		return false;
	}

	@Override
	public Dimension getPreferredSize() {
		// Width is fixed at 150 pixels and height follows the bar's current size.
		return new Dimension(150, super.getSize().height);
	}
}
