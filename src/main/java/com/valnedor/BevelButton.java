/*
 * A button whose border shows its state: flat while idle, raised while hovered and lowered while
 * pressed. Its minimum, maximum and preferred size are all pinned to one computed dimension. Every
 * constructor ends in init, which builds the three borders, pins the size through updateSize and
 * registers the button as its own mouse listener. The mouse handlers share _isBorderChangeable;
 * while it is false they leave the border and the selection alone. When the orientation changes,
 * setVertical runs updateSize again, reusing the fixed size recorded in _fixedSize, so width and
 * height are swapped.
 */
package com.valnedor;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.border.Border;

//=============================================================================
//																				BevelButton
//=============================================================================
public class BevelButton extends VerticalButton2 implements MouseListener
{
/**
 * Built once in init and swapped in and out by the mouse handlers.
 */
private Border _raisedBorder, _loweredBorder, _inactiveBorder;
/**
 * When false, presses, releases, entries and exits change neither border nor selection;
 * mouseClicked still relays events from other components.
 */
private boolean _isBorderChangeable = true;
/**
 * Only tracked while borders are changeable, so it can be stale after setBorderChangeable(false).
 */
private boolean _isMouseInside = false;
/**
 * Only the icon constructor sets this; updateSize reads it to grow the size so the icon fits.
 */
Icon _icon; 		// used for size calculation
/**
 * The explicit size given to updateSize, or null when the size comes from the preferred size.
 */
private Dimension _fixedSize;

//	public
//=============================================================================
public BevelButton() 
{
	// The implicit super() gives a horizontal button with no text or icon; -1, -1 asks for the
	// preferred size.
	init(-1, -1);
}

//=============================================================================
public BevelButton(String text)
{
	this(text, -1, -1);
}

//=============================================================================
public BevelButton(String text, int w, int h) 
{
	super(text);
	init(w, h);
}

//=============================================================================
public BevelButton(String text, Icon icon, boolean isVertical) 
{
	super(text, icon, isVertical);

	// Must be assigned before init, because updateSize reads it there.
	_icon = icon;
	init(-1, -1);
}

//=============================================================================
public BevelButton(String text, Icon icon)
{
	this(text, icon, false);
}

//=============================================================================
public BevelButton(Icon icon)
{
	this("", icon);
}

// private 
//=============================================================================
private void init(int w, int h)
{
	_raisedBorder = SwingUtils.createRaisedBorder();               
	_loweredBorder = SwingUtils.createLoweredBorder();
	_inactiveBorder = SwingUtils.createInactiveBorder();
	setMargin(new Insets(1, 1, 1, 1));
	// The size is measured and pinned before the inactive border is set, so it reflects the
	// component as it stands at this point.
	updateSize(w, h);
	setBorder(_inactiveBorder);
	setFocusPainted(false);
	// The button listens to itself, so the handlers below run for its own mouse events.
	addMouseListener(this);
}

//=============================================================================
public void setTransparent(boolean transparent) 
{
	setOpaque(!transparent);
}

//=============================================================================
public void setFlat() 
{
	// While borders are changeable, the next mouse entry replaces this border again.
	setBorder(_inactiveBorder);
}

//=============================================================================
@Override
public void setVisible(boolean visible) 
{
	super.setVisible(visible);
}

//	MouseListener
//=============================================================================
@Override
public void mousePressed(MouseEvent e)
{
	// Disabled buttons and buttons with fixed borders ignore presses entirely.
	if (!_isBorderChangeable || !isEnabled())
		return;
	// mouseEntered reads this selection to choose the lowered border when the pointer comes back
	// during a press.
	setSelected(true);
	if (!_isBorderChangeable)
		return;
	setBorder(_loweredBorder);
}

//=============================================================================
@Override
public void mouseClicked(MouseEvent e)
{
	// Clicks on the button itself already fire through JButton's model, so only clicks arriving
	// from another component become an action here, keeping that component as the source.
	if (e.getSource() != this)
		fireActionPerformed(new ActionEvent(e.getSource(), e.getID(), "button clicked"));
	if (!_isBorderChangeable)
		return;
	// The border returns to flat after a click even though the pointer is still inside; it is
	// raised again only on the next entry.
	setBorder(_inactiveBorder);
}

//=============================================================================
@Override
public void mouseReleased(MouseEvent e)
{
	if (!_isBorderChangeable)
		return;
	// The selection is cleared even when the button is disabled.
	setSelected(false);
}

//=============================================================================
@Override
public void mouseEntered(MouseEvent e)
{
	if (!_isBorderChangeable)
		return;
	_isMouseInside = true;
	// A disabled button stays flat while hovered.
	if (!isEnabled()) {
		setBorder(_inactiveBorder);
		return;
	}
	// If the button is still selected, as during a press that left and came back, the lowered
	// border is shown.
	setBorder(isSelected() ? _loweredBorder : _raisedBorder);
}

//=============================================================================
@Override
public void mouseExited(MouseEvent e)
{
	if (!_isBorderChangeable)
		return;
	_isMouseInside = false;
	setBorder(_inactiveBorder);
}

//	package
//=============================================================================
boolean isMouseInside()
{
	return _isMouseInside;
}

//	public
//=============================================================================
public void setBorderChangeable(boolean isBorderChangeable)
{
	_isBorderChangeable = isBorderChangeable;
}

//	Recomputes the size after changing orientation
//=============================================================================
@Override
public void setVertical(boolean vertical)
{
	super.setVertical(vertical);
	// Clearing the pinned preferred size makes getPreferredSize compute a fresh value for the new
	// orientation.
	setPreferredSize(null);
	updateSize(_fixedSize == null ? -1 : _fixedSize.width, _fixedSize == null ? -1 : _fixedSize.height);
}

//	Uses the given size, or the preferred size enlarged to fit the icon
//=============================================================================
private void updateSize(int w, int h) 
{                  
	Dimension d;

	// A fixed size needs both values; if either is -1, the size comes from the preferred size.
	if (w != -1 && h != -1) {
		_fixedSize = new Dimension(w, h);
		// The given size is for the horizontal layout; for example, 80 by 20 becomes 20 by 80 when
		// the button is vertical.
		d = new Dimension(_isVertical ? h : w, _isVertical ? w : h);
	}
	else {
		d = getPreferredSize();

		if (_icon != null) {
			// Example: a 32x16 icon with a preferred size of 30x20 gives iw 38 and ih 19, so width
			// is max(38,30)+5 = 43 and height is max(19,20) = 20; a vertical button gets 20x43.
			double factor = 1.2;
			int iw = (int)(_icon.getIconWidth()*factor);
			int ih = (int)(_icon.getIconHeight()*factor);
			int width = Math.max(iw, d.width) + 5;
			int height = Math.max(ih, d.height);
			if (_isVertical)
				d = new Dimension(height, width);
			else d = new Dimension(width, height);
		}
	}
	// Setting minimum, maximum and preferred to the same value keeps layouts from resizing the
	// button.
	setMinimumSize(d);
	setMaximumSize(d);
	setPreferredSize(d);
}
}	// END CLASS BevelButton
