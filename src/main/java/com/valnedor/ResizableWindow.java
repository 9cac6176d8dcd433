/*
 * Builds an undecorated window owned by a frame, with a BorderLayout content panel that sends its
 * mouse and motion events to one ResizeHandler created for this window. Only one main component is
 * tracked. When added, it sits in the center and gets a lowered bevel border, and its own border
 * is saved so dispose can restore it. The raised bevel _border sets the window's insets.
 */
package com.valnedor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Internal use. Represents a window that has a border and can be resized.
 * 
 */
class ResizableWindow extends JWindow {
    protected Border _border = BorderFactory.createBevelBorder(BevelBorder.RAISED);

    ResizeHandler _borderListener = new ResizeHandler(this, this);

    FrameBorder _dragWindow;

    Dimension _minSize = new Dimension(10, 10);

    Dimension _initSize;

    Point _initLocation;

    Frame _frame;

    int _resizeMode;

    Color _color = Color.lightGray;

    JPanel _contentPanel;

    JComponent _mainComp;

    Border _oldBorder;

    /**
     * Codes 0 to 7 name the corners and edges clockwise from the top left. The
     * RIGHT_BOTTOM/BOTTOM_RIGHT and BOTTOM_LEFT/LEFT_BOTTOM pairs share the same value.
     */
    public static final int TOP_LEFT_CORNER = 0;

    public static final int TOP_LINE = 1;

    public static final int TOP_RIGHT_CORNER = 2;

    public static final int RIGHT_LINE = 3;

    public static final int RIGHT_BOTTOM_CORNER = 4;

    public static final int BOTTOM_RIGHT_CORNER = 4;

    public static final int BOTTOM_LINE = 5;

    public static final int BOTTOM_LEFT_CORNER = 6;

    public static final int LEFT_BOTTOM_CORNER = 6;

    public static final int LEFT_LINE = 7;

    public ResizableWindow(Frame frame) {
        super(frame);
        addFocusListener(new WindowFocusListener2(this));
        _contentPanel = new JPanel();
        _contentPanel.setLayout(new BorderLayout());
        setContentPane(_contentPanel);
        _frame = frame;
        _contentPanel.addMouseListener(_borderListener);
        _contentPanel.addMouseMotionListener(_borderListener);
    }

    /**
     * The drag window is made for the same owner frame. If color is null, FrameBorder keeps its
     * own color.
     */
    final FrameBorder createDragWindow(Color color) {
        FrameBorder dragWin = new FrameBorder(_frame);
        if (color != null) {
            dragWin.setBorderColor(color);
        }
        return dragWin;
    }

    /**
     * Every call adds to CENTER, so the layout keeps only the latest component there. Only the
     * last JComponent added has its border saved and restored on dispose.
     */
    public Component add(Component comp) {
        _contentPanel.add(comp, BorderLayout.CENTER);
        if (comp instanceof JComponent) {
            _mainComp = (JComponent)comp;
            _oldBorder = _mainComp.getBorder();
            _mainComp.setBorder(BorderFactory.createLoweredBevelBorder());
        }
        return comp;
    }

    public void dispose() {
        if (_mainComp != null) {
            _mainComp.setBorder(_oldBorder);
        }
        super.dispose();
    }

    /**
     * The size is stored here and returned as the same object by getMinimumSize. Until it is set,
     * the minimum is 10x10.
     */
    public void setMinimumSize(Dimension minSize) {
        this._minSize = minSize;
    }

    public Dimension getMinimumSize() {
        return _minSize;
    }

    /**
     * Insets come from _border, so content is laid out clear of the area where that border is
     * drawn.
     */
    public Insets getInsets() {
        return _border.getBorderInsets(this);
    }

}
