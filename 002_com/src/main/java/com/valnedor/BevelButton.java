package com.valnedor;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.border.Border;

/**
 * Provides a JButton with a 3D look.
 */
public class BevelButton extends VerticalButton implements MouseListener
{
    private Border _raisedBorder, _loweredBorder, _inactiveBorder;

    // True if this BevelButton's border state can change; false otherwise.
    private boolean _isBorderChangeable = true;

    // True if the mouse pointer is inside this object; false otherwise.
    private boolean _isMouseInside = false;

    // The icon of this BevelButton, cached so that we can compute its
    // preferred size.
    Icon _icon;

    // The explicit size given to updateSize, or null when the size comes from the preferred size.
    private Dimension _fixedSize;

    public BevelButton()
    {
        super();

        // A width or height of -1 sizes the button from its preferred size.
        init(-1, -1);
    }

    public BevelButton(String text)
    {
        this(text, -1, -1);
    }

    public BevelButton(String text, int width, int height)
    {
        super(text);

        init(width, height);
    }

    public BevelButton(String text, Icon icon, boolean isVertical)
    {

        super(text, icon, isVertical);

        // This is set after the superclass constructor, so only the constructors taking an icon
        // record it. Later setIcon calls do not change the computed size.
        _icon = icon;

        init(-1, -1);
    }

    public BevelButton(String text, Icon icon)
    {
        this(text, icon, false);
    }

    public BevelButton(Icon icon)
    {
        this("", icon);
    }

    private void init(int width, int height)
    {
        _raisedBorder = SwingUtils.createRaisedBorder();
        _loweredBorder = SwingUtils.createLoweredBorder();
        _inactiveBorder = SwingUtils.createInactiveBorder();

        // Set the margins to be minimal.
        setMargin(new Insets(1, 1, 1, 1));
        this.updateSize(width, height);

        setBorder(_inactiveBorder);

        // Disable focus painting so that it doesn't interfere with
        // our border painting.
        setFocusPainted(false);

        this.addMouseListener(this);
    }

    /**
     * Sets the transparency of this BevelButton. When this is set to true, the
     * button is not opaque and the parent's background shows through;
     * otherwise the button is opaque.
     * 
     * @param b
     *            show the parent's background or not.
     */
    public void setTransparent(boolean b)
    {
        setOpaque(!b);
    }

    /**
     * Forces the button to be flat and cancel the mouse-over highlighting
     * effect.
     * 
     */
    public void setFlat()
    {
        setBorder(_inactiveBorder);
    }

    public void setVisible(boolean b)
    {
        super.setVisible(b);
    }

    public void mousePressed(MouseEvent e)
    {
        if (!_isBorderChangeable)
        {
            return;
        }

        if (!isEnabled())
        {
            return;
        }

        setSelected(true);

        // Checked again because setSelected notifies the button's listeners, which may have turned
        // border changes off.
        if (!_isBorderChangeable)
        {
            return;
        }

        setBorder(_loweredBorder);
    }

    public void mouseClicked(MouseEvent e)
    {
        // This listener may also be attached to other components. A click there is forwarded as
        // this button's action, with that component as source; clicks on the button itself are
        // left to JButton's own handling.
        if (e.getSource() != this)
        {
            fireActionPerformed(new ActionEvent(e.getSource(), e.getID(),
                    "button clicked"));
        }

        if (!_isBorderChangeable)
        {
            return;
        }

        setBorder(_inactiveBorder);
    }

    public void mouseReleased(MouseEvent e)
    {
        if (!_isBorderChangeable)
        {
            return;
        }

        // The border is left as it is; a click or an exit returns it to inactive.
        setSelected(false);
    }

    public void mouseEntered(MouseEvent e)
    {
        if (!_isBorderChangeable)
        {
            return;
        }

        this._isMouseInside = true;

        if (isEnabled())
        {

            // A button still pressed when the mouse comes back shows lowered.
            Border border = (isSelected()) ? _loweredBorder : _raisedBorder;

            setBorder(border);

            return;
        }

        setBorder(_inactiveBorder);
    }

    public void mouseExited(MouseEvent e)
    {
        if (!_isBorderChangeable)
        {
            return;
        }

        this._isMouseInside = false;

        setBorder(_inactiveBorder);
    }

    boolean isMouseInside()
    {
        return _isMouseInside;
    }

    /**
     * Sets whether this BevelButton is changeable or not. If this BevelButton's
     * border is changeable, then it will be painted with a lowered border in
     * mousePressed() and with a raised border in mouseEntered(); the border will
     * be inactive in all other situations. Otherwise, its border will be
     * inactive all the time and the above methods will do nothing to its border.
     * 
     * By default, a border is border changeable.
     * 
     * @param b
     *            true if the border is changeable, false otherwise
     */
    public void setBorderChangeable(boolean b)
    {
        _isBorderChangeable = b;
    }

    /**
     * Sets or unsets the vertical orientation of this BevelButton and updates
     * its size.
     * 
     * @param b
     *            true to set vertical orientation, false otherwise.
     */
    public void setVertical(boolean b)
    {
        super.setVertical(b);

        // Recomputed because orientation changes the icons that set the preferred size.
        setPreferredSize(null);
        updateSize(_fixedSize == null ? -1 : _fixedSize.width, _fixedSize == null ? -1 : _fixedSize.height);
    }

    private void updateSize(int width, int height)
    {
        Dimension d;

        if (width == -1 || height == -1)
        {
            d = getPreferredSize();

            if (_icon != null)
            {
                // Icon sides get 20% extra, the width gets 5 more pixels, and the axes swap when
                // vertical. A 20x16 icon with a 30x22 preferred size gives 35x22, or 22x35
                // vertically.
                int w = (int) (_icon.getIconWidth() * 1.2);
                int h = (int) (_icon.getIconHeight() * 1.2);

                int width2 = Math.max(w, d.width) + 5;
                int height2 = Math.max(h, d.height);

                d = (_isVertical) ? new Dimension(height2, width2)
                        : new Dimension(width2, height2);

            }
        }
        else
        {
            _fixedSize = new Dimension(width, height);
            d = (_isVertical) ? new Dimension(height, width) : new Dimension(
                    width, height);
        }

        // Minimum, maximum and preferred are set equal, so layout managers that respect these
        // sizes keep the button at exactly this size.
        setMinimumSize(d);
        setMaximumSize(d);

        setPreferredSize(d);
    }
}
