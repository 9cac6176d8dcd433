package com.valnedor;

import java.awt.Color;
import java.awt.Frame;

/**
 * DockBorders defines the borders of a dockable Frame.
 * The borders are colored by state: gray while
 * floating, and blue while dockable.
 */
class DockBorders {
    public static final Color FLOATING_COLOR = Color.gray;
    public static final Color DOCKABLE_COLOR = Color.blue;
    DockSide _rightSide, _leftSide, _upperSide, _lowerSide;
    /**
     * Creates one DockSide per edge, each owned by the given frame, and shows them.
     */
    public DockBorders(final Frame owner) {
        final boolean dockingPortableEnabled = SwingUtils.isEnabled();
        //Create the 4 borders.
        if (dockingPortableEnabled) {
            if (_upperSide == null) _upperSide = new DockSide(owner);
            if (_leftSide == null) _leftSide = new DockSide(owner);
            if (_rightSide == null) _rightSide = new DockSide(owner);
            if (_lowerSide == null) _lowerSide = new DockSide(owner);
            _lowerSide.setVisible(true);
            _upperSide.setVisible(true);
            _leftSide.setVisible(true);
        }
        _rightSide.setVisible(true);
    }//end CONSTRUCTOR
    /** Changes the color of the borders depending on whether the window is floating. */
    public void setFloatable(final boolean floatingOn) {
        final boolean dockingPortableEnabled = SwingUtils.isEnabled();
        if (dockingPortableEnabled) {
            if (floatingOn) {
                _leftSide.setBackground(DockBorders.FLOATING_COLOR);
                _upperSide.setBackground(DockBorders.FLOATING_COLOR);
                _rightSide.setBackground(DockBorders.FLOATING_COLOR);
                _lowerSide.setBackground(DockBorders.FLOATING_COLOR);
                return;
            }
            _leftSide.setBackground(DockBorders.DOCKABLE_COLOR);
            _upperSide.setBackground(DockBorders.DOCKABLE_COLOR);
            _rightSide.setBackground(DockBorders.DOCKABLE_COLOR);
        }
        _lowerSide.setBackground(DockBorders.DOCKABLE_COLOR);
    }//end setFloatable
    /**
     * Change the size of the border, to reflect the new size of the
     * Frame.
     */
    public void setBounds(final int _x, final int _y, final int _width, final int _height) {
        // Each side is 2 pixels thick. Left and right span the full height, while top and bottom
        // are inset 2 at each end to avoid the corners. For example, bounds (10, 20, 100, 50) give
        // left x=10, right x=108, top x=12 width 96, and bottom y=68. A width below 4 makes the
        // top and bottom widths negative.
        _leftSide.setBounds(_x, _y, 2, _height);
        _upperSide.setBounds(_x + 2, _y, _width - 4, 2);
        _rightSide.setBounds(_x + _width - 2, _y, 2, _height);
        _lowerSide.setBounds(_x + 2, _y + _height - 2, _width - 4, 2);
    }//end setBounds
    public void repaint() {
        _leftSide.repaint();
        _upperSide.repaint();
        _rightSide.repaint();
        _lowerSide.repaint();
    }//end repaint
    /**
     * Every side is nulled after disposal, so later calls to setBounds, repaint or setFloatable
     * dereference null.
     */
    public void dispose() {
        _leftSide.dispose(); _leftSide = null;
        _upperSide.dispose(); _upperSide = null;
        _rightSide.dispose(); _rightSide = null;
        _lowerSide.dispose(); _lowerSide = null;
    }//end dispose
}//end DockBorders
