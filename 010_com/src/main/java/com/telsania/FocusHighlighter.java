/*
 * Focus listener that highlights a ListItemPanel while it has focus. On gain it saves the text
 * background, paints the text white on blue and shows a rollover image made from the default icon.
 * On loss it restores the panel's foreground, the saved background and the default icon. The saved
 * background is shared by the two handlers, so focusLost can restore it only after a focusGained
 * has stored it.
 */
package com.telsania;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ImageIcon;

class FocusHighlighter
    implements FocusListener {

    FocusHighlighter(ListItemPanel listItemPanel) {
        this.listItemPanel = listItemPanel;
    }

    public void focusGained(FocusEvent focusevent) {
        boolean b = AboutDialog.b();
        if (!b)
        {
        if (listItemPanel._text != null) {
            // Saved before recoloring so focusLost can put the original color back.
            savedBackground = listItemPanel._text.getBackground();
            listItemPanel._text.setBackground(Color.blue);
            listItemPanel._text.setForeground(Color.white);
        }
        }
        if(!b)
        {
        if (listItemPanel._icon == null)
        {
          return;
        }
        }
        if(!b)
        {
        if (listItemPanel._defaultIcon == null)
        {
          return;
        }
        }
        // The default icon is cast to ImageIcon, so any other Icon type here throws a
        // ClassCastException.
        listItemPanel._icon.setIcon(AboutDialog.getRolloverImage(((ImageIcon)listItemPanel._defaultIcon).getImage()));
    }

    /**
     * Restores the text colors and puts the default icon back.
     */
    public void focusLost(FocusEvent focusevent) {
        boolean b = AboutDialog.c();
        if (b)
        {
          if (listItemPanel._text != null) {
            listItemPanel._text.setForeground(listItemPanel._foreground);
            // Still null if focus is lost before it was ever gained, and the background is then
            // left unchanged.
            if (savedBackground != null)
              listItemPanel._text.setBackground(savedBackground);
          }
        }
        if(b)
        {
        if (listItemPanel._icon == null)
        {
          return;
        }
        }
        listItemPanel._icon.setIcon(listItemPanel._defaultIcon);
    }

    final ListItemPanel listItemPanel;
    private Color savedBackground;
}
