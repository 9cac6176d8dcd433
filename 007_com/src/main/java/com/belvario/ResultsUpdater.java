/*
 * Resets a drop-down button's look when its popup menu is about to close. It chooses borders for
 * the arrow and main buttons, clears their selected state and swaps their icons. Only the hide
 * event is handled; the canceled and will-become-visible events do nothing.
 */
package com.belvario;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class ResultsUpdater implements PopupMenuListener {

    private final DropDownButton owner;

    ResultsUpdater(DropDownButton _owner) {
        owner = _owner;
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    boolean opaqueFlagValue=DecoratedPanel.opaqueFlag;							
        // While the button is enabled and its popup is still marked as showing, the arrow button
        // takes the main border if it is selected and the popup border if not; otherwise it gets
        // the tool border.
        if (owner.isEnabled() && DropDownButton.isPopupShowing(owner)) {
            DropDownButton.getArrowButton(owner).setBorder(DropDownButton.getArrowButton(owner).isSelected()?
                DropDownButton.getMainBorder(owner):DropDownButton.getPopupBorder(
                owner));
        } else{
        DropDownButton.getArrowButton(owner).setBorder(DropDownButton.getToolBorder(owner));
		
				if(opaqueFlagValue){
        	DropDownButton.getArrowButton(owner).setBorder(DropDownButton.getArrowButton(owner).isSelected()?
                DropDownButton.getMainBorder(owner):DropDownButton.getPopupBorder(
                owner));
		}
	}

        DropDownButton.getMainButton(owner).setBorder(owner.isEnabled() && DropDownButton.isPopupShowing(owner) ?
            DropDownButton.getPopupBorder(owner) : DropDownButton.getToolBorder(owner));

        // Borders are set before deselecting because the arrow's border depends on its selected
        // state.
        DropDownButton.getArrowButton(owner).setSelected(false);
        DropDownButton.getMainButton(owner).setSelected(false);

        // When the popup is marked as showing, the main button gets the normal icon, and the
        // method ends there if no rollover icon is set.
        if (DropDownButton.isPopupShowing(owner)) {
            if (DropDownButton.getNormalIcon(owner) != null) {
                DropDownButton.getMainButton(owner).setIcon(DropDownButton.getNormalIcon(owner));
            }
            if (DropDownButton.getRolloverIcon(owner) == null) {
                  return;
            }
            DropDownButton.getArrowButton(owner).setIcon(DropDownButton.getRolloverIcon(owner));
   		if(!opaqueFlagValue){
                  return;
          	}
        }

        // Each icon is applied only when the owner has one, so a null icon leaves the current one
        // in place.
        if (DropDownButton.getPressedIcon(owner) != null) {
            DropDownButton.getMainButton(owner).setIcon(DropDownButton.getPressedIcon(owner));
        }
        if (DropDownButton.getDisabledIcon(owner) != null) {
            DropDownButton.getArrowButton(owner).setIcon(DropDownButton.getDisabledIcon(owner));
        }

    }

    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

}
