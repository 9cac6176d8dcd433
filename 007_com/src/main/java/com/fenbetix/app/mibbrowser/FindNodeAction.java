/*
 * Reads a text, a flag and a description from a TextSettings and passes them to findAndSelect.
 * That method puts the text into the OID combo and searches the top-level children of the MIB tree
 * root in order, stopping at the first child with a partial match. When the flag is set, it then
 * suppresses ActionState and selects the description in the operation combo.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

class FindNodeAction
extends AbstractAction
implements ActionListener {
    private TextSettings settings;

    public FindNodeAction(TextSettings textSettings) {
        this.settings = textSettings;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        FindNodeAction.findAndSelect(this.settings.getText(), this.settings.isEnabled(), this.settings.getDescription());
    }

    public static void findAndSelect(String string, boolean bl, String string2) {
        int n = MainFrame.controlFlag;
        AgentStore.getOidCombo().setSelectedItem(string);
        Controller controller = (Controller) MibBrowserController.getMibTree().getModel().getRoot();
        int n2 = controller.getChildCount();
        int n3 = 0;
        while (n3 < n2) {
            // The dialog is never shown; it is used only for its search. Constructing it clears
            // the shared hit history, so each child is searched from scratch.
            FindDialog findDialog = new FindDialog(MainFrame.getFrame(), MainFrame.isDialog(), (ModuleTreeNode) controller.getChildAt(n3));
            if (findDialog.findNode(string, false)) break;
            ++n3;
            if (n != 0) break;
        }
        if (bl) {
            // Suppression is switched on before the operation combo is changed.
            ActionState.setSuppressed(true);
            AgentStore.getOperationCombo().setSelectedItem(string2);
        }
    }
}
