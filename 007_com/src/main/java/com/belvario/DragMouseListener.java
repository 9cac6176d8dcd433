/*
 * Handles mouse events on a MenuButton's target. A double click reopens the floating popup at a
 * saved place, a press records where the drag started, and a release either docks the panel again
 * or opens the popup at the point where it was dropped. All shared state lives in fields of the
 * MenuButton, so mouseReleased relies on the anchorPoint and ownerFrame that mousePressed stored.
 */
package com.belvario;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;


// -----------------------------------------------------------------------------
//  MOUSE EVENT HANDLING
// -----------------------------------------------------------------------------

/** The drag mouse event handler for this class. */
class DragMouseListener extends MouseAdapter {

    /**
     * Owner whose fields carry state from one event to the next.
     */
    private final MenuButton panel;

    DragMouseListener(final MenuButton panel) {
        this.panel = panel;
    }

    /** {@inheritDoc} */
    public void mouseClicked(MouseEvent evt)
    {
        Dimension d;
        Point pt;
        boolean mac = RuntimeFlags.fallThrough;

	    // Saved so that mouseReleased can restore this cursor on the frame and the popup.
	    panel.resizeCursor = panel.getCursor();
	    panel.openRequested = false;

		// Even counts match, so a click count of 4 is handled like 2.
		if (evt.getClickCount() % 2 == 0) {

    		if (panel.popupShowing) {

	    		panel.canShowPopup();

                if (!mac) {return;}}

	    	if (panel.hoverEnabled) {

	        	// These casts require the target to be a DockablePanel; any other type throws
	        	// ClassCastException.
	        	pt = ((com.belvario.DockablePanel)panel.target).savedLocation;
		        d = ((com.belvario.DockablePanel)panel.target).savedSize;

    	    	((com.belvario.DockablePanel)panel.target).prepareFloat(false);

		        // With no saved location, the popup opens over the target's current screen
		        // position and the saved size is not applied.
		        if (pt == null) {

        		    panel.openAt(panel.target.getLocationOnScreen(), true, true, true);

                    if (!mac) {return;}}

			        panel.openAt(pt, true, true, true);

			        if (d != null) {panel.popup.setSize(d);}}}}

    /** {@inheritDoc} */
    public void mousePressed(MouseEvent evt) {

        // When clickEnabled is false, anchorPoint and ownerFrame keep the values from an earlier
        // press.
        if (!panel.clickEnabled) {return;}

        panel.anchorPoint = evt.getPoint();
        panel.primaryMenu = com.belvario.util.d.findResizeContainer(panel.target);
        panel.ownerFrame = com.belvario.util.d.frameOf(panel.target);

    	panel.startDrag(evt.getPoint());}

    /** {@inheritDoc} */
    public void mouseReleased(MouseEvent evt) {

        Point p, pp = null, containerPoint;
        boolean same_anchor;

    	// A release with no drag in progress only schedules a show.
    	if (!panel.highlighted) {

            panel.scheduleShow();

		    return;}

    	panel.scheduleLayout();

    	panel.highlighted = false;

		panel.ownerFrame.setCursor(panel.resizeCursor);

	    if (panel.popup != null) {panel.popup.setCursor(panel.resizeCursor);}

	        p = evt.getPoint();
	        pp = null;
    	    same_anchor = (panel.anchor == panel.target);
	        containerPoint = panel.target.getLocationOnScreen();

        if (panel.anchor != null) {

            // pp stays null when there is no anchor, and it is passed on to openDockedFor as null.
            pp = com.belvario.util.d.convertPoint(p, panel.target, panel.anchor);}

        if (!panel.active && !panel.hoverEnabled) {

    		panel.scheduleHide();
    		panel.scheduleShow();

    		return;}

      	if (panel.active) {

	    	if (!same_anchor) {MenuButton.openDockedFor(panel, pp);}

	    	panel.scheduleHide();
	    	panel.scheduleShow();

	        if (!RuntimeFlags.fallThrough) {return;}}

	    if (panel.hoverEnabled) {

	    	// Turns the release point into a screen point. For example, a press at (10, 5), a
	    	// release at (110, 45) and a target at (200, 300) give (300, 340).
	    	p = new Point( p.x - panel.anchorPoint.x + containerPoint.x,
	    		p.y - panel.anchorPoint.y + containerPoint.y);

    		if (!panel.popupShowing) {

    	    	((com.belvario.DockablePanel)panel.target).prepareFloat(false);}

		    panel.openAt(p, !panel.popupShowing, !same_anchor, !panel.popupShowing);}}
}
