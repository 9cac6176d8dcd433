/*
 * Draws a thin outline around a rectangle using four separate DockingIndicator windows, one per
 * edge, all created for the given Frame. The constructor creates and shows all four strips.
 * setBounds positions them, setFloatable recolors them and repaint refreshes them as a group.
 * dispose releases each strip and nulls its field, so it must be the last call on an instance.
 */
package com.valnedor;

import java.awt.Color;
import java.awt.Frame;

/*package*/
class DockFrame {
    public final static Color FLOATING_COLOR = Color.gray;
    public final static Color DOCKABLE_COLOR = Color.blue;

    DockingIndicator _rightSide;
    DockingIndicator _leftSide;
    DockingIndicator _upperSide;
    DockingIndicator _lowerSide;

    public DockFrame(Frame main) {
        if (_upperSide == null) {
            _upperSide = new DockingIndicator(main);
        }

        if (_leftSide == null) {
            _leftSide = new DockingIndicator(main);
        }

        if (_rightSide == null) {
            _rightSide = new DockingIndicator(main);
        }
        if (_lowerSide == null) {
            _lowerSide = new DockingIndicator(main);
        }

        _lowerSide.setVisible(true);
        _upperSide.setVisible(true);
        _leftSide.setVisible(true);
        _rightSide.setVisible(true);
    }


    public void setFloatable(boolean floatable) {
        // Every strip gets the same color: gray while the panel is floating, blue while it can
        // dock.
        if (floatable) {
            _leftSide.setBackground(FLOATING_COLOR);
            _upperSide.setBackground(FLOATING_COLOR);
            _rightSide.setBackground(FLOATING_COLOR);
            _lowerSide.setBackground(FLOATING_COLOR);
        }
        else {
            _leftSide.setBackground(DOCKABLE_COLOR);
            _upperSide.setBackground(DOCKABLE_COLOR);
            _rightSide.setBackground(DOCKABLE_COLOR);
            _lowerSide.setBackground(DOCKABLE_COLOR);
        }
    }


    // Places the four 2-pixel edges around the given rectangle.
    public void setBounds(int windowX, int windowY, int w, int h) {
        _leftSide.setBounds(windowX, windowY, 2, h);
        // The top and bottom strips are inset by 2 and made 4 narrower so they fit between the
        // side strips. For example, x=10, y=20, w=100, h=50 gives left (10,20,2,50), top
        // (12,20,96,2), right (108,20,2,50) and bottom (12,68,96,2).
        _upperSide.setBounds(windowX + 2, windowY, w - 4, 2);
        _rightSide.setBounds(windowX + w - 2, windowY, 2, h);
        _lowerSide.setBounds(windowX + 2, windowY + h - 2, w - 4, 2);
    }


    public void repaint() {
        _leftSide.repaint();
        _upperSide.repaint();
        _rightSide.repaint();
        _lowerSide.repaint();
    }


    public void dispose() {
        _leftSide.dispose();
        _leftSide = null;

        _upperSide.dispose();
        _upperSide = null;

        _rightSide.dispose();
        _rightSide = null;

        _lowerSide.dispose();
        _lowerSide = null;
    }
}
