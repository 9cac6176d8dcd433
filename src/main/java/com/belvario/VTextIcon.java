package com.belvario;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * Text drawn turned on its side, for vertical buttons and labels. Rotation 0 (the default) and
 * ROTATE_LEFT turn the text a quarter to the left so it reads from bottom to top; ROTATE_RIGHT
 * reads from top to bottom; ROTATE_NONE stacks the letters one under the other. The text takes
 * the font and colour of the component.
 */
public class VTextIcon implements Icon
{
    static final int ROTATE_DEFAULT = 0;
    static final int ROTATE_NONE = 1;
    static final int ROTATE_LEFT = 2;
    static final int ROTATE_RIGHT = 4;

    private final Component _component;
    private String _label;
    private final int _rotation;

    public VTextIcon(Component component, String label, int rotation)
    {
        _component = component;
        _label = label == null ? "" : label;
        _rotation = rotation;
    }

    VTextIcon(Component component, String label)
    {
        this(component, label, ROTATE_DEFAULT);
    }

    public void setLabel(String label)
    {
        _label = label == null ? "" : label;
        _component.invalidate();
        _component.repaint();
    }

    String getLabel()
    {
        return _label;
    }

    private FontMetrics metrics()
    {
        Font f = _component.getFont();
        if (f == null) {
            f = new Font("Dialog", Font.PLAIN, 12);
        }
        return _component.getFontMetrics(f);
    }

    public int getIconWidth()
    {
        FontMetrics fm = metrics();
        if (_rotation == ROTATE_NONE) {
            int w = 0;
            for (int i = 0; i < _label.length(); i++) {
                w = Math.max(w, fm.charWidth(_label.charAt(i)));
            }
            return w;
        }
        return fm.getAscent() + fm.getDescent();
    }

    public int getIconHeight()
    {
        FontMetrics fm = metrics();
        if (_rotation == ROTATE_NONE) {
            return fm.getHeight() * _label.length();
        }
        return fm.stringWidth(_label);
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        FontMetrics fm = metrics();
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setFont(fm.getFont());
            g2.setColor(c.isEnabled() ? c.getForeground() : javax.swing.UIManager.getColor("Label.disabledForeground") != null
                    ? javax.swing.UIManager.getColor("Label.disabledForeground") : c.getForeground());
            if (_rotation == ROTATE_NONE) {
                int yy = y + fm.getAscent();
                int w = getIconWidth();
                for (int i = 0; i < _label.length(); i++) {
                    char ch = _label.charAt(i);
                    g2.drawString(String.valueOf(ch), x + (w - fm.charWidth(ch)) / 2, yy);
                    yy += fm.getHeight();
                }
            } else if (_rotation == ROTATE_RIGHT) {
                g2.translate(x + fm.getDescent(), y);
                g2.rotate(Math.PI / 2);
                g2.drawString(_label, 0, 0);
            } else {
                g2.translate(x + fm.getAscent(), y + getIconHeight());
                g2.rotate(-Math.PI / 2);
                g2.drawString(_label, 0, 0);
            }
        } finally {
            g2.dispose();
        }
    }
}
