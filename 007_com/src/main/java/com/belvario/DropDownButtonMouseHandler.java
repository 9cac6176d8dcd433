/*
 * Keeps the border, icon and selection state of a DropDownButton's main and arrow parts in step
 * with the mouse, and opens or hides its popup menu. When IS_SEPARATE is false, the whole button
 * gets one border; otherwise each part's border shows hover, press and whether the menu is
 * visible. mousePressed records in armed whether the menu was open, so that a release on the arrow
 * hides an open menu instead of opening it again. Clicks are passed on as ActionEvents through
 * button.fireActionPerformed.
 */
package com.belvario;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.border.Border;

// -----------------------------------------------------------------
// MOUSE HANDLER CLASS
// -----------------------------------------------------------------

class DropDownButtonMouseHandler extends MouseAdapter {

    /**
     * Whether the menu was visible at the last press; read by mouseReleased and written only in
     * mousePressed.
     */
    private boolean armed;
    private final DropDownButton button;

    DropDownButtonMouseHandler(DropDownButton owner) {

        button = owner;
        armed = false;}

    public void mouseEntered(MouseEvent evt) {

        boolean fallThrough = RuntimeFlags.fallThrough;

            // A button that is not split only swaps its outer border and, unless
            // RuntimeFlags.fallThrough is set, stops here.
            if (DropDownButton.IS_SEPARATE(button) == false) {

                button.setBorder(DropDownButton.getPopupBorder(button));

                if (!fallThrough) {return;}}

            // event coordinates are relative to the source component
            Point ptB = ((Component) evt.getSource()).getLocation();

            // Adds the source's location to the event point before testing button.contains. For
            // example, a source at (20, 0) and an event at (5, 8) give (25, 8).
            int x = ptB.x + evt.getX();
        	int y = ptB.y + evt.getY();

            if (!button.contains(x , y)) {return;}

            DropDownButton.setPopupShowing(button, true);

            // While the menu is open, the main part shows the popup border and the arrow keeps the
            // tool border.
            if (DropDownButton.isMenuVisible(button)) {

            		DropDownButton.getMainButton(button).setBorder(DropDownButton.getPopupBorder(button));
            		DropDownButton.getArrowButton(button).setBorder(DropDownButton.getToolBorder(button));}

            else {

                if (button.isEnabled()) {

                        // A selected main part keeps the main border; the arrow gets the popup
                        // border only when neither part is selected.
                        DropDownButton.getMainButton(button).setBorder(DropDownButton.getMainButton(button).isSelected() ? DropDownButton.getMainBorder(button) : DropDownButton.getPopupBorder(button));
                        DropDownButton.getArrowButton(button).setBorder(!(DropDownButton.getMainButton(button).isSelected()) && !(DropDownButton.getArrowButton(button).isSelected()) ? DropDownButton.getPopupBorder(button) : DropDownButton.getMainBorder(button));

                        if (DropDownButton.getNormalIcon(button) != null) {DropDownButton.getMainButton(button).setIcon(DropDownButton.getNormalIcon(button));}
                        // With no rollover icon this returns before the arrow icon is set and
                        // before the tool borders below.
                        if (DropDownButton.getRolloverIcon(button) == null) {return;}

                        DropDownButton.getArrowButton(button).setIcon(DropDownButton.getRolloverIcon(button));

                        if (!fallThrough) {return;}}

                // Reached for a disabled button, or after the enabled branch when the flag lets it
                // fall through.
                DropDownButton.getMainButton(button).setBorder(DropDownButton.getToolBorder(button));
                DropDownButton.getArrowButton(button).setBorder(DropDownButton.getToolBorder(button));}}

