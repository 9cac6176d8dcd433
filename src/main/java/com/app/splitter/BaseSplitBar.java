package com.app.splitter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * The divider between two panes of a container laid out by DragTracker. It holds the drag state
 * that SplitBar works on: the orientation (0: the bar lies flat and moves up and down, 1: the bar
 * stands and moves left and right), the outline window shown while dragging, the drop point and
 * the bar before this one.
 */
public class BaseSplitBar extends JPanel
{
    public static final Cursor VERT_CURSOR = new Cursor(Cursor.N_RESIZE_CURSOR);
    public static final Cursor HORIZ_CURSOR = new Cursor(Cursor.E_RESIZE_CURSOR);
    public static final Cursor DEF_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);

    /** Thickness of the bar when no size is given. */
    public static final int DEFAULT_SIZE = 4;

    /** 0: horizontal bar (vertical split), 1: vertical bar (horizontal split). */
    protected int orientation = 0;

    /** True from the first drag event until the drop. */
    protected boolean alreadyDrawn = false;

    /** Bounds of the bar when the drag started. */
    protected Rectangle originalBounds = null;

    /** The outline window that follows the mouse while dragging. */
    protected Window wBar = null;

    /** True while the mouse hovers over the bar. */
    protected boolean mouseInside = false;

    /** Whether the bar reacts to the mouse. */
    protected boolean _isEnabled = true;

    /** Position of this bar among the bars of its container. */
    protected int _index;

    /** The bar before this one in the container, or null. */
    protected BaseSplitBar _previousBar = null;

    /** Drop point, relative to the parent; null until the first drop. */
    protected Point _splitbarPoint = null;

    /** Thickness of the bar in pixels. */
    protected int _size = DEFAULT_SIZE;

    public BaseSplitBar()
    {
        this(true);
    }

    /**
     * @param draggable false makes a bar that only separates (it gets no mouse listeners)
     */
    public BaseSplitBar(boolean draggable)
    {
        super();
        if (!draggable) {
            return;
        }
        if (this instanceof MouseListener) {
            addMouseListener((MouseListener) this);
        }
        if (this instanceof MouseMotionListener) {
            addMouseMotionListener((MouseMotionListener) this);
        }
    }

    public void setOrientation(int orientation)
    {
        this.orientation = orientation;
    }

    public int getOrientation()
    {
        return orientation;
    }

    public void setBarEnabled(boolean enabled)
    {
        _isEnabled = enabled;
    }

    public boolean isBarEnabled()
    {
        return _isEnabled;
    }

    public void setBarSize(int size)
    {
        _size = size;
    }

    public int getBarSize()
    {
        return _size;
    }

    /** The drop point of the last drag, relative to the parent, or null. */
    public Point getSplitterBarPositionWhenMouseRelease()
    {
        return _splitbarPoint;
    }

    /**
     * The component whose cursor shows the drag cursor while the bar is dragged: the root pane
     * of the window holding c, or c itself outside a window.
     */
    protected Component getOwnerComponent(Component c)
    {
        JRootPane root = SwingUtilities.getRootPane(c);
        if (root != null) {
            return root;
        }
        Window w = SwingUtilities.getWindowAncestor(c);
        return w != null ? (Component) w : c;
    }

    /** Clears the drag state after a drop. */
    protected void reset()
    {
        originalBounds = null;
        alreadyDrawn = false;
        mouseInside = false;
    }

    public Dimension getPreferredSize()
    {
        Dimension d = super.getPreferredSize();
        if (orientation == 0) {
            return new Dimension(d.width, _size);
        }
        return new Dimension(_size, d.height);
    }

    public Dimension getMinimumSize()
    {
        return getPreferredSize();
    }

    /** While the mouse is over the bar it is drawn a little darker. */
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        if (mouseInside && _isEnabled) {
            Color old = g.getColor();
            g.setColor(getBackground().darker());
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(old);
        }
    }
}
