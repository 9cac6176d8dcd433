/*
 * Mouse listener that confirms an ExpressionSelectDialog2 on a double click: mouseClicked calls
 * the dialog's doOk only when the event's click count is exactly two.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ChooserDoubleClickAdapter extends MouseAdapter {
    final ExpressionSelectDialog2 this$0;

    ChooserDoubleClickAdapter(ExpressionSelectDialog2 expressionselectdialog2) {
        this.this$0 = expressionselectdialog2;
    }

    @Override
    public void mouseClicked(MouseEvent mouseevent) {
        if (mouseevent.getClickCount() == 2)
            this.this$0.doOk();
    }
}
