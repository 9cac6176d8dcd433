/*
 * Draws a rectangular outline on screen with four thin BorderedWindows, one per side, around an
 * inner rectangle given by an anchor point and a size. Size and anchor are kept in fields so each
 * change can recompute all four windows; most other methods apply one setting to every side.
 * Placement reads the stored size, so the size must be set before setAnchor for the right and
 * bottom sides to land correctly.
 */
package com.belvario;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.border.Border;

class EdgeWindows {

    Color color = Color.blue;
    /**
     * Top-left corner of the inner rectangle; the side windows sit outside it by borderWidth.
     */
    int anchorX;
    int anchorY;
    /**
     * Side codes returned by getSide; NONE marks an object that is not one of the four windows.
     */
    public static final int TOP = 1;
    public static final int BOTTOM = 3;
    public static final int LEFT = 2;
    public static final int RIGHT = 4;
    public static final int NONE = -1;

    BorderedWindow top;
    BorderedWindow left;
    BorderedWindow right;
    BorderedWindow bottom;
    /**
     * Thickness in pixels of every side window. A change takes effect only at the next applySize
     * and setAnchor.
     */
    private int borderWidth = 2;
    private Dimension size = new Dimension(0, 0);

    EdgeWindows(Frame owner) {
        top = new BorderedWindow(owner);
        left = new BorderedWindow(owner);
        right = new BorderedWindow(owner);
        bottom = new BorderedWindow(owner);
    }

    /**
     * Checks the top window only, so this assumes the four sides are shown and hidden together.
     */
    public boolean isVisible() {
        return top.isVisible();
    }

    /**
     * Compares by identity, so only the exact window objects held here map to a side.
     */
    public int getSide(Object component) {

        if (component == top) {
            return TOP;
        }
        else if (component == left) {
            return LEFT;
        }
        else if (component == right) {
            return RIGHT;
        }
        else if (component == bottom) {
            return BOTTOM;
        }
        else {
            return NONE;
        }

    }

    public void setColor(Color color){
        this.color = color;
        top.setBorderColor(color);
        left.setBorderColor(color);
        right.setBorderColor(color);
        bottom.setBorderColor(color);
    }

    public void setBorder(Border border){
        top.setBorder(border);
        left.setBorder(border);
        right.setBorder(border);
        bottom.setBorder(border);
    }

    /**
     * Returns the top window's border, which matches the others as long as borders are set through
     * setBorder.
     */
    public Border getBorder(){
        return top.getBorder();
    }

    public Color getColor(){
        return color;
    }

    public void setBorderWidth(int border){
        this.borderWidth = border;
    }

    public void setSize(java.awt.Dimension newSize) {
        applySize(newSize, true);
    }

    void applySize(Dimension _newSize, boolean reLocate) {

        size = _newSize;
        int height = _newSize.height;
        int width = _newSize.width;

        // Top and bottom span the width plus both borders so they cover the corners, while left
        // and right span only the inner height. A size of 100x50 with borderWidth 2 gives top and
        // bottom 104x2 and the sides 2x50.
        top.setSize(
            width + borderWidth + borderWidth,
            borderWidth);
        bottom.setSize(
            width + borderWidth + borderWidth,
            borderWidth);
        left.setSize(borderWidth, height);
        right.setSize(borderWidth, height);

        // With reLocate false only the sizes change and positions stay as they were, so the caller
        // must set the anchor itself.
        if (reLocate) {
            setAnchor(anchorX, anchorY);
        }
    }

    public Dimension getSize() {
        return size;
    }

    /**
     * This is the anchor, the inner rectangle's top-left corner.
     */
    public Point getLocation() {
        return new Point(anchorX, anchorY);
    }

    public void setLocation(Point p) {
        setAnchor(p.x, p.y);
    }

    public void setAnchor(int x, int y) {

        // With anchor (10,20), size 100x50 and borderWidth 2, the top goes to (8,18), the left to
        // (8,20), the right to (110,20) and the bottom to (8,70).
        top.setLocation(
            x - borderWidth,
            y - borderWidth);
        left.setLocation(x - borderWidth, y);
        right.setLocation(x + getSize().width, y);
        bottom.setLocation(
            x - borderWidth,
            y + getSize().height);
        // Stored after the move so a later applySize with reLocate repositions from this anchor.
        this.anchorX = x;
        this.anchorY = y;
    }

    public void repaintAll() {
        top.repaint();
        left.repaint();
        right.repaint();
        bottom.repaint();
    }


    /**
     * Validates before repainting so the sides paint with their laid-out contents.
     */
    public void revalidateAndRepaint() {
        validateAll();
        repaintAll();
    }

    public void showAll() {
        top.show();
        left.show();
        right.show();
        bottom.show();
    }


    public void setVisible(boolean show) {
        top.setVisible(show);
        left.setVisible(show);
        right.setVisible(show);
        bottom.setVisible(show);
    }

    public void disposeAll() {
        top.dispose();
        left.dispose();
        right.dispose();
        bottom.dispose();
    }

    public void addMouseListener(MouseListener listener) {
        top.addMouseListener(listener);
        left.addMouseListener(listener);
        right.addMouseListener(listener);
        bottom.addMouseListener(listener);
    }

    public void addMouseMotionListener(MouseMotionListener listener) {
        top.addMouseMotionListener(listener);
        left.addMouseMotionListener(listener);
        right.addMouseMotionListener(listener);
        bottom.addMouseMotionListener(listener);
    }

    public void setCursor(Cursor cursor) {
        top.setCursor(cursor);
        left.setCursor(cursor);
        right.setCursor(cursor);
        bottom.setCursor(cursor);
    }

    public void validateAll() {
        top.validate();
        left.validate();
        right.validate();
        bottom.validate();
    }

    public void invalidateAll() {
        top.invalidate();
        left.invalidate();
        right.invalidate();
        bottom.invalidate();
    }
}
