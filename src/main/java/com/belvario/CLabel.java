/*
 * Extends JLabel so its text can be drawn vertically, and optionally anti-aliased and underlined.
 * In vertical mode the text is moved out of the superclass into a VTextIcon, which becomes the
 * label's icon or is joined to a real icon through a CompositeIcon, while the superclass text is
 * kept empty. setText, setIcon and setVertical(boolean) all route through the private setVertical.
 * In horizontal mode it passes values straight to JLabel; otherwise it stores them in
 * _verticalText and _verticalIcon so that turning vertical off can put them back.
 */
package com.belvario;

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
A label that supports vertical text.
*/
public class CLabel extends JLabel
{

/**
 * Created on the first vertical text update and relabelled afterwards rather than replaced.
 */
VTextIcon       _textIcon;
/**
 * Pairs _verticalIcon with _textIcon; created only once a real icon is present.
 */
CompositeIcon   _compIcon;
boolean         _isVertical = false;
String          _verticalText;
Icon            _verticalIcon;
boolean _antiAlias;
boolean _isUnderlined;

public CLabel()
{
    this(null, false);
}

public CLabel(String text)
{
    this(text, false);
}

/**
Construtor
*/
public CLabel(String text, boolean isVertical)
{
    this(text, null, JLabel.LEADING, isVertical);
    
}


/**
Constructor
*/
public CLabel(
    String text, 
    Icon icon, 
    int horizontalAlignment, 
    boolean isVertical)
{
    // JLabel's constructor calls the overridden setText and setIcon while _isVertical is still
    // false, so they simply store text and icon in the superclass; the call below then converts
    // them when the label is vertical.
    super(text, icon, horizontalAlignment);
    _isVertical = isVertical;
    
    setVertical(text, true, icon, true);
}


public CLabel(String text, Icon icon)
{
    this(text, icon, JLabel.LEADING, false);    
}

public CLabel(Icon icon)
{
    this(null, icon);    
}

/**
Returns true if this label is underlined.
*/
public boolean isUnderlined()
{
	return _isUnderlined;
}

/**
Sets the underlined property.
*/
public void setUnderlined(boolean isUnderlined)
{
	_isUnderlined = isUnderlined;
}

public void setIcon(Icon icon)
{
    setVertical(null, false, icon, true);
}

/**
Returns the vertical icon associated with this label.
*/
public Icon getVerticalLabelIcon()
{
    return _verticalIcon;
}


public void setText(String text)
{
    setVertical(text, true, null, false);
}

/**
If set to true then uses anti-aliasing.
*/
public void setAntiAlias(boolean b)
{
	_antiAlias = b;
}

/**
Returns true if anti-aliasing is on.
*/
public boolean isAntiAlias()
{
	return _antiAlias;
}

/**
Returns the vertical text associated with this label.
*/
public String getVerticalLabelText()
{
    return _verticalText;
}

/**
Sets the vertical property of this label.
*/
public void setVertical(boolean b)
{
    boolean wasVertical = _isVertical;
    _isVertical = b;
    // Passing nulls with both update flags makes setVertical capture the label's current text and
    // icon. Switching off restores them, and does nothing if the label was already horizontal.
    if (b)
        setVertical(null, true, null, true);
    else if (wasVertical) {
        super.setText(_verticalText);
        super.setIcon(_verticalIcon);
    }
}

private void setVertical(
    String text, 
    boolean updateText,
    Icon icon,
    boolean updateIcon)
{
    if (!_isVertical) {
        if (text != null)
            super.setText(text);
        
        if (icon != null)
            super.setIcon(icon);
        
        return;
    }

    // Example: a label showing "Name" that is switched to vertical takes "Name" from the
    // superclass. A later setIcon call passes updateText false, so the stored text is kept. If the
    // superclass text is already empty, the previous _verticalText is reused.
    if (text == null && updateText) {
        text = super.getText();
        if (text == null || text.length() == 0)
            text = _verticalText;
    }

    if (updateText) {
        _verticalText = text;
        if (_verticalText == null)
            _verticalText = super.getText();
        
        if (_verticalText == null)
            _verticalText = "";
    }
    
    if (icon == null && updateIcon)
        icon = super.getIcon();
    
    if (updateIcon) 
        _verticalIcon = icon;
    
    // Picks up an icon set directly on the superclass, as long as it is not the text icon this
    // class installed.
    if (_verticalIcon == null && super.getIcon() != _textIcon)
        _verticalIcon = super.getIcon();
    
    // Clearing the superclass text leaves only the icon for JLabel to draw.
    super.setText("");
    
    if (updateText) {
        if (_textIcon == null)
            _textIcon = new VTextIcon(this, _verticalText, 0);
        else
            _textIcon.setLabel(_verticalText);
    }
    
    if (_verticalIcon != null) {
        
        if (updateIcon) {
            if (_compIcon == null) 
                _compIcon = new CompositeIcon(_verticalIcon, _textIcon);
            else 
                if(_compIcon != _verticalIcon)
                    _compIcon.setFirst(_verticalIcon);
        }
        
        super.setIcon(_compIcon);
    } else
        super.setIcon(_textIcon);
}


public void paintComponent(Graphics g) {

    // The hint has to be set before the superclass paints, or the text is not smoothed.
    if ( _antiAlias ) {
		Graphics2D g2 = (Graphics2D) g;
	    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	}

	super.paintComponent(g);
	
	if ( _isUnderlined ) {
	    Insets i = getInsets();
	    FontMetrics fm = g.getFontMetrics();
	    Rectangle textRect = new Rectangle();
	    Rectangle viewRect = new Rectangle(i.left, i.top,
	                                       getWidth() - (i.right + i.left),
	                                       getHeight() - (i.bottom + i.top));   

	    // Repeats Swing's label layout to find where the text was drawn; the text-icon gap is 0
	    // when there is no text. The UIManager values are cast to Integer, so the look and feel
	    // must supply them.
	    SwingUtilities.layoutCompoundLabel(this, fm, getText(), getIcon(),
	    									this.getVerticalAlignment(), this.getHorizontalAlignment(),
	    									this.getVerticalTextPosition(), this.getHorizontalTextPosition(),
	    									viewRect, new Rectangle(),
	    									textRect, (getText() == null ? 0 : ((Integer)UIManager.get("Button.textIconGap")).intValue()));

	    // The y value is the baseline (top plus ascent), moved by the text shift offset and 2 more
	    // pixels, giving a one-pixel line just under the text and as wide as the laid-out text.
	    g.fillRect(textRect.x + ((Integer)UIManager.get("Button.textShiftOffset")).intValue(),
	               textRect.y + fm.getAscent() + ((Integer)UIManager.get("Button.textShiftOffset")).intValue() + 2,
	               textRect.width, 1);
	}
}
    

};
