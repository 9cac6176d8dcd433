/*
 * Window listener that disposes its VariableEditDialog as soon as the user asks to close the
 * window, so the dialog's native window resources are released.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Disposes the dialog when its window is closing.
 */
class AboutDialogCloseAdapter extends WindowAdapter {
    final VariableEditDialog owner;
    AboutDialogCloseAdapter(VariableEditDialog declaringClassObject) {
      this.owner = declaringClassObject;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.dispose();      
    }
}
