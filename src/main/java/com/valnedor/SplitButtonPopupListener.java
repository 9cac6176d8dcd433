/*
 * Restores a SplitButton's two inner buttons when its popup menu closes, choosing borders and
 * icons from the button's enabled and mouse-over state and the SwingUtils.isDisabled result;
 * opening and cancelling the popup do nothing.
 */
package com.valnedor;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class SplitButtonPopupListener implements PopupMenuListener {
    final SplitButton splitButton;
    SplitButtonPopupListener(final SplitButton m) { splitButton = m; }
    public void popupMenuWillBecomeInvisible(final PopupMenuEvent event) {
        final boolean dockingPortableEnabled = SwingUtils.isDisabled();
        //restore border
        if (!dockingPortableEnabled && splitButton.isEnabled() && splitButton._mouseOver) splitButton._btnArrow.setBorder(splitButton._btnArrow.isSelected() ? splitButton._loweredBorder : splitButton._raisedBorder);
        else {
            // With the flag true the inactive border is immediately replaced, so the arrow ends
            // raised.
            splitButton._btnArrow.setBorder(splitButton._inactiveBorder);
            if (dockingPortableEnabled) splitButton._btnArrow.setBorder(splitButton._raisedBorder);
        }
        // Example: flag false, enabled and mouse over gives raised; flag true always gives
        // inactive.
        splitButton._btnMain.setBorder(dockingPortableEnabled ? splitButton._inactiveBorder : splitButton.isEnabled() ? splitButton._mouseOver ? splitButton._raisedBorder : splitButton._inactiveBorder : splitButton._inactiveBorder);
        // Deselection comes after the border choice, which reads the arrow's selected state.
        splitButton._btnArrow.setSelected(false);
        splitButton._btnMain.setSelected(false);
        //restore icon
        if (!dockingPortableEnabled && splitButton._mouseOver) {
            // Mouse still over with the flag false: rollover icons are applied where present and
            // default icons are skipped.
            if (splitButton._mainRolloverIcon != null) splitButton._btnMain.setIcon(splitButton._mainRolloverIcon);
            if (splitButton._arrowRolloverIcon != null) splitButton._btnArrow.setIcon(splitButton._arrowRolloverIcon);
            return;
        }
        if (!dockingPortableEnabled && splitButton._mainDefaultIcon != null) splitButton._btnMain.setIcon(splitButton._mainDefaultIcon);
        if (dockingPortableEnabled ? splitButton._mainDefaultIcon != null : splitButton._arrowDefaultIcon != null) splitButton._btnArrow.setIcon(splitButton._arrowDefaultIcon);
    }
    public void popupMenuWillBecomeVisible(final PopupMenuEvent event) {  }
    public void popupMenuCanceled(final PopupMenuEvent event) {  }
}//end SplitButtonPopupListener
