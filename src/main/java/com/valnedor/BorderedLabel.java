/*
 * Makes a label act like a flat button. Mouse events swap its border between inactive, raised and
 * lowered, and a click is turned into an ActionEvent sent to listeners kept in the component's
 * listenerList. init registers the label as its own mouse listener and fixes its size.
 * setBorderChangeable(false) freezes the border, but clicks still fire actions.
 */
package com.valnedor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.border.Border;

public class BorderedLabel
            extends JLabel
            implements MouseListener
{

    private Border _raisedBorder;
    private Border _loweredBorder;
    private Border _inactiveBorder;
    private boolean _isBorderChangeable = true;
    private boolean _isMouseInside = false;
    /**
     * Set only by the icon constructor, before init, so that updateSize can widen the label for
     * the icon.
     */
    Icon _icon;

    /**
     * Create BorderedLabel
     */
    public BorderedLabel()
    {
        // A value of -1 for either dimension makes updateSize use the preferred size.
        init(-1, -1);
    }

    /**
     * Create BorderedLabel with text
     */
    public BorderedLabel(String text)
    {
        this(text, -1, -1);
    }

    /**
     * Create BorderedLabel with text
     *
     * @param text   text
     * @param width  width
     * @param height height
     */
    public BorderedLabel(String text, int width, int height)
    {
        super(text);
        init(width, height);
    }

    /**
     * Create BorderedLabel with icon and text
     *
     * @param text text
     * @param icon icon
     */
    public BorderedLabel(String text, Icon icon)
    {
        super(text, icon, JLabel.CENTER);

        _icon = icon;
        init(-1, -1);

    }

    /**
     * Create BorderedLabel with icon
     *
     * @param icon icon
     */
    public BorderedLabel(Icon icon)
    {
        this("", icon);

    }

    /**
     * Init BorderedLabel
     *
     * @param width  width
     * @param height height
     */
    private void init(int width, int height)
    {
        // The borders are built before setBorder uses the inactive one, so the label starts flat.
        _raisedBorder = SwingUtils.createRaisedBorder();
        _loweredBorder = SwingUtils.createLoweredBorder();
        _inactiveBorder = SwingUtils.createInactiveBorder();

        updateSize(width, height);
        setBorder(_inactiveBorder);
        this.addMouseListener(this);
    }

    public void setTransparent(boolean b)
    {
        // Transparent means non-opaque, so the parent's background shows through.
        setOpaque(!b);
    }

    /**
     * Set flat border
     */
    public void setFlat()
    {
        this.setBorder(_inactiveBorder);
    }

    @Override
    public void setVisible(boolean b)
    {

        super.setVisible(b);


    }

    @Override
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

        // The border sinks only while the label is enabled; a disabled label keeps its current
        // border.
        this.setBorder(_loweredBorder);

    }

    @Override
    public void mouseClicked(MouseEvent e)
    {


        // Actions fire before the border check and without an isEnabled check, so a disabled or
        // frozen label still notifies listeners when clicked.
        this.fireActionPerformed(new ActionEvent(e.getSource(), e.getID(), "button clicked"));


        if (!_isBorderChangeable)
        {
            return;
        }

        // After a click the border goes flat even though the mouse is still inside; it rises again
        // only on the next enter.
        this.setBorder(_inactiveBorder);

    }

    @Override
    public void mouseReleased(MouseEvent e)
    {

    }

    @Override
    public void mouseEntered(MouseEvent e)
    {

        if (!_isBorderChangeable)
        {
            return;
        }

        _isMouseInside = true;

        if (isEnabled())
        {
            this.setBorder(_raisedBorder);
        }
        else

        {
            this.setBorder(_inactiveBorder);
        }

    }

    @Override
    public void mouseExited(MouseEvent e)
    {

        if (!_isBorderChangeable)
        {
            return;
        }


        _isMouseInside = false;

        this.setBorder(_inactiveBorder);

    }

    public void setBorderChangeable(boolean b)
    {
        _isBorderChangeable = b;
    }

    /**
     * Fixes the size to the given values, or to the preferred size
     * (widened for the icon) when either of them is -1.
     */
    private void updateSize(int width, int height)
    {
        Dimension size;

        // Both dimensions must be given; if either is -1, both are ignored.
        if (width == -1 || height == -1)
        {
            size = this.getPreferredSize();

            if (_icon != null)
            {
                // Example: a 32x32 icon gives 38 (32 times 1.2, truncated). With a 30x20 preferred
                // size the result is 43x38, since the 5 extra pixels go to the width only.
                int mw = (int) (_icon.getIconWidth() * 1.2);
                int mh = (int) (_icon.getIconHeight() * 1.2);
                size = new Dimension(5 + Math.max(mw, size.width),
                                     Math.max(mh, size.height));
            }
        }
        else
        {
            size = new Dimension(width, height);
        }

        // Minimum, maximum and preferred sizes are all equal, so layouts neither stretch nor
        // shrink the label.
        this.setMinimumSize(size);
        this.setMaximumSize(size);
        this.setPreferredSize(size);
    }

    public void addActionListener(ActionListener l)
    {
        listenerList.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l)
    {
        listenerList.remove(ActionListener.class, l);
    }

    protected void fireActionPerformed(ActionEvent e)
    {

        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // One event is built when first needed and then shared by every listener.
        ActionEvent event = null;

        // Process the listeners last to first, notifying
        // those that are interested in
        // this event
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            // The array holds class and listener in pairs, so stepping back by two from the end
            // visits each pair with the newest listener first.
            if (listeners[i] == ActionListener.class)
            {
                // Lazily create the event:
                if (event == null)
                {
                    String cmd = e.getActionCommand();

                    // The source becomes this label and the ID becomes ACTION_PERFORMED. The
                    // command and modifiers come from the incoming event, which from mouseClicked
                    // means "button clicked" with no modifiers.
                    event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, cmd,
                                            e.getModifiers());
                }

                ((ActionListener) listeners[i + 1]).actionPerformed(event);
            }
        }

    }

    public ActionListener[] getActionListeners()
    {
        return listenerList.getListeners(ActionListener.class);
    }
}
