package com.belvario;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A label for headers and toolbars: it can be made transparent (not opaque), and a toolbar
 * highlights the labels it holds by showing them in bold.
 */
public class HeaderLabel extends JLabel {
    private boolean highlighted;

    public HeaderLabel() {
        super();
    }

    public HeaderLabel(String text) {
        super(text);
    }

    public HeaderLabel(Icon icon) {
        super(icon);
    }

    public void setTransparent(boolean transparent) {
        setOpaque(!transparent);
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        Font font = getFont();
        if (font != null) {
            setFont(font.deriveFont(highlighted ? Font.BOLD : Font.PLAIN));
        }
    }

    public boolean isHighlighted() {
        return highlighted;
    }
}
