package com.valnedor;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A button whose text and icon can be displayed vertically.
 */
public class VerticalButton extends JButton
{
    VerticalTextIcon _textIcon;

    CompositeIcon _compIcon;

    boolean _isVertical = false;

    String _verticalText;

    Icon _verticalIcon;

    boolean _antiAlias;

    /**
     * Default constructor
     */
    public VerticalButton()
    {
        this(null, null);
    }

    public VerticalButton(String text)
    {
        this(text, null, false);
    }

    public VerticalButton(Icon icon)
    {
        this(null, icon, false);
    }

    public VerticalButton(String text, boolean vertical)
    {
        this(text, null, vertical);
    }

    public VerticalButton(String text, Icon icon)
    {
        this(text, icon, false);
    }

    public VerticalButton(String text, Icon icon, boolean vertical)
    {
        super(text, icon);
        // Field initializers run after the superclass constructor, so the orientation is set here
        // and the given text and icon are applied again in that orientation.
        _isVertical = vertical;

        setVertical(text, true, icon, true);
    }

    public VerticalButton(Action a)
    {
        this();
        setAction(a);
    }

    /**
     * Sets the given icon to be the VerticalButton's icon.
     * 
     * @see #getVerticalButtonIcon()
     * 
     * @param icon
     *            icon that will be used as the VerticalButton's icon
     */
    public void setIcon(Icon icon)
    {
        setVertical(null, false, icon, true);
    }

    /**
     * Gets the current icon used in the VerticalButton.
     * 
     * @see #setIcon(Icon)
     * @return the icon that is currently used for the VerticalButton.
     */
    public Icon getVerticalButtonIcon()
    {
        return _verticalIcon;
    }

    /**
     * Sets the given text to be the VerticalButton's text.
     * 
     * @see #getVerticalButtonText()
     * 
     * @param text
     *            text that will be used as the VerticalButton's text
     */
    public void setText(String text)
    {
        setVertical(text, true, null, false);
    }

    /**
     * Gets the current text used in the VerticalButton.
     * 
     * @see #setText(String)
     * @return the text that is currently used for the VerticalButton or null if
     *         the VerticalButton doesn't have a text.
     */
    public String getVerticalButtonText()
    {
        return _verticalText;
    }

    /**
     * Returns whether this button is set to be vertically oriented.
     * 
     * @return true if set to be vertical, false otherwise.
     */
    public boolean isVertical()
    {
        return _isVertical;
    }

    /**
     * Sets or unsets the vertical orientation of this button.
     * 
     * @param b
     *            true to set vertical orientation, false otherwise.
     */
    public void setVertical(boolean b)
    {
        _isVertical = b;

        // With null text and icon, the stored or current text and icon are picked up again.
        setVertical(null, true, null, true);
    }

    private void setVertical(String text, boolean needResetText, Icon icon,
            boolean needResetIcon)
    {
        // In horizontal mode, text and icon go straight to JButton; a null argument is ignored, so
        // it never clears the current value.
        if (!_isVertical)
        {
            Icon shown = super.getIcon();
            if (shown != null && (shown == _compIcon || shown == _textIcon))
            {
                super.setText(_verticalText);
                super.setIcon(_verticalIcon);
            }
            if (text != null)
            {
                super.setText(text);
            }
            if (icon != null)
            {
                super.setIcon(icon);
            }
            return;
        }

        // Save the current text if needed.

        if (text == null && needResetText)
        {
            // After a vertical pass the JButton text is empty, so the stored vertical text is kept
            // instead; from here on _verticalText is never null.
            text = super.getText();
            if (text == null || text.length() == 0)
            {
                text = _verticalText;
            }
        }

        if (needResetText)
        {
            _verticalText = text;
            if (_verticalText == null)
            {
                _verticalText = super.getText();
            }

            if (_verticalText == null)
            {
                _verticalText = "";
            }
        }

        // Save the current icon if needed
        if (icon == null && needResetIcon)
        {
            icon = currentIcon();
        }

        if (needResetIcon)
        {
            _verticalIcon = icon;
        }

        if (_verticalIcon == null)
        {
            _verticalIcon = currentIcon();
        }

        // Make the super'ed instance be text-less

        super.setText("");

        // The text is drawn only by _textIcon, which is reused and relabelled rather than
        // replaced.
        if (needResetText)
        {
            if (_textIcon == null)
            {
                _textIcon = new VerticalTextIcon(this, _verticalText, 0);
            }
            else
            {
                _textIcon.setLabel(_verticalText);
            }
        }

        if (_verticalIcon != null)
        {
            if (needResetIcon)
            {
                // The layout is chosen once, from the text at creation; later text changes reuse
                // the same composite.
                if (_compIcon == null)
                {
                    // layout 0 without text, 1 with text
                    _compIcon = (text == null || text.length() == 0) ? new CompositeIcon(
                            _verticalIcon, _textIcon, 0)
                            : new CompositeIcon(_verticalIcon, _textIcon, 1);
                }
                else if (_compIcon != _verticalIcon)
                {
                    // A reset without an icon reuses the stored icon; the check above keeps the
                    // composite from wrapping itself.
                    _compIcon.setImageIcon(_verticalIcon);
                }
            }

            super.setIcon(_compIcon);
        }
        else
        {
            super.setIcon(_textIcon);
        }
    }

    private Icon currentIcon()
    {
        Icon icon = super.getIcon();
        if (icon != null && (icon == _compIcon || icon == _textIcon))
        {
            return _verticalIcon;
        }
        return icon;
    }

    /**
     * Do not call this method directly.
     */
    public void paintComponent(Graphics g)
    {
        // The hint is set on the Graphics passed in before JButton paints, so that painting,
        // including the text icon, uses it.
        if (_antiAlias)
        {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);

        }
        super.paintComponent(g);
    }

    public void setAntialias(boolean b)
    {
        _antiAlias = b;
    }

    // Return all action listeners attached to this button.
    public ActionListener[] getActionListeners()
    {
        return (ActionListener[]) listenerList
                .getListeners(ActionListener.class);

    }
}
