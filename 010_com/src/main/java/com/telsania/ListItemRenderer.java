/*
 * Draws each ItemList entry by reusing this one panel: each call loads the entry's text and icon
 * into it, re-applies the style mapped from the list's current style, sets list colours with a
 * rollover when selected or the default icon otherwise, and returns the panel itself.
 */
package com.telsania;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A rendering class used by this list to paint each item
 *
 */
class ListItemRenderer
        extends ListItemPanel
        implements ListCellRenderer {

    /**
     * The list's _style is read again on every render, so a change to it shows on the next paint.
     */
    final ItemList itemList;

    ListItemRenderer(ItemList itemList) {
        super();
        this.itemList = itemList;
        setStyle(translateStyle());
    }

    private int translateStyle() {
        // In normal mode the mapping swaps: a list style of 0 gives VERTICAL (1) and any other
        // value gives HORIZONTAL (0); otherwise the value passes through unchanged.
        if (BevelBorders.isNormalMode()) {
            return itemList._style == 0 ?
                    VERTICAL : HORIZONTAL;
        }
        return itemList._style;
    }

    /**
     * ListCellRenderer implementaion.
     * We just reuse each instance of our panel.  This
     * method is required for the renderer
     */
    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {
        // Each value must be a ListItemData, or this cast throws ClassCastException.
        ListItemData data = (ListItemData) value;
        boolean bypassMode = BevelBorders.isBypassMode();
        set(data.getText(), data.getIcon());
        setStyle(translateStyle());
        if (!bypassMode) {
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
                showRollover();
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
                hideRollover();
            }
        } else {
            hideRollover();
        }
        setEnabled(list.isEnabled());
        setFont(list.getFont());
        setOpaque(false);
        return this;
    }
}
