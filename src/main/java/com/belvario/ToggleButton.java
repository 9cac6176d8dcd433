/*
 * Shows a JButton's text and icon either normally or, in vertical mode, as a VTextIcon of the text
 * joined with the icon in a CompositeIcon, with the real text blank. setText, setIcon and the
 * public setVertical all route through the private setVertical. That method stores the vertical
 * text and icon so they can be put back when the button turns horizontal. A separate boolean
 * state, true at first, flips on each mousePressed call.
 */
package com.belvario;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;

/**
* A button that can show its text and icon vertically and keeps a toggle state.
*/
class ToggleButton extends JButton {

	VTextIcon _textIcon;
	CompositeIcon _compIcon; // may be null

	boolean _isVertical = false;
	/**
	 * Saved text and icon of vertical mode; setVertical(false) copies them back into the button.
	 */
	String _verticalText;
	Icon _verticalIcon;
	boolean _antiAlias;
	boolean _state = true;


    public ToggleButton() {
        this(null);
    }

	/**
     * Create a button with text.
	 */
    public ToggleButton(String text) {
        this(text, null, false);
    }

    public ToggleButton(String text, boolean isVertical) {
        this(text, null, isVertical);
    }

	/**
     * Create a button with text and an icon.
	 */
    public ToggleButton(String text, Icon icon) {
        this(text, icon, false);
    }

    public ToggleButton(String text, Icon icon, boolean isVertical) {
        super(text, icon);
		_isVertical = isVertical;
		setVertical(text, true, icon, true);
	}

	public void setIcon(Icon icon) {
		setVertical(null, false, icon, true);
	}

	public Icon getVerticalButtonIcon() {
		return _verticalIcon;
	}

	public void setText(String text) {
		setVertical(text, true, null, false);
	}

	public String getVerticalButtonText() {
		return _verticalText;
	}

	public void setVertical(boolean isVertical) {
		boolean wasVertical = _isVertical;
		_isVertical = isVertical;
		if (wasVertical && !isVertical) {
			super.setText(_verticalText);
			super.setIcon(_verticalIcon);
		}
		setVertical(null, true, null, true);
	}

	private void setVertical(String text, boolean updateText, Icon icon, boolean updateIcon) {
		
		// In horizontal mode null arguments are ignored, so setText(null) leaves the current text.
		if (!_isVertical) {
			if (text != null) {
				super.setText(text);
			}
			if (icon != null) {
				super.setIcon(icon);
			}
			return; //  EXIT
		}

		// E.g. turning vertical a button showing "Save" takes "Save" from the button; once
		// vertical the real text is empty, so the saved _verticalText is reused.
		if (text == null && updateText) {
			text = super.getText();
			if (text == null || text.length() == 0) {
				text = _verticalText;				
			}
		}

		if (updateText) {
			_verticalText = text;
			if (_verticalText == null) {
				_verticalText = super.getText();
			}
			if (_verticalText == null) {
				_verticalText = "";
			}
		}


		if (icon == null && updateIcon) {
			icon = super.getIcon();   
		}

		if (updateIcon) {
			_verticalIcon = icon;
		}

		if (_verticalIcon == null && super.getIcon() != _textIcon) {
			_verticalIcon = super.getIcon();
		}

		// Blanks the real text so only the drawn text icon shows it.
		super.setText("");

		if (updateText) {
			if (_textIcon == null) {
				_textIcon = new VTextIcon(this, _verticalText, 0);
			} else {
				_textIcon.setLabel(_verticalText);
			}
		}

		if (_verticalIcon != null) { 

			if (updateIcon) { 
				if (_compIcon == null) {
					_compIcon = new CompositeIcon(_verticalIcon, _textIcon);		
				} else {
					if (_compIcon != _verticalIcon) {
						_compIcon.setFirst(_verticalIcon);
					}
				}
			}
			super.setIcon(_compIcon);
		} else {
			super.setIcon(_textIcon);
		}		
    } 



	public void paintComponent(Graphics g) {
		if (_antiAlias) {
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); 
		} 

		super.paintComponent(g);
	}

	public void setAntialias(boolean antiAlias) {
		_antiAlias = antiAlias;
	}

	/*
	This is for toggle buttons.
	default is true;
	*/
	public boolean getState() {
		return _state;
	}

	/**
	 * Flips through mousePressed only when the value differs, so setting the current value does
	 * nothing.
	 */
	public void setState(boolean state) {
		if (state != _state) {
			mousePressed(null);
		}
	}

	void mousePressed(MouseEvent e) { 

		_state = !_state;

	}
}
