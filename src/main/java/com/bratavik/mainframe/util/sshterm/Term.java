package com.bratavik.mainframe.util.sshterm;

/**
 * The screen an Emulator draws on. Positions are in pixels; a text row is addressed by its
 * bottom edge (row n, counted from 1, at y = n * charHeight).
 */
public interface Term {
    int getColumnCount();

    int getRowCount();

    int getCharWidth();

    int getCharHeight();

    void setCursor(int x, int y);

    /** Toggles the cursor mark at the cursor position. */
    void draw_cursor();

    void clear_area(int x1, int y1, int x2, int y2);

    /** Moves the area (x, y, w, h) by (dx, dy). */
    void scroll_area(int x, int y, int w, int h, int dx, int dy);

    /** Shows what was drawn in the area on the screen. */
    void redraw(int x, int y, int w, int h);

    void drawBytes(byte[] buf, int offset, int length, int x, int y);

    void drawString(String str, int x, int y);

    void beep();

    Object getFGround();

    Object getBGround();

    void setFGround(Object color);

    void setBGround(Object color);
}
