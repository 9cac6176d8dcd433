/*
 * Holds a stack of OutlookBarItem panels and tracks one active, expanded item. addItem adds each
 * item as a child and hooks a BarMouseListener to its title. In standard mode the first item added
 * is expanded and made active, and every item is listed in _items. setInitialActiveItem collapses
 * the active item and expands another listed one.
 */
package com.telsania;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Vector;

public class OutlookBar extends BarPanel {
    int _itemCount = 0;
    boolean _isFirst = true;
    OutlookBarItem _activatedItem;
    OutlookBar _bar;
    Vector _items = new Vector();
    Cursor _cursor, _handCursor = new Cursor(Cursor.HAND_CURSOR);

    public OutlookBar() {
        setLayout(new CustomHashMap());
        _bar = this;
        setBorder(BevelBorders.createLoweredBorder());
    }

    public OutlookBarItem addItem(OutlookBarItem item) {
        item._title.addMouseListener(new BarMouseListener(this));
        boolean SID = BevelBorders.isStandardMode();
        _itemCount++;
        add(item);
        if (SID) {
            if (_isFirst) {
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
     * Set <code>item</code> as initial active item.
     *
     * @param item
     * @return true if <code>item</code> is contained and activate it
     */
    public boolean setInitialActiveItem(OutlookBarItem item) {
        int end = _items.size();
        boolean MyMan = BevelBorders.isStandardMode();
        // Items are matched by identity. When none matches, or the list is empty, nothing changes
        // and false is returned.
        for (int i = 0; i < end; ) {
            OutlookBarItem target = _activatedItem;
            if (MyMan) {
                if (_items.get(i) != item) {
                    i++;
                    continue;
                }
                // Collapsing first keeps a single expanded item; if item is already active, it is
                // collapsed and expanded again.
                if (_activatedItem != null)
                    _activatedItem.collapse();
                _activatedItem = item;
                target = item;
            }
            target.expand();
            return true;
        }
        return false;
    }

    @Override
    public Dimension getPreferredSize() {
        // Width is fixed at 150. Height is the bar's current height, so the preferred height
        // follows whatever size the layout last gave it.
        return new Dimension(150, super.getSize().height);
    }

}
