/*
 * Once given a companion label, this label sends font, background and foreground changes to that
 * label instead of applying them to itself. While the super constructor runs, _label is still
 * null, so any such call made then applies to this label.
 */
package com.valnedor;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A BorderedLabel that forwards font and color changes to a companion label
 * when one is set.
 */
class SyncedBorderedLabel
            extends BorderedLabel
{
    JLabel _label;
    final OutlookBarItem owner;

    public SyncedBorderedLabel(OutlookBarItem owner, Icon icon, JLabel label)
    {
        // Builds a label with empty text and the icon centered, through BorderedLabel(Icon).
        super(icon);
        this.owner = owner;
        _label = label;
    }


    @Override
    public void setFont(Font f)
    {
        if (_label != null)
        {
            _label.setFont(f);
        }
        else
        {
            super.setFont(f);
        }
    }

    @Override
    public void setBackground(Color c)
    {
        if (_label != null)
        {
            _label.setBackground(c);
        }
        else
        {
            super.setBackground(c);
        }
    }

    @Override
    public void setForeground(Color c)
    {
        if (_label != null)
        {
            _label.setForeground(c);
        }
        else
        {
            super.setForeground(c);
        }
    }
}
