/*
 * Highlights an IconTextPanel's text field while it holds focus and swaps its icon for a grayscale
 * copy, undoing both when focus leaves. The background is saved on gain and restored on loss. The
 * foreground is reset to the panel's textColor rather than to a saved value.
 */
package com.belvario;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ImageIcon;

/**
 * Handles the focus of the field.
 *
 */
class FieldFocusListener implements FocusListener {
    private final IconTextPanel owner;
    private Color savedBackground;

    FieldFocusListener(IconTextPanel owner) {
        this.owner = owner;
    }

    public void focusGained (FocusEvent event) {
        // highlight field
        if (owner.textField != null) {
            savedBackground = owner.textField.getBackground();
            owner.textField.setBackground(Color.blue);
            owner.textField.setForeground(Color.white);
        }
        if (owner.iconLabel != null && owner.icon != null) {
            // The cast requires owner.icon to be an ImageIcon.
            owner.iconLabel.setIcon (SwingUtils.toGrayscaleIcon (
                  ((ImageIcon)owner.icon).getImage()));
        }
    }
    /**
     * Restores the text colors and the original icon.
     */
    public void focusLost (FocusEvent event) {
        // remove highlight
        if (owner.textField != null) {
            owner.textField.setForeground(owner.textColor);
            // Null only if focus is lost before it was ever gained.
            if (savedBackground != null) {
                owner.textField.setBackground(savedBackground);
            }
        }
        if (owner.iconLabel != null) {
            owner.iconLabel.setIcon(owner.icon);
        }
    }
}