    public void mouseExited(MouseEvent evt) {

            if (DropDownButton.IS_SEPARATE(button) == false) {

                button.setBorder(DropDownButton.getToolBorder(button));

                if (!RuntimeFlags.fallThrough) {return;}}

            // event coordinates are relative to the source component
            Point ptB = ((Component) evt.getSource()).getLocation();

            int x = ptB.x + evt.getX();
        	int y = ptB.y + evt.getY();

            // Still inside the button, for example when moving between its parts: popupShowing
            // stays set and the menu-open borders are reapplied.
            if (button.contains(x , y)) {

                if (DropDownButton.isMenuVisible(button)) {

                    DropDownButton.getMainButton(button).setBorder(DropDownButton.getPopupBorder(button));
                    DropDownButton.getArrowButton(button).setBorder(DropDownButton.getToolBorder(button));}

                return;}

            DropDownButton.setPopupShowing(button, false);

            // An open menu keeps its borders until it closes.
            if (DropDownButton.isMenuVisible(button)) {return;}

            DropDownButton.getMainButton(button).setBorder(DropDownButton.getToolBorder(button));
            DropDownButton.getArrowButton(button).setBorder(DropDownButton.getToolBorder(button));

            if (button.isEnabled()) {

            // On exit the main part takes the pressed icon and the arrow takes the disabled icon,
            // each only if one is set.
            if (DropDownButton.getPressedIcon(button) != null) {DropDownButton.getMainButton(button).setIcon(DropDownButton.getPressedIcon(button));}
            if (DropDownButton.getDisabledIcon(button) != null) {DropDownButton.getArrowButton(button).setIcon(DropDownButton.getDisabledIcon(button));}}}

    public void mousePressed(MouseEvent evt) {

        // Presses on a button that is not split change nothing, and armed keeps its last value.
        if (DropDownButton.IS_SEPARATE(button) == false) {return;}

        armed = DropDownButton.isMenuVisible(button);

        if (button.isEnabled()) {

            // The main part is selected only if it was the pressed source, while the arrow is
            // always selected; the main border marks the pressed part.
            DropDownButton.getMainButton(button).setSelected(evt.getSource() == DropDownButton.getMainButton(button));
            DropDownButton.getMainButton(button).setBorder(evt.getSource() == DropDownButton.getMainButton(button) ? DropDownButton.getMainBorder(button) : DropDownButton.getPopupBorder(button));
            DropDownButton.getArrowButton(button).setSelected(true);
            DropDownButton.getArrowButton(button).setBorder(DropDownButton.getMainBorder(button));}}

    public void mouseClicked(MouseEvent evt)

    {
        // On a split button, only clicks on the main part fire an action; a button that is not
        // split fires for any source.
        if (DropDownButton.IS_SEPARATE(button) && evt.getSource() != DropDownButton.getMainButton(button)) {return;}

    	button.fireActionPerformed(new ActionEvent(
    		this, evt.getID(), "mouse clicked"));
    }
    
    public void mouseReleased(MouseEvent evt) {

    	Object s = evt.getSource(); Border bdr;

        // Taken for a split button, or for a source that is neither part; a button that is not
        // split, released over one of its parts, skips to displayPopupOf below.
        if (DropDownButton.IS_SEPARATE(button) != false || !(s == DropDownButton.getArrowButton(button) || s == DropDownButton.getMainButton(button))) {

            // A release inside the arrow toggles the menu: hide it if it was open at the press,
            // otherwise show it.
            if (s == DropDownButton.getArrowButton(button) && DropDownButton.getArrowButton(button).contains(evt.getX(), evt.getY())) {

                if (armed) {

                    DropDownButton.getPopupMenuOf(button).setVisible(false);

                    if (!RuntimeFlags.fallThrough) {return;}}

                DropDownButton.displayPopupOf(button);

                return;}

            // The border after release is the popup border only while the button is enabled and
            // the pointer is still over it.
            bdr = ((button.isEnabled() && DropDownButton.isPopupShowing(button)) ? DropDownButton.getPopupBorder(button) : DropDownButton.getToolBorder(button));

            DropDownButton.getArrowButton(button).setSelected(false);
            DropDownButton.getMainButton(button).setSelected(false);

            // Only the outer border depends on the split state; both parts' borders are reset
            // either way.
            if (DropDownButton.IS_SEPARATE(button) == false) {button.setBorder(bdr);}

                DropDownButton.getArrowButton(button).setBorder(bdr);
                DropDownButton.getMainButton(button).setBorder(bdr);

            return;}

        DropDownButton.displayPopupOf(button);}}
