/*
 * Drives the look and the popup of a split button made of a main part and an arrow part. A
 * combined button only switches its whole border between raised and inactive, and any release on
 * either part opens the popup. For a separate button, enter, exit, press and release set each
 * part's border, selection and rollover icon from the pointer position, the popup visibility and
 * the enabled state. The popup visibility seen at press time decides whether an arrow release
 * hides or shows the popup. Clicks fire the button's action, but for a separate button only from
 * the main part.
 */
package com.valnedor;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.border.Border;

class SplitButtonMouseListener extends MouseAdapter
{
	SplitButton button;
	private boolean _isPopupMenuVisible = false;
	
	SplitButtonMouseListener(SplitButton b)
	{
		button = b;
	}
	
	public void mouseEntered(MouseEvent e)
	{
		if (!button._isSeparateButton)
		{
			button.setBorder(button._raisedBorder);
			return;
		}

		Component invoker = (Component)e.getSource();
		Point p = invoker.getLocation();		
		// Event coordinates are relative to the source part; adding the part's location converts
		// them to the split button's space, so an arrow at x=40 with event x=5 tests 45.
		int x = p.x + e.getX(), y = p.y + e.getY();
		if (button.contains(x, y))
		{
			boolean popupVisible = button.isPopupVisible(); 
			button._mouseOver = true;
			// While the popup is open, the main part is raised and the arrow inactive, whatever
			// the selection.
			if (popupVisible)
			{
				button._btnMain.setBorder(button._raisedBorder);
				button._btnArrow.setBorder(button._inactiveBorder);
			}
			else if (button.isEnabled())
			{
				button._btnMain.setBorder(
					button._btnMain.isSelected() ? button._loweredBorder : button._raisedBorder );
				// The arrow is lowered if either part is selected, otherwise raised.
				button._btnArrow.setBorder(
					button._btnMain.isSelected() ? button._loweredBorder : 
						button._btnArrow.isSelected() ? button._loweredBorder : button._raisedBorder );
				if (button._mainRolloverIcon != null)
				{
					button._btnMain.setIcon(button._mainRolloverIcon);
				}
				if (button._arrowRolloverIcon != null)
				{
					button._btnArrow.setIcon(button._arrowRolloverIcon);
				}
			}
			else
			{
				button._btnMain.setBorder(button._inactiveBorder);
				button._btnArrow.setBorder(button._inactiveBorder);
			}	
		}
	}
	
	public void mouseExited(MouseEvent e)
	{
		if (!button._isSeparateButton)
		{
			button.setBorder(button._inactiveBorder);
			return;
		}
		
		Component invoker = (Component)e.getSource();
		Point p = invoker.getLocation();
		
		int x = p.x + e.getX(), y = p.y + e.getY();
		// Moving into the other part keeps the hover state. Only leaving the whole button clears
		// _mouseOver and restores the default icons, and an open popup leaves the borders as they
		// are.
		if (button.contains(x, y))
		{
			if (button.isPopupVisible())
			{
				button._btnMain.setBorder(button._raisedBorder);
				button._btnArrow.setBorder(button._inactiveBorder);
			}
		}
		else
		{
			button._mouseOver = false;
			if (button.isPopupVisible())
				return;
			button._btnMain.setBorder(button._inactiveBorder);
			button._btnArrow.setBorder(button._inactiveBorder);
			if (!button.isEnabled())
				return;
			if (button._mainDefaultIcon != null)
			{
				button._btnMain.setIcon(button._mainDefaultIcon);
			}
			if (button._arrowDefaultIcon != null)
			{
				button._btnArrow.setIcon(button._arrowDefaultIcon);
			}
		}
	}
	
	public void mousePressed(MouseEvent e)
	{
		if (!button._isSeparateButton)
			return;
		// Captured before any change so that mouseReleased can tell whether this press should
		// close a popup that is already open.
		_isPopupMenuVisible = button.isPopupVisible();
		if (!button.isEnabled())
			return;
			
		button._btnMain.setSelected(e.getSource() == button._btnMain);
		button._btnMain.setBorder(
			e.getSource() == button._btnMain ? button._loweredBorder : button._raisedBorder );
		// The arrow is lowered on any press, so pressing the main part shows both parts pressed.
		button._btnArrow.setSelected(true); 
		button._btnArrow.setBorder(button._loweredBorder);				
	}
	
	public void mouseClicked(MouseEvent e)
	{
		if (button._isSeparateButton ? e.getSource() == button._btnMain : true)
			button.fireActionPerformed(new ActionEvent(this, e.getID(), "mouse clicked"));		
	}
	
	public void mouseReleased(MouseEvent e)
	{
		Object source = e.getSource();
		// a combined button opens the popup from either part
		if (!button._isSeparateButton)
		{
			if (source == button._btnArrow || source == button._btnMain)
			{
				button.showPopup();
				return;
			}
		}
		
		//arrow button been clicked
		if (source == button._btnArrow)
		{
			// A release still inside the arrow toggles the popup using the state from press time;
			// a release outside falls through to reset the borders.
			if (button._btnArrow.contains(e.getX(), e.getY()))
			{
				if (_isPopupMenuVisible)
					button._popupMenu.setVisible(false);
				else
					button.showPopup();
				return;
			}
		}
		
		// The reset border is raised only while hovered and enabled; a disabled button always gets
		// the inactive border.
		Border b = button.isEnabled() ? (button._mouseOver 
			? button._raisedBorder : button._inactiveBorder) : button._inactiveBorder;
		button._btnMain.setSelected(false);
		button._btnArrow.setSelected(false);
		if (!button._isSeparateButton)
			button.setBorder(b);
		button._btnArrow.setBorder(b);
		button._btnMain.setBorder(b);
	}

}
