/*
 * A list cell renderer that reuses a single IconTextPanel for every cell. It fills the panel from
 * each IconTextSource value and applies the list's selection colours, font and enabled state. Its
 * layout mode follows the owning StyledList's style.
 */
package com.belvario;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

class MenuItemRenderer extends IconTextPanel implements ListCellRenderer
{
	//**********************************************************************************
	// Object methods
	//**********************************************************************************
	
	MenuItemRenderer(StyledList owner)
	{
		this.owner = owner;
		setLayoutMode(getAlignment());
	}
	
	//**********************************************************************************
	// Public methods
	//**********************************************************************************

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		// The value must be an IconTextSource; any other type throws ClassCastException, and null
		// throws NullPointerException.
		IconTextSource item = (IconTextSource)value;
		setContent(item.text(), item.icon());
		// Recomputed for each cell, so a change to the owner's style shows up without a new
		// renderer.
		setLayoutMode(getAlignment());
		
		if (isSelected)
		{
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
			highlight();
			if (DecoratedPanel.opaqueFlag) {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
				refreshIcon();
			}
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
			refreshIcon();
		}
		
		setEnabled(list.isEnabled());
		setFont(list.getFont());
		setOpaque(false);

		// The same instance is returned for every cell, so a caller must not keep it between
		// calls.
		return this;
	}
	
	//**********************************************************************************
	// Private methods
	//**********************************************************************************
	
	private int getAlignment()
	{
		// Style 0 maps to layout mode 1; any other style maps to 0.
		if (StyledList.styleOf(owner) == 0)
			return 1;
		return 0;
	}
	
	//**********************************************************************************
	// Private variables
	//**********************************************************************************
	
	private final StyledList owner;
}
