/*
 * The JButton counterpart of VerticalLabel. In vertical mode the button's own text is empty and
 * its icon is a VTextIcon of the text, or a CompositeIcon joining the stored icon with it, while
 * _verticalText and _verticalIcon keep the wanted values for switching back. It also carries a
 * toggle flag, _state, that starts true. setState flips it through mousePressed only when the
 * value differs, so a subclass that overrides mousePressed, as BevelToggleButton does, runs its
 * press handling on setState too.
 */
package com.valnedor;

import com.belvario.VTextIcon;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;

class VerticalToggleButton extends JButton {
    VTextIcon _textIcon;
    CompositeIcon _compIcon;
    boolean _isVertical=false;
    String _verticalText;
    Icon _verticalIcon;
    boolean _antiAlias;

	public VerticalToggleButton()	{ this((String) null); }
	public VerticalToggleButton(String text) { this(text, null, false); }
	public VerticalToggleButton(String text, boolean vertical) { this(text, null, vertical);}
	public  VerticalToggleButton(String text, Icon icon) { this(text, icon, false);}
	public VerticalToggleButton(String text, Icon icon, boolean vertical) {
		super(text, icon);
		_isVertical = vertical;
		setVertical(text, true, icon, true);
	}
	
	@Override
	public void setIcon(Icon defaultIcon) {setVertical(null, false, defaultIcon, true);}
	public Icon getVerticalButtonIcon() { return _verticalIcon; }
	@Override
	public void setText(String defaultText) {setVertical(defaultText, true, null, false);}
	/**
	 * This is set only by vertical-mode docking, so it stays null for a button never made
	 * vertical.
	 */
	public String getVerticalButtonText() { return _verticalText; }
	
	/**
	 * Leaving vertical mode puts the stored text and icon back on the button; any other call
	 * re-docks the current values.
	 */
	public void setVertical(boolean vertical) {
		boolean wasVertical = _isVertical;
		_isVertical = vertical;
		if (wasVertical && !vertical) {
			super.setText(_verticalText);
			super.setIcon(_verticalIcon);
			return;
		}
		setVertical(null, true, null ,true);
	}
	/**
	 * The icon JButton/JLabel shows, except that the icon drawn in vertical mode stands for the
	 * stored icon.
	 */
	private Icon currentIcon() {
		Icon icon = super.getIcon();
		if (icon != null && (icon == _compIcon || icon == _textIcon))
			return _verticalIcon;
		return icon;
	}
	/**
	 * main method responsible for setting the
	 * text/icon
	 */
	private void setVertical(String defaultText, boolean docktext, Icon defaultIcon, boolean dockIcon) {
		
		
		if (!_isVertical) {
			if (defaultText != null)
				super.setText(defaultText);
			if (defaultIcon != null)
				super.setIcon(defaultIcon);
			return;
		}
		// While vertical, the button's own text is empty, so the stored text is reused and
		// setText(null) keeps the old text.
		if (defaultText == null && docktext) {
			defaultText = super.getText();
			if (defaultText==null || defaultText.length() == 0) {
				defaultText = _verticalText;
			}
		}			
		if (docktext) {
			_verticalText = defaultText;
			if (_verticalText == null)
				_verticalText = super.getText();
			if (_verticalText == null)
				_verticalText = "";
		}
		// currentIcon maps the composite or text icon back to the stored icon, so re-docking keeps
		// the user's icon.
		if (defaultIcon == null && dockIcon)
			defaultIcon = currentIcon();
		if (dockIcon)
			_verticalIcon = defaultIcon;
		if (_verticalIcon == null) 
			_verticalIcon = currentIcon();
		super.setText("");
		if (docktext) {
			if (_textIcon == null) {
				_textIcon = new VTextIcon(this,_verticalText, 0);
			}
			else
				_textIcon.setLabel(_verticalText);
		}
		if (_verticalIcon == null)
			super.setIcon(_textIcon);
		else {
			if (dockIcon) {
				if (_compIcon == null) {
					_compIcon =  new CompositeIcon(_verticalIcon, _textIcon);
				}
				else if (_compIcon!=_verticalIcon) {
					_compIcon.setImageIcon(_verticalIcon);
				}
			}
			super.setIcon(_compIcon);
		}
	}
	
	@Override
	public void paintComponent(Graphics g) {
		if (_antiAlias) ((Graphics2D) g). setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);   
		super.paintComponent(g);
	}
	
	/**
	 * This takes effect on the next paint; no repaint is requested.
	 */
	public void setAntialias(boolean value) {
		_antiAlias = value;
	}
	
	  boolean _state = true;
	  
	  public boolean getState() {
		    return _state;
		  }

		  public void setState(boolean state) {
		    if (state != _state) {
		      mousePressed(null);
		    }
		  }

		  /**
		   * Same-package subclasses can override this, which also changes what setState does.
		   */
		  void mousePressed(MouseEvent event) {
		    _state = !_state;
		  }
	
}
