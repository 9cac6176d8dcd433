/*
 * A label that, in vertical mode, shows its text through a VTextIcon. The real JLabel text is
 * emptied and the icon becomes the text icon, or a CompositeIcon joining the stored icon with it.
 * _verticalText and _verticalIcon keep the wanted values, and the setText and setIcon overrides
 * route through the private setVertical so both modes stay in step. Anti-aliasing and an underline
 * are applied while painting.
 */
package com.valnedor;

import com.belvario.VTextIcon;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * This is a {@link javax.swing.JLabel} that can be used to display vertical
 * text.
 */
public class VerticalLabel extends JLabel {
    VTextIcon _textIcon;
    CompositeIcon _compIcon;
    boolean _isVertical=false;
    String _verticalText;
    Icon _verticalIcon;
    boolean _antiAlias;
    boolean _isUnderlined;
	public  VerticalLabel()	{ this((String) null, false); }
	public VerticalLabel(String text) { this(text, false); }
	/**
	 * LEADING is the alignment the (text, icon) constructor also uses.
	 */
	public VerticalLabel(String text, boolean vertical) { this(text, null, JLabel.LEADING, vertical);}
	public VerticalLabel(String text, Icon icon, int horizontalAlignment, boolean vertical) {
		super(text, icon, horizontalAlignment);
		_isVertical = vertical;
		setVertical(text, true, icon, true);
	}
	
	 public  VerticalLabel(String text, Icon icon) { this(text, icon, JLabel.LEADING, false);}
	 public VerticalLabel(Icon icon) { this(null, icon); }
	 
	 public boolean isUnderlined() {return _isUnderlined;}
	 /**
	  * Neither this nor setAntiAlias requests a repaint; the change shows on the next paint.
	  */
	 public void setUnderlined(boolean value) {_isUnderlined = value;}
	@Override
	public void setIcon(Icon defaultIcon) {setVertical(null, false, defaultIcon, true);}
	public Icon getVerticalLabelIcon() { return _verticalIcon; }
	@Override
	public void setText(String defaultText) {setVertical(defaultText, true, null, false);}
	
	public void setAntiAlias(boolean value) {
		_antiAlias = value;
	}
	public boolean isAntiAlias() { return _antiAlias; }
	public String getVerticalLabelText() { return _verticalText; }
	
	/**
	 * Leaving vertical mode restores the stored text and icon. Any other call re-docks the current
	 * values, which does nothing while horizontal because both arguments are null.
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
		// Mapping the drawn icon back means re-docking, such as calling setVertical(true) twice,
		// keeps the user's icon rather than the composite.
		if (icon != null && (icon == _compIcon || icon == _textIcon))
			return _verticalIcon;
		return icon;
	}
	/**
	 * main method responsible for setting the
	 * text/icon
	 */
	private void setVertical(String defaultText, boolean docktext, Icon defaultIcon, boolean dockIcon) {
		
		
		// Horizontal mode ignores null arguments, so a null text or icon leaves the current one in
		// place.
		if (!_isVertical) {
			if (defaultText != null)
				super.setText(defaultText);
			if (defaultIcon != null)
				super.setIcon(defaultIcon);
			return;
		}
		// While vertical, the super text is already empty, so the stored text is reused and
		// setText(null) keeps the old text.
		if (defaultText == null && docktext) {
			defaultText = super.getText();
			if (defaultText==null || defaultText.length() == 0) {
				defaultText = _verticalText;
			}
		}			
		// For example, text "Name" with icon X stores both, and the label then shows
		// CompositeIcon(X, VTextIcon "Name").
		if (docktext) {
			_verticalText = defaultText;
			if (_verticalText == null)
				_verticalText = super.getText();
			if (_verticalText == null)
				_verticalText = "";
		}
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
		// The hint is set before super paints so that the text and icons are smoothed.
		if (_antiAlias) ((Graphics2D) g). setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		super.paintComponent(g);
		if (_isUnderlined==false) return;
//		 underline the text after it is drawn
        Insets im = getInsets();
        FontMetrics fm = g.getFontMetrics();

        // The layout is recomputed with the label's own alignments to find where the text went. In
        // vertical mode the text is empty, so the text rectangle has zero width.
        Rectangle viewRect = new Rectangle(im.left, im.top, getWidth() - (im.right + im.left),
                getHeight() - (im.bottom + im.top));
     
        String s = getText();
        Icon i = getIcon();
        int verticalAlignment = getVerticalAlignment();
        int horizontalAlignment = getHorizontalAlignment();
        int verticalTextPosition = getVerticalTextPosition();
        int horizontalTextPosition = getHorizontalTextPosition();
        Rectangle vr = new Rectangle();
        Rectangle tr = new Rectangle();


       
        int iconTextGap = (getText() == null) ? 0 : 
        		((Integer)UIManager.get("Button.textIconGap")).intValue();
     
        SwingUtilities.layoutCompoundLabel(
                       this,
                       fm, s, i,
                       verticalAlignment, horizontalAlignment, verticalTextPosition, horizontalTextPosition,
                       viewRect,
                       vr,
                       tr,
                       iconTextGap);
     
      
      // Draws a 1-pixel line in the current colour, 2 pixels below the baseline, shifted by the
      // look and feel's text shift offset.
      g.fillRect(tr.x + (Integer)UIManager.get("Button.textShiftOffset"),
    		  tr.y + fm.getAscent() +(Integer)UIManager.get("Button.textShiftOffset")  + 2,
    		  tr.width,
    		  1);
		
		
	}
	
	
}
