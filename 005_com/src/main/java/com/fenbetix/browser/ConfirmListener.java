/*
 * Sets its OidSelectDialog's ok flag when the Ok button given to the agent overload of open fires.
 */
package com.fenbetix.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmListener implements ActionListener {

    ConfirmListener(OidSelectDialog oidselectdialog) {
        owner = oidselectdialog;
    }

    public void actionPerformed(ActionEvent actionevent) {
        owner.ok = true;
    }

    final OidSelectDialog owner;
}
