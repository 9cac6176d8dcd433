package com.telsania;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * The VerticalButton class allows a user to create buttons that can be
 * vertically or horizontally aligned with a vertical or horizontal string
 * of text.
 *
 * There are several constructors, similar to that of Button. The key ones
 * are the actual constructor and would be:
 *   VerticalButton(String text, Icon icon, boolean isVertical).
 *
 * As you would use the JButton class, you may now use VerticalButton with
 * few changes. These functions include:
 *   setIcon(Icon icon) - sets the icon
 *   setText(String text) - sets the string to display
 *   setVertical(boolean vertical) - sets the vertical feel of the component
 *   isVertical() - return true if the button is vertical
 *   getVerticalButtonIcon() - returns the Icon
 *   getVerticalButtonText() - returns the Text
 */
public class VerticalButton extends JButton {
    TextIcon    _textIcon;
    CompositeIcon _compIcon;

    boolean     _isVertical = false;
    String      _verticalText;
    Icon        _verticalIcon;

    boolean     _antiAlias;

    public VerticalButton() {
        this(null, null);
    }

    public VerticalButton(String text) {
        this(text, null, false);
    }

    public VerticalButton(Icon icon) {
        this(null, icon, false);
    }

    public VerticalButton(String text, boolean orient) {
        this(text, null, orient);
    }

    public VerticalButton(String text, Icon icon) {
        this(text, icon, false);
    }

    public VerticalButton(String text, Icon icon, boolean isVertical) {
	    // While JButton's constructor runs, _isVertical is still false, so the overridden setText
	    // and setIcon pass straight through to JButton.
	    super(text, icon);
        _isVertical = isVertical;
        setVertical(text, true, icon, true);
    }

    public VerticalButton(Action a) {
	this();
	setAction(a);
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

    public boolean isVertical() {
        return _isVertical;
    }

    public void setVertical(boolean isVertical) {
        boolean wasVertical = _isVertical;
        _isVertical = isVertical;
        if (wasVertical && !isVertical) {
            // Restore the horizontal label and the plain icon.
            super.setText(_verticalText);
            super.setIcon(_verticalIcon);
            return;
        }
        // Null text and icon with both flags set reuse the current text and icon.
        setVertical(null, true, null, true);
    }

    private void setVertical(String text, boolean setText, Icon icon, boolean setIcon) {
        if (!_isVertical) {
            // set the text and icon and then go
            if (text != null) {
                super.setText(text);
            }
            if (icon != null) {
                super.setIcon(icon);
            }
            return;
        }

        if(text == null && setText) {
            text = super.getText();
            // After a vertical pass JButton's text is "", so the stored vertical text is used
            // instead.
            if(text == null || text.length() == 0) {
                text = _verticalText;
            }
            setText = true;
        }
        // After this block _verticalText is never null: it falls back to JButton's text, then to
        // "".
        if(setText) {
            _verticalText = text;
            if(_verticalText == null) {
                _verticalText = super.getText();
                if(_verticalText == null) {
                    _verticalText = "";
                }
            }
        }
        if (icon == null && setIcon) {
            icon = super.getIcon();
        }
        if (setIcon) {
            _verticalIcon = icon;
        }
        if (_verticalIcon == null && super.getIcon() != _textIcon) {
            _verticalIcon = super.getIcon();
        }

        // JButton's own text is cleared so the label is drawn only by the text icon. The text was
        // already read back from JButton above, so this step must stay after that read.
        super.setText("");
        if(setText) {
            if(_textIcon == null) {
                _textIcon = new TextIcon(this, _verticalText, 0);
            } else {
                _textIcon.setLabel(_verticalText);
            }
        }

        if (_verticalIcon != null) {
            // setVertical(boolean) reads the icon back from JButton, and after an earlier vertical
            // pass that icon is the composite itself. The identity check keeps the composite from
            // being set into itself. The composite's last argument is chosen only when it is first
            // built.
            if (setIcon) {
                if (_compIcon == null) {
                    if (text == null || text.length() == 0)
                        _compIcon = new CompositeIcon(_verticalIcon, _textIcon, 0);
                    else
                        _compIcon = new CompositeIcon(_verticalIcon, _textIcon, 1);
                }
                else if(_compIcon != _verticalIcon)
                    _compIcon.setImageIcon(_verticalIcon);
            }

            super.setIcon(_compIcon);
        } else {
            super.setIcon(_textIcon);
        }
    }

    public void paintComponent(Graphics g) {        
        // The hint must be set before the UI delegate paints.
        if (_antiAlias) {
            ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                                        RenderingHints.VALUE_ANTIALIAS_ON);
        }
        super.paintComponent(g);
    }

    public void setAntialias(boolean antiAliased) {
        _antiAlias = antiAliased;
    }
    
    public ActionListener[] getActionListeners() {
	return listenerList.getListeners(ActionListener.class);
    } 
}
