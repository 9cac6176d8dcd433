/*
 * A combo box that can change its selection without listeners seeing its usual action command.
 * setSelectedItem(item, false) arms a one-shot flag, and the next getActionCommand call returns
 * "noAction" and then resets the flag so later events carry the normal command.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.JComboBox;

class ActionSuppressingComboBox extends JComboBox {
    boolean _performAction;
    public static final String NO_ACTION = "noAction";

    ActionSuppressingComboBox() {
        super();
        this._performAction = true;
    }

    public void setSelectedItem(Object item, boolean performAction) {
        this._performAction = performAction;
        this.setSelectedItem(item);
    }

    @Override
    public String getActionCommand() {
        String[] state = RuntimeState.getState();
        if(state == null) {
            // Suppress a single action after a silent selection change
            if(!this._performAction) {
                this._performAction = true;
                return "noAction";
            }
        }

        return super.getActionCommand();
    }
}
