/*
 * Restores the look of a split button's main and arrow parts when its popup menu closes, using
 * state shared through the button's fields. Only the will-become-invisible event does anything.
 */
package com.valnedor;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class SplitButtonPopupListener implements PopupMenuListener {
    final SplitButton splitButton;

    SplitButtonPopupListener(SplitButton sb) {
        splitButton = sb;
    }


    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }


    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }


    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        // The arrow is flat when the button is disabled or the pointer is outside it. Otherwise it
        // is lowered if still selected and raised if not. This check has to run before the
        // selection is cleared below.
        if ((!splitButton.isEnabled()) || (!splitButton._mouseOver)) {
            splitButton._btnArrow.setBorder(splitButton._inactiveBorder);
        }
        else {
            splitButton._btnArrow.setBorder(splitButton._btnArrow.isSelected() ? splitButton._loweredBorder :
                                            splitButton._raisedBorder);
        }

        // The main part is raised only when the button is enabled and hovered, and is inactive
        // otherwise.
        splitButton._btnMain.setBorder((!splitButton.isEnabled()) ? splitButton._inactiveBorder :
                                           ((!splitButton._mouseOver) ? splitButton._inactiveBorder :
                                                splitButton._raisedBorder));

        splitButton._btnArrow.setSelected(false);
        splitButton._btnMain.setSelected(false);

        // If the pointer is over the button, the rollover icons are used, otherwise the default
        // icons. A null icon leaves that part's current icon as it is.
        if (splitButton._mouseOver) {
            if (splitButton._mainRolloverIcon != null) {
                splitButton._btnMain.setIcon(splitButton._mainRolloverIcon);
            }
            if (splitButton._arrowRolloverIcon != null) {
                splitButton._btnArrow.setIcon(splitButton._arrowRolloverIcon);
            }
        }
        else {
            if (splitButton._mainDefaultIcon != null) {
                splitButton._btnMain.setIcon(splitButton._mainDefaultIcon);
            }
            if (splitButton._arrowDefaultIcon != null) {
                splitButton._btnArrow.setIcon(splitButton._arrowDefaultIcon);
            }
        }
    }
}
