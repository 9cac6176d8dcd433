/*
 * On any action, hides the drop-down button's popup menu and records on the button that the popup
 * is no longer showing.
 */
package com.belvario;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PopupHideListener implements ActionListener {

    private final DropDownButton owner;

    PopupHideListener(DropDownButton _owner) {
        owner = _owner;
    }

    public void actionPerformed(ActionEvent e) {

        DropDownButton.getPopupMenuOf(owner).setVisible(false);
        DropDownButton.setPopupShowing(owner,false);
    }

}
