/*
 * A JButton that can show its text vertically. In vertical mode JButton's own text is blanked and
 * its icon is replaced by a VTextIcon holding the text, or by a CompositeIcon joining that with
 * the caller's icon. The overridden setText, setIcon and setVertical(boolean) all route through
 * the private setVertical, whose flags say which of text and icon to store. _verticalText and
 * _verticalIcon keep the caller's values apart from the drawn icon, so switching back to
 * horizontal can restore them.
 */
package com.valnedor;

import com.belvario.VTextIcon;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

//=============================================================================
//																			VerticalButton2
//=============================================================================
public class VerticalButton2 extends JButton
{
/**
 * The caller's icon, as opposed to the icon actually shown in vertical mode.
 */
Icon _verticalIcon;
/**
 * Once stored in vertical mode it is never null; "" is the fallback.
 */
String _verticalText;						
VTextIcon _textIcon;						// vertical label
/**
 * Created once and reused; later icons are passed in through setImageIcon.
 */
CompositeIcon _compIcon;
/**
 * Decides which branch the private setVertical takes, so it is set before that method runs.
 */
boolean _isVertical = false;
boolean _antiAlias;

//	public
//=============================================================================
public VerticalButton2() 
{
	// The nulls resolve to the (String, Icon) constructor, giving a horizontal button.
	this(null, null);
}

//=============================================================================
public VerticalButton2(String text) 
{
	this(text, null, false);
}

//=============================================================================
public VerticalButton2(Icon icon) 
{
	this(null, icon, false);
}

//=============================================================================
public VerticalButton2(String text, boolean vertical)
{
	this(text, null, vertical);
}

//=============================================================================
public VerticalButton2(String text, Icon icon) 
{
	this(text, icon, false);
}

//=============================================================================
public VerticalButton2(String text, Icon icon, boolean vertical) 
{
	super(text, icon);

	_isVertical = vertical;
	setVertical(text, true, icon, true);
}

//=============================================================================
public VerticalButton2(Action a)
{
	this();

	setAction(a);
}

//=============================================================================
@Override
public void setIcon(Icon icon)
{
	// Stores only the icon; the stored text is left alone.
	setVertical(null, false, icon, true);
}

//=============================================================================
public Icon getVerticalButtonIcon() 
{
	return _verticalIcon;
}

//=============================================================================
@Override
public void setText(String text)
{
	setVertical(text, true, null, false);
}

//=============================================================================
public String getVerticalButtonText() 
{
	return _verticalText;
}

//=============================================================================
public boolean isVertical()
{
	return _isVertical;
}

//=============================================================================
public void setVertical(boolean vertical)
{
	_isVertical = vertical;
	// Null values with both flags set rebuild from the current state: in vertical mode the current
	// text and icon are re-read, and in horizontal mode the stored ones are restored.
	setVertical(null, true, null, true);
}

//	Inherited methods
//=============================================================================
@Override
public void paintComponent(Graphics g) 
{
	// The hint is set before JButton paints, so the text and icon are drawn with it.
	if (_antiAlias)
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
		  RenderingHints.VALUE_ANTIALIAS_ON);
	super.paintComponent(g);
}

//=============================================================================
public void setAntialias(boolean antialias)
{
	_antiAlias = antialias;
}

//=============================================================================
@Override
public ActionListener[] getActionListeners() 	
{
	return listenerList.getListeners(ActionListener.class);
}

//	Updates text and/or icon. In vertical mode the text is drawn by a
//	VTextIcon, combined with the icon into a CompositeIcon.
//=============================================================================
private void setVertical(String text, boolean savScText, Icon icon, boolean savScIcon)
{
	// Example: a vertical button showing "Go" switched to horizontal still has _textIcon as its
	// shown icon, so "Go" and the stored icon are put back before any new values are applied.
	if (!_isVertical) {
		Icon shown = super.getIcon();
		// Back from vertical mode: the stored text and icon are shown again.
		if (shown != null && (shown == _compIcon || shown == _textIcon)) {
			super.setText(_verticalText);
			super.setIcon(_verticalIcon);
		}
		if (text != null)
			super.setText(text);
		if (icon != null)
			super.setIcon(icon);
		return;
	}

	// A null text with the store flag means keep the current text; in vertical mode JButton's text
	// is blank, so the stored text is used instead.
	if (text == null && savScText) {
		text = super.getText();
		if (text == null || text.length() == 0)
			text = _verticalText;
	}
	if (savScText) {
		_verticalText = text;
		if (_verticalText == null)
			_verticalText = super.getText();
		if (_verticalText == null)
			_verticalText = "";
	}
	// The icon drawn in vertical mode stands for the stored icon.
	if (icon == null && savScIcon)
		icon = currentIcon();
	if (savScIcon)    
		_verticalIcon = icon;
	// With no icon stored yet, the one currently shown is taken.
	if (_verticalIcon == null)
		_verticalIcon = currentIcon();

	// JButton's own text is blanked so that only the drawn icon shows the text.
	super.setText("");

	if (savScText) {
		// The text icon is made once and relabelled afterwards.
		if (_textIcon == null)
			_textIcon = new VTextIcon(this, _verticalText, 0);
		else
			_textIcon.setLabel(_verticalText);
	}

	if (_verticalIcon != null) {
		if (savScIcon) {
			if (_compIcon == null) {
				// The third argument is chosen only when the composite is first made (0 for empty
				// text, 1 otherwise); later text changes do not change it.
				if (text == null || text.length() == 0)
					_compIcon = new CompositeIcon(_verticalIcon, _textIcon, 0);
				else
					_compIcon = new CompositeIcon(_verticalIcon, _textIcon, 1);
			}
			else if (_compIcon != _verticalIcon)
				_compIcon.setImageIcon(_verticalIcon);
		}
		super.setIcon(_compIcon);
		return;
	}
	// With no icon, the text icon is shown alone.
	super.setIcon(_textIcon);
}

//	The icon JButton shows, except that the icon drawn in vertical mode stands
//	for the stored icon.
//=============================================================================
private Icon currentIcon()
{
	// This keeps the drawn vertical icon from being stored as the caller's icon.
	Icon icon = super.getIcon();
	if (icon != null && (icon == _compIcon || icon == _textIcon))
		return _verticalIcon;
	return icon;
}
}	// END CLASS VerticalButton2
