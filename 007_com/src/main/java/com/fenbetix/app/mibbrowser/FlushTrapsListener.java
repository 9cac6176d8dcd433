/*
 * Action listener whose only work is opening the USM user manager through ActionState.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FlushTrapsListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        ActionState.openUsmUserManager();
    }
}
