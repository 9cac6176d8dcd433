/*
 * Shows a text field, an icon label or both in a StripLayout, used as a list or table cell that
 * can be highlighted and ordered. set creates each child when its value is first non-null, but
 * adds children, layout and a toolkit-wide ItemEventListener only on its first call. setBackground
 * and setForeground pass colors on to the children, highlight and unhighlight swap the icon and
 * text colors, and compareTo orders items by text, then by whether they have an icon.
 */
package com.valnedor;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.InputEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class ItemPanel extends JPanel implements ColorCell
{
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	
	/**
	 * Static, so every user shares this same component.
	 */
	public static final ItemPanel EMPTY_ITEM = new ItemPanel("", null);
	
	JTextField _text;
	VerticalLabel _icon;
	Color _foreground;
	Icon _defaultIcon;
	
	/**
	 * Cell position stored for callers; nothing in this class reads it.
	 */
	int _rowIndex;
	int _columnIndex;
	/**
	 * HORIZONTAL or VERTICAL; here only getPreferredSize reads it.
	 */
	int _style;
	
	public ItemPanel()
	{		
	}

	public ItemPanel(String s, Icon icon)
	{	
		this (s, icon, HORIZONTAL);
	}
	
	public ItemPanel(String s, Icon icon, int style)
	{
		setStyle(style);
		set(s, icon);		
	}
	
	/**
	 * Fixed sizes: 150x30 for HORIZONTAL, 150x60 for any other value.
	 */
	public Dimension getPreferredSize()
	{
		if (_style == HORIZONTAL)
			return new Dimension(150, 30);
		
		return new Dimension(150, 60);
	}
	
	public void setStyle(int isVertical)
	{
		_style = isVertical;
	}
	
	/**
	 * Guards the one-time layout, child and listener setup in set.
	 */
	private boolean _isAdded = false;
			
	public void set(String s, Icon icon)
	{	
		if (s != null && _text == null)
			_text = new JTextField();
		
		if (icon != null && _icon == null)
			_icon = new VerticalLabel();
		
		if (_text != null)
				_text.setText(s);
		
		if (_icon != null)
			_icon.setIcon(icon);
    	
    	// The icon unhighlight restores; replaced on every call, even with null.
    	_defaultIcon = icon;
    	
    	if (_text != null)
    		_foreground = _text.getForeground();

		// Later calls only update text and icon.
		if (_isAdded)
			return;
		
		_isAdded = true;
		
		setLayout(new StripLayout(this));
		
		if (_icon != null)
		{		
			_icon.setHorizontalAlignment(SwingConstants.CENTER);
			add(_icon);
		}
				
		if (_text != null)
		{
			_text.setHorizontalAlignment(SwingConstants.CENTER);		
			_text.setEditable(false);
			_text.setBorder(SwingUtils.createInactiveBorder());
			_text.addFocusListener(new FocusHighlighter(this));
			add(_text); 
		}	
		
 		// One listener per panel, registered on the first set and not removed in this class,
 		// receives every mouse and key event in the application.
 		Toolkit.getDefaultToolkit().addAWTEventListener(new ItemEventListener(this), AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK); 
		
	}
	
	AWTEvent _prevEvent;
	
	final void processMouseEvent(AWTEvent e, boolean highlight)
	{
	}
		
	private void processKeyEvent(AWTEvent e)
	{
		// Skips an event that is the same object as the last one seen.
		if (e == _prevEvent)
			return;
		
		_prevEvent = e;
		
		// A value of 0 means no modifier key is held.
		int modifier = ((InputEvent)e).getModifiers();
		
		if (modifier == 0)
			return;
		
		// shift
		if (modifier == 1)
		{
		}
	}
	
	public void setBackground(Color c)
	{
		super.setBackground(c);
		if (_text != null)
		{
			_text.setBackground(c);
			_text.select(0, 0);// for otherwise the content will be selected
		}
		
		if (_icon == null)
			return;
		
		_icon.setBackground(c);
	}
	
	public void setForeground(Color c)
	{
		super.setForeground(c);
		if (_text != null)
		{
			_text.setForeground(c);
			_text.select(0, 0);// for otherwise the content will be selected 		
		}
		
		if (_icon == null)
			return;
		
		_icon.setForeground(c);
	}
	
	// compares by text when either item has text, otherwise by icon presence
	public int compareTo(Object object)
	{
		// Throws ClassCastException for non-ItemPanel arguments. If either side has non-empty
		// text, a side without a text field sorts first; otherwise String.compareTo decides, so
		// "b" against "a" gives a positive value. With no text on either side, an item with an
		// icon sorts after one without, and two icons compare equal.
		ItemPanel panel = (ItemPanel)object;
		
		String text = _text == null ? null : _text.getText();
		String otherText = panel._text == null ? null : panel._text.getText();
		
		if ((text != null && text.length() != 0) || (otherText != null && otherText.length() != 0))
		{
			if (_text == null)
			{
				if (panel._text == null)
					return 0;
				else return -1;
			}
			else if (panel._text == null)
				return 1;
			else return text.compareTo(otherText);
		}
					
		Icon icon1 = _icon == null ? null : _icon.getIcon();
		Icon icon2 = panel._icon == null ? null : panel._icon.getIcon();
					
		if (icon1 == null)
		{
			if (icon2 == null)
				return 0;
			else return -1;
		}
		else if (icon2 == null)
			return 1;
		else return 0;		
	}
	
	void highlight()
	{				
		if (_text != null)
		{
			// Fixed blue and white, ignoring any colors set through setBackground or
			// setForeground.
			_text.setBackground(Color.blue);
			_text.setForeground(Color.white);
		}
				
		if (_icon == null || _defaultIcon == null)
			return;
	
		// _defaultIcon must be an ImageIcon here; the rollover image is built from its Image.
		_icon.setIcon(SwingUtils.getRolloverImage(((ImageIcon)_defaultIcon).getImage()));		
	}

	void unhighlight()
	{
		// Text colors are not reset here; the renderer sets them through setBackground and
		// setForeground before calling this.
		if (_icon == null)
			return;
		
		_icon.setIcon(_defaultIcon);	
	}	
			
	public int getRowIndex()
	{
		return _rowIndex;
	}
	
	public void setRowIndex(int index)
	{
		_rowIndex = index;
	}
	
	public int getColumnIndex()
	{
		return _columnIndex;
	}
	
	public void setColumnIndex(int index)
	{
		_columnIndex = index;
	}	
	
	public String toString()
	{
		// An item without a text field prints as an empty string.
		if (_text == null)
			return "";
		
		return _text.getText();
	}
}
