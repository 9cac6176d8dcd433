/*
 * Window listener that disposes its ExpressionDialog when the user asks to close the window,
 * releasing its native resources.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Disposes the dialog when its window is closing.
 */
class TreeDialogCloseAdapter extends WindowAdapter {
    final ExpressionDialog owner;

    TreeDialogCloseAdapter(ExpressionDialog declaringClassObject) {
        this.owner = declaringClassObject;
    }

    @Override
    public void windowClosing(WindowEvent e) {        
        owner.dispose();  
    }     
}
