/*
 * A JButton that can show its text rotated by drawing it as an icon. In vertical mode the text is
 * kept in _verticalText and a TextIcon, and the icon in _verticalIcon. The two are merged into a
 * CompositeIcon, set as the button's only icon, while the real JButton text is cleared. The public
 * setText and setIcon overrides both go through the private setVertical, which in horizontal mode
 * passes values straight to JButton. The class also keeps a pressed state that setState changes by
 * calling mousePressed, a hook that subclasses override to update their own look.
 */
package com.telsania;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;

/** VerticalTextButton has an icon and a vertically rendered text overlayed. */
class VerticalTextButton extends JButton
{
    TextIcon _textIcon;								// text in vertical ordering
    CompositeIcon _compIcon;						// buttons icon and the text
    boolean _isVertical = false;					// is this button vertical
    String _verticalText;							// text of the button
    Icon _verticalIcon;								// icon which is used as the background for vertical text
    boolean _antiAlias;								//Anti Alias
    /**
     * Starts true; in this class it changes only through mousePressed.
     */
    boolean _state = true;							// state of this button - pressed or unpressed

    public VerticalTextButton() { this(null); }
    public VerticalTextButton(String text) { this(text, null, false); }
    public VerticalTextButton(String text, boolean vertical) { this(text, null, vertical); }
    public VerticalTextButton(String text, Icon icon) { this(text, icon, false); }
    public VerticalTextButton(String text, Icon icon, boolean vertical)
    {
        super(text, icon);
        _isVertical = vertical;
        // Runs after _isVertical is set, so a vertical button moves its text and icon into the
        // text and composite icons right away.
        setVertical(text, true, icon, true);
    }
    public void setIcon(Icon icon) { setVertical(null, false, icon, true); }
    public Icon getVerticalButtonIcon() { return _verticalIcon; }
    public void setText(String text) { setVertical(text, true, null, false); }
    public String getVerticalButtonText()
    {
        return _verticalText;
    }
    public void setVertical(boolean vertical)
    {
        if (_isVertical && !vertical)
        {
            // Leaving vertical mode puts the stored text and icon back on the JButton.
            _isVertical = false;
            super.setText(_verticalText);
            super.setIcon(_verticalIcon);
            return;
        }
		// Entering vertical mode, or calling this again while vertical, reprocesses with null
		// arguments so the current values are read again from the JButton or the stored fields.
		_isVertical = vertical;
        setVertical(null, true, null, true);
    }
    /**
     * A null argument means keep the current value, and the update flags say whether the stored
     * text or icon may be replaced. In horizontal mode null values are skipped, so the JButton's
     * text or icon is never cleared here.
     */
    private void setVertical(String text1, boolean updateText, Icon icon1, boolean updateIcon)
    {
        boolean amI = BevelBorders.isReversed();
        if (!_isVertical)			// if the text orientation is not vertical
        {
            if(text1 != null)
                super.setText(text1);
            if(icon1 != null)
                super.setIcon(icon1);
            return;
        }
        String text = text1;
        Icon icon = icon1;
        if (text == null)
        {
            if (!updateText)
				updateText = false;
            else
            if (amI)
            {
                // While vertical, the JButton text is already empty, so a null or empty value
                // falls back to _verticalText. Example: after setVertical(true) with the text
                // Save, a later setVertical(true) reads an empty string and keeps Save.
                text = super.getText();
                if (amI)
                {
                    if (text == null)
                    {
                        text = _verticalText;
                    }
                    else
                    {
                        if (text.length() == 0)
                            text = _verticalText;
                    }
                }
                else
                    text = _verticalText;
            }
        }
        if (updateText)
        {
            _verticalText = text;
            if (_verticalText == null)
            {
                if (amI)
                {
					_verticalText = super.getText();
                }
                else
                    _verticalText = "";
            }
            // After an update _verticalText is never null, so the TextIcon always gets a string.
            if (_verticalText == null)
                _verticalText = "";
        }
        if (icon == null)
        {
            if(!updateIcon)
                updateIcon = false;
            else
            if (amI)
            {
                icon = super.getIcon();
            }
        }
        if(updateIcon)
            _verticalIcon = icon;
        if (amI)
        {
            // Adopts a plain icon already on the JButton as the background, but not the TextIcon
            // this class installed itself.
            if (_verticalIcon == null && super.getIcon() != _textIcon)
            {
                _verticalIcon = super.getIcon();
            }
            // The JButton text is cleared because the TextIcon draws it.
            super.setText("");
            if (updateText)
            {
                if (amI)
                {
                    if (_textIcon == null)
                    {
                        _textIcon = new TextIcon(this, _verticalText, 0);
	                    if(!amI) _textIcon.setLabel(_verticalText);
                    }
	                else
                        _textIcon.setLabel(_verticalText);
                }
                else
                    _textIcon.setLabel(_verticalText);
            }
            if (_verticalIcon != null)
            {
				if (updateIcon)
                {
                    if (amI)
                    {
                        // The composite is built once and afterwards only has its image icon
                        // replaced, so it keeps pointing at the same TextIcon.
                        if(_compIcon == null)
                        {
			                _compIcon = new CompositeIcon(_verticalIcon, _textIcon);
                        }
                        else if (_compIcon != _verticalIcon)
	                        _compIcon.setImageIcon(_verticalIcon);
                    }
                }
                super.setIcon(_compIcon);
                if (amI)
	                return;
            }
        }
        // The button then shows _textIcon as its only icon.
        super.setIcon(_textIcon);
    }
    public void paintComponent(Graphics g)
    {
        boolean amI = BevelBorders.isReversed();
		// The antialiasing hint is set before super.paintComponent so the text icon is drawn
		// smoothed. It applies only under reversed borders and after setAntialias(true).
		if (amI)
		{
	        if(_antiAlias)
	        {
				Graphics2D g2 = (Graphics2D)g;
	            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	        }
	    }
	    super.paintComponent(g);
    }
    public void setAntialias(boolean antialias)
    {
        _antiAlias = antialias;
    }
    public boolean getState()
    {
        return(_state);
    }
    public void setState(boolean state)
    {
        // Does nothing when the state already matches. Otherwise it uses mousePressed(null) so an
        // overriding subclass updates its look too, which means overrides must accept a null
        // event.
        if (state == _state)
			return;
        mousePressed(null);
    }
    /**
     * Package-private; a public mousePressed(MouseEvent) in a subclass in the same package
     * overrides it.
     */
    void mousePressed(MouseEvent e)
    {
        boolean amI = BevelBorders.isReversed();
        // In this class _state flips only under reversed borders; otherwise setState leaves it
        // unchanged.
        if (amI)
		{
	        if (!_state)
                _state = true;
            else
                _state = false;
        }
    }
}
