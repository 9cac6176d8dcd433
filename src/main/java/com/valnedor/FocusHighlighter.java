/*
 * Highlights an ItemPanel while it has keyboard focus: on focus gain the text turns white on blue
 * and the icon swaps to a rollover image, and on focus loss the saved background, the panel's
 * foreground and the default icon come back.
 */
package com.valnedor;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ImageIcon;

class FocusHighlighter implements FocusListener
{
    final ItemPanel itemPanel;

    private Color _savedBackground;


    FocusHighlighter( ItemPanel i )

    {
        itemPanel = i;

    }


    public void focusGained( FocusEvent e )

    {
        if( itemPanel._text != null )

        {
            // Kept in the field so focusLost can put back whatever background the text had before
            // highlighting.
            _savedBackground = itemPanel._text.getBackground();
            itemPanel._text.setBackground( Color.blue );
            itemPanel._text.setForeground( Color.white );

        }

        if( itemPanel._icon == null )
            return;

        if( itemPanel._defaultIcon == null )
            return;

        // The rollover image is built from the default icon's Image, so the default icon must be
        // an ImageIcon here.
        itemPanel._icon.setIcon( SwingUtils.getRolloverImage( ( ( ImageIcon ) itemPanel._defaultIcon )
                                 .getImage() ) );
    }


    public void focusLost( FocusEvent e )

    {
        // Restore the background saved on focus and the item's foreground.
        if( itemPanel._text != null )
        {
            itemPanel._text.setBackground( _savedBackground );
            itemPanel._text.setForeground( itemPanel._foreground );
        }

        if( itemPanel._icon == null )
            return;

        itemPanel._icon.setIcon( itemPanel._defaultIcon );
    }
}
