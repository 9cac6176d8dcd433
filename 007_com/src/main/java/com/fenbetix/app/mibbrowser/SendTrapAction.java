/*
 * Action that validates a FormatterPanel, sends its trap and shows a status message naming
 * FormatterPanel.TARGET_NAME.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class SendTrapAction extends AbstractAction {
    final FormatterPanel panel;

    SendTrapAction(FormatterPanel panel, String name, Icon icon) {
        super(name, icon);
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        if (!panel.isValidInput()) {
            return;
        }
        panel.send();
        panel.statusLabel.setText("<html><i>Trap has been sent to " + FormatterPanel.TARGET_NAME + "</i></html>");
        // A TextClearer is started with this action after the status text is set.
        new TextClearer(this).start();
    }
}
