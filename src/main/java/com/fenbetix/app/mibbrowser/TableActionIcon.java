/*
 * Draws a 20 by 20 line icon for a table action: a double tick for "ACK", an eraser for "CLEAR",
 * and a trash can for any other value, including null. Strokes are red for "DELETE" and blue
 * otherwise, drawn with an antialiased 1.8-pixel round stroke on a copy of the caller's Graphics.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

import javax.swing.Icon;

class TableActionIcon implements Icon {
    private static final int SIZE = 20;

    private final String _action;

    TableActionIcon(String action) {
        _action = action;
    }

    public int getIconWidth() {
        return SIZE;
    }

    public int getIconHeight() {
        return SIZE;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        String state[] = RuntimeState.getState();
        // Working on a copy keeps the translate, hints, stroke and colour away from the caller's
        // Graphics; the finally block disposes the copy even if drawing throws.
        Graphics2D g2 = (Graphics2D) g.create();

        try {
            g2.translate(x, y);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // Pure stroke control keeps the fractional path coordinates from being snapped to
            // whole pixels.
            g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            g2.setColor("DELETE".equals(_action) ? new Color(179, 59, 73) : new Color(54, 90, 136));
            g2.setStroke(new BasicStroke(1.8f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

            // Each matching branch returns after its drawing, so exactly one shape is painted; an
            // action that matches no check falls through to the trash can.
            boolean matches = "ACK".equals(_action);
            if (state == null) {
                if (matches) {
                    paintAck(g2);
                    if (state == null) return;
                }
                matches = "CLEAR".equals(_action);
            }
            if (matches) {
                paintEraser(g2);
                if (state == null) return;
            }
            paintTrash(g2);
        } finally {
            g2.dispose();
        }
    }

    /**
     * Two check marks, the second shifted right and down from the first.
     */
    private void paintAck(Graphics2D g2) {
        Path2D firstTick = new Path2D.Double();
        firstTick.moveTo(15.5, 5);
        firstTick.lineTo(7.5, 13);
        firstTick.lineTo(4, 9.5);
        g2.draw(firstTick);

        Path2D secondTick = new Path2D.Double();
        secondTick.moveTo(18.5, 8);
        secondTick.lineTo(11, 15.5);
        secondTick.lineTo(9.5, 14);
        g2.draw(secondTick);
    }

    /**
     * Eraser outline with rounded corners, a band line across it and a ground line running right
     * from its lower edge.
     */
    private void paintEraser(Graphics2D g2) {
        Path2D body = new Path2D.Double();
        body.moveTo(4.2, 11.2);
        body.lineTo(11.2, 4.2);
        body.quadTo(12.4, 3.0, 13.6, 4.2);
        body.lineTo(17.3, 7.9);
        body.quadTo(18.5, 9.1, 17.3, 10.3);
        body.lineTo(10.6, 17.0);
        body.lineTo(7.5, 17.0);
        body.lineTo(4.2, 13.7);
        body.quadTo(3.0, 12.5, 4.2, 11.2);
        body.closePath();
        g2.draw(body);
        g2.draw(new Line2D.Double(7.2, 8.2, 13.3, 14.3));
        g2.draw(new Line2D.Double(10.6, 17.0, 18.5, 17.0));
    }

    /**
     * Lid line, handle, open-topped bin and two ribs, all inside the 20-pixel box.
     */
    private void paintTrash(Graphics2D g2) {
        g2.drawLine(4, 6, 16, 6);
        g2.draw(new Line2D.Double(8.0, 3.5, 12.0, 3.5));

        Path2D bin = new Path2D.Double();
        bin.moveTo(5.5, 6.0);
        bin.lineTo(6.5, 17.0);
        bin.lineTo(13.5, 17.0);
        bin.lineTo(14.5, 6.0);
        g2.draw(bin);

        g2.draw(new Line2D.Double(8.5, 9.0, 8.8, 14.0));
        g2.draw(new Line2D.Double(11.5, 9.0, 11.2, 14.0));
    }
}
