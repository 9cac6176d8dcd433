/*
 * Draws each JList entry by refilling this one ItemPanel from an ItemData value and returning it.
 * The cell always takes the style opposite to the IconListView's _style. When a cell is selected,
 * it takes the list's selection colours and the hover icon.
 */
package com.valnedor;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ItemCellRenderer extends ItemPanel implements ListCellRenderer {
	final IconListView iconList;

	ItemCellRenderer(IconListView view) {
		super();
		this.iconList = view;
		setStyle(translateStyle());
	}

	// The cell uses the opposite style of the list
	private int translateStyle() {
		if (iconList._style == HORIZONTAL)
			return VERTICAL;
		return HORIZONTAL;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		ItemData itemData = (ItemData) value;
		set(itemData.getText(), itemData.getIcon());
		// The style is worked out again on every call, so a change to the list's _style after
		// construction still shows.
		setStyle(translateStyle());

		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
			applyHoverStyle();
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
			restoreDefaultIcon();
		}
		setEnabled(list.isEnabled());
		setFont(list.getFont());
		// Non-opaque, so the list's own background shows behind the cell.
		setOpaque(false);
		return this;
	}
}
