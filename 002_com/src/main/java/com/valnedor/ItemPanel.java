/*
 * Shows an optional icon and a read-only, centred text field, laid out by StripLayout. set creates
 * each child widget only when it is first given a non-null value; later calls just update the text
 * and icon. Colour setters pass colours on to the children. applyHoverStyle and restoreDefaultIcon
 * switch the selected look on and off around _defaultIcon. compareTo orders panels by text, and by
 * whether they have an icon when both texts are empty. Row and column indices are stored here for
 * callers.
 */
package com.valnedor;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.InputEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ItemPanel extends JPanel implements ItemStyle {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	/**
	 * Shared panel with a text field and no icon label; building it also runs set, which registers
	 * its Toolkit listener.
	 */
	public static final ItemPanel EMPTY_ITEM = new ItemPanel("", null);

	JTextField _text;
	VerticalLabel _icon;
	Color _foreground;
	Icon _defaultIcon;
	int _rowIndex;
	int _columnIndex;
	int _style;

	/**
	 * Creates no children; set must be called before the panel shows anything, as ItemCellRenderer
	 * does for each cell.
	 */
	public ItemPanel() {
	}

	public ItemPanel(String text, Icon icon) {
		this(text, icon, HORIZONTAL);
	}

	public ItemPanel(String text, Icon icon, int style) {
		setStyle(style);
		set(text, icon);
	}

	/**
	 * Panel size is 150x30 in horizontal style, 150x60 otherwise.
	 */
	@Override
	public Dimension getPreferredSize() {
		// Fixed at 150 wide whatever the content; only the height depends on the style.
		int preferredWidth = 150;
		if (_style == HORIZONTAL)
			return new Dimension(preferredWidth, 30);
		else
			return new Dimension(preferredWidth, 60);
	}

	public void setStyle(int style) {
		this._style = style;
	}

	private boolean _isAdded = false;
	AWTEvent _prevEvent;

	public void set(String text, Icon icon) {
		// Children are created only for non-null values; a null text passed after a field exists
		// clears that field instead.
		if (text != null && _text == null)
			_text = new JTextField();
		if (icon != null && _icon == null)
			_icon = new VerticalLabel();

		if (_text != null)
			_text.setText(text);
		if (_icon != null)
			_icon.setIcon(icon);

		_defaultIcon = icon;
		if (_text != null)
			_foreground = _text.getForeground();

		// Layout and child adding run only on the first call, so a child first created by a later
		// call is never added to the panel.
		if (!_isAdded) {
			_isAdded = true;
			setLayout(new StripLayout(this));
			if (_icon != null) {
				_icon.setHorizontalAlignment(JLabel.CENTER);
				add(_icon);
			}
			if (_text != null) {
				_text.setHorizontalAlignment(JTextField.CENTER);
				_text.setEditable(false);
				_text.setBorder(SwingUtils.createInactiveBorder());
				_text.addFocusListener(new FocusHighlighter(this));
				add(_text);
			}
			// Each panel registers its own application-wide key and mouse listener on its first
			// call to set.
			Toolkit.getDefaultToolkit().addAWTEventListener(new KeyEventListener(this),
					AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);

		}
	}

	/**
	 * Mouse events are not handled.
	 * 
	 * @param event
	 *            Mouse event.
	 * @param isRollover
	 *            Flag indicating if the mouse event caused the cursor to move within the bounds of the component.
	 */
	final void processMouseEvent(AWTEvent event, boolean isRollover) {
	}

	/**
	 * Ignores repeated events and events whose modifiers are not exactly SHIFT.
	 */
	private void processKeyEvent(AWTEvent event) {
		if (event == _prevEvent) {
			// ignore the same event delivered twice
			return;
		}
		_prevEvent = event;
		int modifiers = ((InputEvent) event).getModifiers();
		if (modifiers == 0) {
			return;
		}
		if (modifiers != InputEvent.SHIFT_MASK) {
			return;
		}
	}

	@Override
	public void setBackground(Color color) {
		super.setBackground(color);
		// The null checks matter because colours can be set before set has created any child;
		// select(0,0) clears any text selection left in the field.
		if (_text != null) {
			_text.setBackground(color);
			_text.select(0, 0);
		}
		if (_icon == null)
			return;
		_icon.setBackground(color);
	}

	@Override
	public void setForeground(Color color) {
		super.setForeground(color);
		if (_text != null) {
			_text.setForeground(color);
			_text.select(0, 0);
		}
		if (_icon == null)
			return;
		_icon.setForeground(color);
	}

	@Override
	public int compareTo(Object o) {
		ItemPanel cwip = (ItemPanel) o;

		String str1 = _text == null ? null : _text.getText();
		String str2 = cwip._text == null ? null : cwip._text.getText();
		// When both texts are empty, a panel with an icon sorts after one without: an empty panel
		// with an icon against an empty panel without one returns 1. Otherwise a missing field
		// sorts first, then plain string order applies, so "" against "b" is negative.
		if ((str1 == null || str1.length() == 0) && (str2 == null || str2.length() == 0)) {
			Icon i = _icon == null ? null : _icon.getIcon();
			if (i != null) {
				if (cwip._icon != null && cwip._icon.getIcon() != null)
					return 0;
				else
					return 1;
			} else {
				i = cwip._icon == null ? null : cwip._icon.getIcon();
				if (i != null)
					return -1;
				else
					return 0;
			}
		} else {
			if (_text == null) {
				if (cwip._text == null) {
					return 0;
				} else {
					return -1;
				}
			} else if (cwip._text == null)
				return 1;
			else {
				return str1.compareTo(str2);
			}
		}
	}

	void applyHoverStyle() {
		if (_text != null) {
			_text.setBackground(Color.blue);
			_text.setForeground(Color.white);
		}
		if (_icon == null)
			return;

		// The hover image requires _defaultIcon to be an ImageIcon; any other Icon fails the cast.
		if (_defaultIcon == null)
			return;
		_icon.setIcon(SwingUtils.getRolloverImage(((ImageIcon) _defaultIcon).getImage()));
	}

	void restoreDefaultIcon() {
		if (_icon == null)
			return;
		// Puts back the icon that applyHoverStyle replaced.
		_icon.setIcon(_defaultIcon);
	}

	public int getRowIndex() {
		return _rowIndex;
	}

	public void setRowIndex(int yIndex) {
		_rowIndex = yIndex;
	}

	public int getColumnIndex() {
		return _columnIndex;
	}

	public void setColumnIndex(int xIndex) {
		_columnIndex = xIndex;
	}

	@Override
	public String toString() {
		// Gives "" when no text field exists, so callers never get null.
		if (_text == null)
			return "";
		return _text.getText();
	}

}
