/*
 * Combo box whose selection can be changed so that the action event it fires carries the
 * "noAction" command, letting listeners tell such changes apart.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.JComboBox;

class NoActionComboBox extends JComboBox {
    boolean actionEnabled = true;
    public static final String NO_ACTION = "noAction";

    public void setSelectedItem(Object item, boolean actionEnabled) {
        this.actionEnabled = actionEnabled;
        setSelectedItem(item);
    }

    public String getActionCommand() {
        // The flag resets on the first read, so only the next command read returns NO_ACTION.
        if (!actionEnabled) {
            actionEnabled = true;
            return NO_ACTION;
        } else {
            return super.getActionCommand();
        }
    }
}
