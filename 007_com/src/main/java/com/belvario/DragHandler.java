/*
 * Drives the drag of a menu button. Each mouse drag announces the move with a DockEvent, looks for
 * a menu under the pointer and, within it, a component that accepts the dragged component, then
 * moves the hover window to follow the pointer. The handler reads and writes the button's shared
 * fields (hoverWindow, secondaryMenu, anchor, active, highlighted), so other code sees the drop
 * target computed here. Nothing happens until a hover window exists.
 */
package com.belvario;

import com.belvario.util.d;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class DragHandler extends MouseMotionAdapter {

    private final MenuButton table;

    DragHandler(MenuButton _table) {
        table = _table;
    }

    public void mouseDragged(MouseEvent er) {
	
        if (table.hoverWindow == null) {
            return;
        }

        DockEvent ds = new DockEvent(
            table.source,
            100,
            table.getBounds());
        table.fireSelectionEvent(ds);

        table.highlighted = true;
        table.ownerFrame.setCursor(
            new Cursor(Cursor.MOVE_CURSOR));

        if (table.popup != null) {
            table.popup.setCursor(
                new Cursor(Cursor.MOVE_CURSOR));
        }

        // Find a menu
        Point releasePos = er.getPoint();

        // The window keeps the grab offset: with the button at screen (200,100), anchorPoint (5,5)
        // and the pointer at (30,12), the window goes to (225,107).
        Point fixedThisLocation = table.getLocationOnScreen();
        fixedThisLocation.x += releasePos.x - table.anchorPoint.x;
        fixedThisLocation.y += releasePos.y - table.anchorPoint.y;

        Component anchor = null; 

        table.secondaryMenu = MenuButton.findMenuFor(table, releasePos);

        table.anchor  = null;

        if (table.secondaryMenu != null) {

            Point tablePoint = MenuButton.convertPointFor(
                                   table, table.secondaryMenu, releasePos);

            if (table.secondaryMenu.acceptsComponent(table.draggedComponent)) {

                anchor = table.secondaryMenu.getComponentAt(tablePoint);
                table.anchor  = anchor;
            }
            else {
                anchor = null;
            }
        }

        // A drop becomes active only if an accepting component lies under the pointer and autoOpen
        // is set. Unless resizing is enabled, that component must also share its resize container
        // with the source.
        table.active = false;

        //See if dragging at all

        if (anchor != null) {
            table.active = true;

        }

        //See if this isn't a wrong move

        if (!table.resizeEnabled && (d.findResizeContainer(anchor) !=
                              d.findResizeContainer(table.source))) {
            table.active = false;
        }

        //See if dragging disabled
        if (!table.autoOpen) {
            table.active = false;
        }

        // While active, a drop marker is shown unless the anchor is the owner frame itself.
        if (table.active) {

            if (anchor != table.ownerFrame) {
                MenuButton.showDropMarkerFor(table, er, anchor);
            }

            table.hoverWindow.setFloating(false);

            if(DecoratedPanel.opaqueFlag){
            table.hoverWindow.setFloating(true);
          }
        }
        else {
            table.hoverWindow.setFloating(true);
        }

        table.hoverWindow.place(
            fixedThisLocation.x,
            fixedThisLocation.y,
            table.lastSize.width,
            table.lastSize.height);

        table.hoverWindow.refresh();

    }
}
