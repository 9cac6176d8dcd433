/*
 * Sets its OidSelectDialog's ok flag when the Ok button given to the nine-argument open fires.
 */
package com.fenbetix.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectListener implements ActionListener {

    SelectListener(OidSelectDialog oidselectdialog) {
        owner = oidselectdialog;
    }

    public void actionPerformed(ActionEvent actionevent) {
        owner.ok = true;
    }

    final OidSelectDialog owner;
}
