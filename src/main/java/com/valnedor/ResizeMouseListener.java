/*
 * Lets a user resize a window by dragging its edges or corners. Mouse movement picks one of eight
 * resize modes (or -1) from how near the pointer is to each edge and shows the matching cursor. A
 * press records the starting size and location. Drags size and place a gray outline window, and
 * the release copies the outline's bounds to the resized window and disposes it. The drag state
 * lives in fields of owner, and mouseDragged reads the _initSize that mousePressed stores, so a
 * press must come before drags.
 */
package com.valnedor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

public class ResizeMouseListener extends MouseInputAdapter implements
        SwingConstants
{
    /**
     * The window whose size is read and which receives the final bounds; owner holds the drag
     * state, and the two may be different windows.
     */
    ResizableWindow _parent;

    final ResizableWindow owner;

    public ResizeMouseListener(final ResizableWindow owner, ResizableWindow parent)
    {
        super();
        this.owner = owner;
        this._parent = parent;
    }

    public void mouseClicked(MouseEvent e)
    {
        // A click resets the cursor even while the pointer is still on an edge; the next move sets
        // it again through mouseMoved.
        owner._contentPanel
                .setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public void mouseEntered(MouseEvent e)
    {
        // Delegating makes the mode and cursor match the entry point at once, before any move
        // event arrives.
        mouseMoved(e);
    }

    public void mousePressed(MouseEvent e)
    {
        // Every drag frame computes from this snapshot, not from the outline's current bounds, so
        // pointer offsets never add up across frames.
        owner._initSize = _parent.getSize();
        owner._initLocation = owner.getLocation();
    }

    public void mouseReleased(MouseEvent e)
    {
        // A release with no drag before it leaves the window untouched.
        if (owner._dragWindow == null)
        {
            return;
        }
        Point location = owner._dragWindow.getLocation();

        // Both the location and the size come from the outline, so the window lands where the last
        // accepted drag frame put it.
        _parent.setLocation(location);

        _parent.setSize(owner._dragWindow.getSize());

        owner._dragWindow.dispose();

        owner._dragWindow = null;

        owner._contentPanel
                .setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        // The window's children are laid out again for the new size.
        _parent.validate();
        _parent.requestFocus();
    }

    public void mouseDragged(MouseEvent e)
    {
        // The outline is created on the first drag event, at the window's location and with the
        // size recorded at press.
        if (owner._dragWindow == null)
        {
            owner._dragWindow = owner.createDragWindow(Color.gray);
            owner._dragWindow.setLocation(_parent.getLocation());
            owner._dragWindow.setSize(owner._initSize);
            owner._dragWindow.show();
        }
        int width = owner._initSize.width;
        int height = owner._initSize.height;
        // The point is in the coordinates of the component delivering the event, so on the top and
        // left edges it is the pointer's offset from that edge, negative when dragged outward.
        Point p = e.getPoint();
        Point p2 = new Point(p.x, p.y);

        Point location = null;

        // On the right and bottom edges the pointer position becomes the new size; for example,
        // mode 4 with the pointer at (350, 240) gives a 350 by 240 outline whose location does not
        // change.
        if (owner._resizeMode == 4) // bottom right
        {
            width = p.x;
            height = p.y;
        }
        else if (owner._resizeMode == 2) // top right
        {
            width = p2.x;
            height = height - p2.y;

            location = new Point(owner._initLocation.x, owner._initLocation.y
                    + p2.y);
        }
        else if (owner._resizeMode == 6) // bottom left
        {
            width = width - p2.x;
            height = p2.y;

            location = new Point(owner._initLocation.x + p2.x,
                    owner._initLocation.y);
        }
        else if (owner._resizeMode == 0) // top left
        {
            // On the top and left edges the outline grows by the amount the pointer moves outward,
            // and its origin moves by the same amount: from 300 by 200, a point of (-20, -10)
            // gives 320 by 210, placed at the initial location plus (-20, -10).
            width = width - p2.x;
            height = height - p2.y;

            location = new Point(owner._initLocation.x + p2.x,
                    owner._initLocation.y + p2.y);
        }
        else if (owner._resizeMode == 3) // right
        {
            width = p.x;
        }
        else if (owner._resizeMode == 5) // bottom
        {
            height = p.y;
        }
        else if (owner._resizeMode == 1) // top
        {
            height = height - p2.y;

            location = new Point(owner._initLocation.x, owner._initLocation.y
                    + p2.y);
        }
        else if (owner._resizeMode == 7) // left
        {
            width = width - p2.x;

            location = new Point(owner._initLocation.x + p2.x,
                    owner._initLocation.y);
        }

        // A frame whose width or height would not exceed the minimum is dropped, leaving the
        // outline at its last accepted bounds; with mode -1 no branch runs, so the outline keeps
        // the initial size.
        if (width <= owner._minSize.width || height <= owner._minSize.height)
        {
            return;
        }
        if (location != null)
        {
            owner._dragWindow.setLocation(location);
        }
        owner._dragWindow.setSize(new Dimension(width, height));
    }

    public void mouseMoved(MouseEvent e)
    {
        // This is the width in pixels of the band along each edge. Right and bottom are measured
        // as distances from the far edge; for example, width 300 and x 295 give right 5, which is
        // inside the band.
        int offset = 8;
        int w = _parent.getSize().width;
        int h = _parent.getSize().height;
        int x = e.getX();
        int y = e.getY();
        int right = Math.abs(x - w);
        int bottom = Math.abs(y - h);
        // check the left edge first
        if (x <= offset)
        {
            // Corners are found by testing the other axis inside each edge branch, so near a
            // corner the left and right tests are checked before the top and bottom ones.
            if (y < offset)
            {
                owner._resizeMode = 0; // top left
                owner._contentPanel.setCursor(Cursor
                        .getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
                return;
            }
            else if (bottom < offset)
            {
                owner._resizeMode = 6; // bottom left
                owner._contentPanel.setCursor(Cursor
                        .getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
                return;
            }
            else
            {
                owner._resizeMode = 7; // left
                owner._contentPanel.setCursor(Cursor
                        .getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
                return;
            }
        }
        else if (right < offset)
        {
            if (y < offset)
            {
                owner._resizeMode = 2; // top right
                owner._contentPanel.setCursor(Cursor
                        .getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
                return;
            }
            else if (bottom < offset)
            {
                owner._resizeMode = 4; // bottom right
                owner._contentPanel.setCursor(Cursor
                        .getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
                return;
            }
            else
            {
                owner._resizeMode = 3; // right
                owner._contentPanel.setCursor(Cursor
                        .getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                return;
            }
        }
        else if (y <= offset)
        {
            if (x < offset)
            {
                owner._resizeMode = 0; // top left
                owner._contentPanel.setCursor(Cursor
                        .getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
                return;
            }
            else if (right < offset)
            {
                owner._resizeMode = 2; // top right
                owner._contentPanel.setCursor(Cursor
                        .getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
                return;
            }
            else
            {
                owner._resizeMode = 1; // top
                owner._contentPanel.setCursor(Cursor
                        .getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
                return;
            }
        }
        else if (bottom < offset)
        {
            if (x < offset)
            {
                owner._resizeMode = 6; // bottom left
                owner._contentPanel.setCursor(Cursor
                        .getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
                return;
            }
            else if (right < offset)
            {
                owner._resizeMode = 4; // bottom right
                owner._contentPanel.setCursor(Cursor
                        .getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
                return;
            }
            else
            {
                owner._resizeMode = 5; // bottom
                owner._contentPanel.setCursor(Cursor
                        .getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
                return;
            }
        }

        // away from all edges: no resize mode
        owner._resizeMode = -1;
        owner._contentPanel.setCursor(Cursor
                .getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public void mouseExited(MouseEvent e)
    {
        // Leaving the component resets the cursor but keeps _resizeMode, which mouseDragged still
        // reads.
        owner._contentPanel
                .setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
