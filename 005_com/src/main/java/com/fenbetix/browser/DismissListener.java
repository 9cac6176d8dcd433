/*
 * Sets its OidSelectDialog's ok flag when the Ok button built by the five-argument open fires.
 */
package com.fenbetix.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DismissListener implements ActionListener {

    DismissListener(OidSelectDialog oidselectdialog) {
        owner = oidselectdialog;
    }

    public void actionPerformed(ActionEvent actionevent) {
        owner.ok = true;
    }

    final OidSelectDialog owner;
}
