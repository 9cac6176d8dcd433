/*
 * Calls the add-user dialog's setSecurityLevelIndex after every key release on the component it is
 * attached to, whatever the key.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SecurityLevelKeyReleaseAdapter extends KeyAdapter {
    final AddUserDialog dialog;

    SecurityLevelKeyReleaseAdapter(AddUserDialog snmpV3Dialog) {
        super();
        dialog = snmpV3Dialog;
    }

    @Override
    public void keyReleased(KeyEvent keyEvent) {
        dialog.setSecurityLevelIndex();
    }
}
