/*
 * Paints a small triangular sort arrow in a square of the given size, shaded from the host
 * component's background. The depth argument shrinks the arrow by a factor of 0.8 per level. Each
 * paint translates the Graphics to the arrow's origin, draws two edges and a base line, and then
 * translates back.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Sort arrow icon.
 */
class SortArrowIcon implements Icon {
    private boolean up;
    private int size;
    private int depth;

    public SortArrowIcon(boolean up, int size, int depth) {
        this.up = up;
        this.size = size;
        this.depth = depth;
    }

    public void paintIcon(Component component, Graphics graphics, int x, int y) {
        boolean fullEdition = MainFrame.fullEdition;
        // When the flag is false, a null component falls back to a gray base colour.
        Component source = component;
        Color background;
        if (!fullEdition) {
            if (source == null) {
                background = Color.GRAY;
            } else {
                source = component;
                background = source.getBackground();
            }
        } else {
            background = source.getBackground();
        }
        Color color = background;
        // size / 2 is integer division, done before scaling. For example, size 16 gives 8 at depth
        // 0, (int) 6.4 = 6 at depth 1 and (int) 5.12 = 5 at depth 2. Size 15 starts from 7.
        int arrowSize = (int) (((double) (this.size / 2)) * Math.pow(0.8d, (double) this.depth));
        int upFlag = this.up ? 1 : 0;
        int tipY;
        // When the flag is false, an up arrow gets tipY = arrowSize and a down arrow gets tipY =
        // -arrowSize.
        if (!fullEdition) {
            if (upFlag != 0) {
                tipY = arrowSize;
            } else {
                upFlag = arrowSize;
                tipY = -upFlag;
            }
        } else {
            tipY = -upFlag;
        }
        // For y = 0 and size 16, baseY is 80 / 6 = 13.
        int baseY = y + 5 * this.size / 6;
        int offsetY = this.up ? 1 : 0;
        if (!fullEdition) {
            // For an up arrow of size 8, the origin moves to baseY - 8 and the tip is drawn at +8,
            // that is, at baseY. A down arrow keeps its origin at baseY, with the tip 8 pixels
            // above it.
            offsetY = offsetY != 0 ? -tipY : 0;
        }
        int translateY = baseY + offsetY;
        int step = this.up ? 1 : 0;
        if (!fullEdition) {
            // A step of +1 or -1 draws each edge a second time, one pixel below or above the
            // first.
            step = step != 0 ? 1 : -1;
        }
        graphics.translate(x, translateY);
        // The left edge is drawn darker and the right edge brighter. When the flag is false, the
        // base line is doubly darkened for an up arrow and doubly brightened for a down arrow.
        graphics.setColor(color.darker());
        graphics.drawLine(arrowSize / 2, tipY, 0, 0);
        graphics.drawLine(arrowSize / 2, tipY + step, 0, step);
        graphics.setColor(color.brighter());
        graphics.drawLine(arrowSize / 2, tipY, arrowSize, 0);
        if (!fullEdition) {
            graphics.drawLine(arrowSize / 2, tipY + step, arrowSize, step);
            if (this.up) {
                graphics.setColor(color.darker().darker());
                if (fullEdition) {
                    graphics.setColor(color.brighter().brighter());
                }
            } else {
                graphics.setColor(color.brighter().brighter());
            }
        } else {
            graphics.setColor(color.brighter().brighter());
        }
        graphics.drawLine(arrowSize, 0, 0, 0);
        graphics.setColor(color);
        // Undoing the translation keeps later painting on the same Graphics from being shifted.
        graphics.translate(-x, -translateY);
    }

    public int getIconWidth() {
        return this.size;
    }

    public int getIconHeight() {
        return this.size;
    }
}
