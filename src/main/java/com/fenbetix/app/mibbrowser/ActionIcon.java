/*
 * Draws a 20 by 20 Swing icon chosen by an action string. "ACK" gets two check strokes, "CLEAR"
 * gets an eraser, and any other value, including null, gets a trash can. Only "DELETE" is painted
 * red; every other action is blue. paintIcon works on a copy of the Graphics, translated to x and
 * y, so each shape method draws in local coordinates between 0 and 20.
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

class ActionIcon implements Icon
{
    /**
     * Used for both width and height, and every hard-coded shape coordinate assumes this box.
     */
    private static final int SIZE = 20;

    private final String _action;

    ActionIcon(String action)
    {
        _action = action;
    }

    public int getIconWidth()
    {
        return SIZE;
    }

    public int getIconHeight()
    {
        return SIZE;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        // The copy keeps the translate, hints, colour and stroke from leaking into the caller's
        // Graphics, and the finally block disposes it even if drawing throws.
        Graphics2D g2 = (Graphics2D) g.create();
        try 
        {
            g2.translate(x, y);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            // equals is called on the literal, so a null action is simply not red.
            g2.setColor("DELETE".equals(_action) ? new Color(179, 59, 73) : new Color(54, 90, 136));
            g2.setStroke(new BasicStroke(1.8f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

            if ("ACK".equals(_action)) 
            {
                paintAck(g2);
            } 
            else if ("CLEAR".equals(_action)) 
            {
                paintEraser(g2);
            } 
            else 
            {
                // Any action that is neither ACK nor CLEAR lands here, including DELETE and null.
                paintTrash(g2);
            }
        } 
        finally 
        {
            g2.dispose();
        }
    }

    /**
     * The second check stroke is the first one shifted 3 pixels right and 3 down, which gives a
     * doubled tick.
     */
    private void paintAck(Graphics2D g2)
    {
        Path2D mark = new Path2D.Double();
        mark.moveTo(15.5d, 5.0d);
        mark.lineTo(7.5d, 13.0d);
        mark.lineTo(4.0d, 9.5d);
        g2.draw(mark);
        Path2D stem = new Path2D.Double();
        stem.moveTo(18.5d, 8.0d);
        stem.lineTo(11.0d, 15.5d);
        stem.lineTo(9.5d, 14.0d);
        g2.draw(stem);
    }

    /**
     * Outlines an eraser body with corners rounded by quadTo, a diagonal band across it, and a
     * baseline running right from its bottom edge.
     */
    private void paintEraser(Graphics2D g2)
    {
        Path2D eraser = new Path2D.Double();
        eraser.moveTo(4.2d, 11.2d);
        eraser.lineTo(11.2d, 4.2d);
        eraser.quadTo(12.4d, 3.0d, 13.6d, 4.2d);
        eraser.lineTo(17.3d, 7.9d);
        eraser.quadTo(18.5d, 9.1d, 17.3d, 10.3d);
        eraser.lineTo(10.6d, 17.0d);
        eraser.lineTo(7.5d, 17.0d);
        eraser.lineTo(4.2d, 13.7d);
        eraser.quadTo(3.0d, 12.5d, 4.2d, 11.2d);
        eraser.closePath();
        g2.draw(eraser);
        g2.draw(new Line2D.Double(7.2d, 8.2d, 13.3d, 14.3d));
        g2.draw(new Line2D.Double(10.6d, 17.0d, 18.5d, 17.0d));
    }

    /**
     * The lid and handle are separate lines, and the bin path is left unclosed so the top stays
     * open under the lid; two slanted strokes mark the grooves.
     */
    private void paintTrash(Graphics2D g2)
    {
        g2.drawLine(4, 6, 16, 6);
        g2.draw(new Line2D.Double(8.0d, 3.5d, 12.0d, 3.5d));
        Path2D bin = new Path2D.Double();
        bin.moveTo(5.5d, 6.0d);
        bin.lineTo(6.5d, 17.0d);
        bin.lineTo(13.5d, 17.0d);
        bin.lineTo(14.5d, 6.0d);
        g2.draw(bin);
        g2.draw(new Line2D.Double(8.5d, 9.0d, 8.8d, 14.0d));
        g2.draw(new Line2D.Double(11.5d, 9.0d, 11.2d, 14.0d));
    }
}
