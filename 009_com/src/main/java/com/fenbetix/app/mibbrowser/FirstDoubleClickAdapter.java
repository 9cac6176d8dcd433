/*
 * Confirms an ExpressionSelectDialog on a double click: mouseClicked calls doOk on the held dialog
 * only for a click count of exactly two, so single and triple clicks do nothing.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FirstDoubleClickAdapter extends MouseAdapter {
    final ExpressionSelectDialog this$0;

    FirstDoubleClickAdapter(ExpressionSelectDialog expressionselectdialog) {
        this.this$0 = expressionselectdialog;
    }

    @Override
    public void mouseClicked(MouseEvent mouseevent) {
        if (mouseevent.getClickCount() == 2)
            this.this$0.doOk();
    }
}
