package com.telsania;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.border.Border;

/**
 * The BevelButton class allows a user-defined icon to appear in a raised or
 * lowered state.  The default is text button with horizontal text.
 * <br>
 * An example of use is:
 * <br><br>
 * BevelButton(myIcon);
 * <br><br>
 */
public class BevelButton extends VerticalButton implements MouseListener {
    private Border _raisedBorder;
    private Border _loweredBorder;
    private Border _inactiveBorder;
    private boolean _isBorderChangeable = true;

    private boolean _isMouseInside = false;
    
    Icon _icon;

    // The explicit size given to updateSize, or null when the size comes from the preferred size.
    private Dimension _fixedSize;

    public BevelButton() {
        init(-1, -1);
    }

    public BevelButton(String text) {
	    this(text, -1, -1);
    }

    public BevelButton(String text, int width, int height) {
	    super(text);
	    init(width, height);
    }

    public BevelButton(String text, Icon icon, boolean isVertical) {
        super(text, icon, isVertical);
        // This must be set before init, since updateSize reads it. The other constructors leave it
        // null, so they size from the preferred size alone.
        _icon = icon;
	    init(-1, -1);
    }

    public BevelButton(String text, Icon icon) {
        this(text, icon, false); 
    }

    public BevelButton(Icon icon) {
        this("", icon);
    }

    private void init(int width, int height) {
        _raisedBorder = BevelBorders.createRaisedBorder();
        _loweredBorder = BevelBorders.createLoweredBorder();
        _inactiveBorder = BevelBorders.createInactiveBorder();
        setMargin(new Insets(1, 1, 1, 1));
	    updateSize(width, height);
        setBorder(_inactiveBorder);
        setFocusPainted(false);
        addMouseListener(this);
    }

    /**
     * Set the button to be transparent
     * @param transparent A boolean describing the transparency of the button
     */
    public void setTransparent(boolean transparent) {
	    setOpaque((!transparent));
    }
    
    /**
     * Set the button flat and not change states
     */
    public void setFlat() {
        // Hovering still changes the border afterwards unless border changes are turned off.
        setBorder(_inactiveBorder);
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);            
    }

    //**************** Event Handling *****************

    /**
     * override MouseListener interface method
     */
    public void mousePressed(MouseEvent event) {
        if (!_isBorderChangeable) {
            return;
	    }
        if (!isEnabled()) {
	        return;
	    }
        setSelected(true);
        if (!_isBorderChangeable) {
            return;
        }
        setBorder(_loweredBorder);
    }

    /**
     * override MouseListener interface method
     */
    public void mouseClicked(MouseEvent event) {
        // The forwarded action fires before the changeable check, so it is sent even when borders
        // are frozen. Its source is the mouse event's source.
        if (event.getSource() != this) {
	        fireActionPerformed(new ActionEvent(event.getSource(), event.getID(), "button clicked"));
        } 
        if (!_isBorderChangeable) {
            return;
        }
        setBorder(_inactiveBorder);
    }

    /**
     * override MouseListener interface method
     */
    public void mouseReleased(MouseEvent event) {
        if (!_isBorderChangeable) {
            return;
        }
        setSelected(false);
    }

    /**
     * override MouseListener interface method
     */
    public void mouseEntered(MouseEvent event) {
        if (!_isBorderChangeable) {
            return;
        }
	    _isMouseInside = true;        
	    if (isEnabled()) {
            setBorder((isSelected()) ? _loweredBorder : _raisedBorder);
        } else {
            setBorder(_inactiveBorder);
        }
    }

    /**
     * override MouseListener interface method
     */
    public void mouseExited(MouseEvent event) {
        if (!_isBorderChangeable) {
            return;
        }
	    _isMouseInside = false;
        setBorder(_inactiveBorder);
    }

    boolean isMouseInside() {
	    return _isMouseInside;
    }

    /**
     * When false, every mouse handler returns early, so the border, selected state and inside flag
     * stop changing.
     */
    public void setBorderChangeable(boolean changeable) {
        _isBorderChangeable = changeable;
    }

    public void setVertical(boolean isVertical) {
        super.setVertical(isVertical);
	    // A fixed size given to the constructor is reapplied; otherwise the size is computed again.
	    setPreferredSize(null);
	    updateSize(_fixedSize == null ? -1 : _fixedSize.width, _fixedSize == null ? -1 : _fixedSize.height);
    }

   /**
    * update bounding rectangle based on text and icon
    *
    */
    private void updateSize(int width, int height) {
        Dimension dim;

        // check to see if width & height are there or not
        if ((width != -1) && (height != -1)) {
            _fixedSize = new Dimension(width, height);
            if (_isVertical) {
                dim = new Dimension(height, width);
            } else {
                dim = new Dimension(width, height);
            }
	        setMinimumSize(dim);
	        setMaximumSize(dim);
	        setPreferredSize(dim);
	        return;
	    }

        // Once a preferred size has been set here, getPreferredSize returns that set value instead
        // of computing one from the content.
        dim = getPreferredSize();
        if(_icon != null) {
            // leave some room around the icon
            int iconWidth = (int)(_icon.getIconWidth()*1.20);
            int iconHeight = (int)(_icon.getIconHeight()*1.20);
            int compWidth = Math.max(iconWidth, dim.width) + 5;
            int compHeight = Math.max(iconHeight, dim.height);
            
            dim = _isVertical ? new Dimension(compHeight, compWidth) :
                                new Dimension(compWidth, compHeight);
	    }
        // Equal minimum, maximum and preferred sizes keep layouts from stretching or shrinking the
        // button.
        setMinimumSize(dim);
        setMaximumSize(dim);
        setPreferredSize(dim);
    }
}
