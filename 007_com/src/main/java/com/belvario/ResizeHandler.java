/*
 * Lets the user resize the target window by dragging its border, with a gray outline panel as live
 * feedback. mouseMoved, also run on entry, sorts the pointer into one of eight border zones,
 * stores it in host.hitZone and sets the matching cursor. mousePressed records the target's size
 * and the host's location on host. mouseDragged creates the outline on the first drag event and
 * reshapes it from that state, and mouseReleased copies the outline's bounds onto the target and
 * drops the outline, so press must come before drag.
 */
package com.belvario;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

public class ResizeHandler extends MouseInputAdapter implements SwingConstants
{
    /**
     * Window being resized: its size sets the hit-test extent in mouseMoved, and it takes the
     * outline's bounds on release.
     */
    DraggableWindow target;
    /**
     * Carries the shared resize state (hitZone, preferredSize, dragOrigin, colorPanel,
     * minimumSize) and the contentPanel whose cursor changes.
     */
    private final DraggableWindow host;

    public ResizeHandler(DraggableWindow host, DraggableWindow target)
    {
        this.host = host;
        this.target = target;
    }

    public void mouseClicked(MouseEvent e)
    {
        host.contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public void mouseEntered(MouseEvent e)
    {
        mouseMoved(e);
    }

    public void mousePressed(MouseEvent e)
    {
        // Snapshot taken at press time; every drag event computes from these values, because the
        // target keeps its old bounds until release.
        host.preferredSize = target.getSize();
        host.dragOrigin = host.getLocation();
    }

    public void mouseReleased(MouseEvent e)
    {
        // A press and release with no drag between them never creates the outline, so nothing is
        // applied.
        if (host.colorPanel == null)
            return;
        Point location = host.colorPanel.getPanelLocation();
        target.setLocation(location);
        target.setSize(host.colorPanel.getPanelSize());
        host.colorPanel.hidePanel();
        host.colorPanel = null;
        host.contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        target.validate();
        target.requestFocus();
    }

    // Hit zones: 0 NW, 1 N, 2 NE, 3 E, 4 SE, 5 S, 6 SW, 7 W
    public void mouseDragged(MouseEvent e)
    {
        if (host.colorPanel == null)
        {
            // First drag event of a gesture: the outline starts at the target's location and
            // press-time size.
            host.colorPanel = DraggableWindow.createColorPanelOf(host, Color.gray);
            host.colorPanel.setPanelLocation(target.getLocation());
            host.colorPanel.setPanelSize(host.preferredSize);
            host.colorPanel.showPanel();
        }

        int width = host.preferredSize.width;
        int height = host.preferredSize.height;
        // The target does not move during the drag, so event coordinates stay relative to its
        // press-time origin: on east and south edges the pointer position is the new width or
        // height, and on west and north edges it is the amount to take from the size and add to
        // the origin.
        Point point = e.getPoint();
        Point dragged = new Point(point.x, point.y);
        Point location = null;

        resize:
        {
            // South-east keeps the top-left corner fixed and takes both dimensions from the
            // pointer; with DecoratedPanel.opaqueFlag clear the block ends here.
            if (host.hitZone == 4)
            {
                width = point.x;
                height = point.y;
                if (!DecoratedPanel.opaqueFlag)
                    break resize;
            }
            if (host.hitZone == 2)
            {
                width = dragged.x;
                height -= dragged.y;
                location = new Point(host.dragOrigin.x, host.dragOrigin.y + dragged.y);
            }
            else if (host.hitZone == 6)
            {
                width -= dragged.x;
                height = dragged.y;
                location = new Point(host.dragOrigin.x + dragged.x, host.dragOrigin.y);
            }
            else if (host.hitZone == 0)
            {
                // Example: press-time size 300x200 and pointer at (-20, -10) give 320x210 with
                // dragOrigin shifted 20 left and 10 up, so the opposite corner stays where it was.
                width -= dragged.x;
                height -= dragged.y;
                location = new Point(host.dragOrigin.x + dragged.x, host.dragOrigin.y + dragged.y);
            }
            else
            {
                if (host.hitZone == 3)
                {
                    width = point.x;
                    if (!DecoratedPanel.opaqueFlag)
                        break resize;
                }
                if (host.hitZone == 5)
                {
                    height = point.y;
                    if (!DecoratedPanel.opaqueFlag)
                        break resize;
                }
                if (host.hitZone == 1)
                {
                    height -= dragged.y;
                    location = new Point(host.dragOrigin.x, host.dragOrigin.y + dragged.y);
                }
                else if (host.hitZone == 7)
                {
                    width -= dragged.x;
                    location = new Point(host.dragOrigin.x + dragged.x, host.dragOrigin.y);
                }
            }
        }
        // Both dimensions must strictly exceed the host's minimum, or the event is ignored and the
        // outline keeps its last accepted bounds; location and size therefore change together.
        if (width > host.minimumSize.width && height > host.minimumSize.height)
        {
            if (location != null)
                host.colorPanel.setPanelLocation(location);
            host.colorPanel.setPanelSize(new Dimension(width, height));
        }
    }

    public void mouseMoved(MouseEvent e)
    {
        // u and v are the pointer's distances from the right and bottom edges; a zone is hit
        // within 8 pixels, with the left edge tested by <= and the others by <.
        int borderWidth = 8;
        int w = target.getSize().width;
        int h = target.getSize().height;
        int x = e.getX();
        int y = e.getY();
        int u = Math.abs(x - w);
        int v = Math.abs(y - h);

        // With DecoratedPanel.opaqueFlag clear the first match returns, so edges are tried left,
        // right, top, bottom, with corners inside each. Example: target 300x200, pointer at (295,
        // 198): u = 5 and v = 2 are both under 8, giving zone 4 and the south-east cursor.
        if (x <= borderWidth)
        {
            if (y < borderWidth)
            {
                host.hitZone = 0;
                host.contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
                if (!DecoratedPanel.opaqueFlag) return;
            }
            if (v < borderWidth)
            {
                host.hitZone = 6;
                host.contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
                if (!DecoratedPanel.opaqueFlag) return;
            }
            host.hitZone = 7;
            host.contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
            if (!DecoratedPanel.opaqueFlag) return;
        }

        if (u < borderWidth)
        {
            if (y < borderWidth)
            {
                host.hitZone = 2;
                host.contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
                if (!DecoratedPanel.opaqueFlag) return;
            }
            if (v < borderWidth)
            {
                host.hitZone = 4;
                host.contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
                if (!DecoratedPanel.opaqueFlag) return;
            }
            host.hitZone = 3;
            host.contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
            if (!DecoratedPanel.opaqueFlag) return;
        }

        if (y <= borderWidth)
        {
            if (x < borderWidth)
            {
                host.hitZone = 0;
                host.contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
                if (!DecoratedPanel.opaqueFlag) return;
            }
            if (u < borderWidth)
            {
                host.hitZone = 2;
                host.contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
                if (!DecoratedPanel.opaqueFlag) return;
            }
            host.hitZone = 1;
            host.contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
            if (!DecoratedPanel.opaqueFlag) return;
        }

        if (v < borderWidth)
        {
            if (x < borderWidth)
            {
                host.hitZone = 6;
                host.contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
                if (!DecoratedPanel.opaqueFlag) return;
            }
            if (u < borderWidth)
            {
                host.hitZone = 4;
                host.contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
                if (!DecoratedPanel.opaqueFlag) return;
            }
            host.hitZone = 5;
            host.contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
            if (!DecoratedPanel.opaqueFlag) return;
        }
        // A drag started in the interior still shows the outline, but every zone branch is
        // skipped, so it keeps the press-time bounds.
        host.hitZone = -1;
        host.contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public void mouseExited(MouseEvent e)
    {
        host.contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
