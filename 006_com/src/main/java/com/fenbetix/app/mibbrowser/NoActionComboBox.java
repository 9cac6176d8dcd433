package com.fenbetix.app.mibbrowser;

import javax.swing.JComboBox;

/**
 * A JComboBox which will influence the action command of the ComboBox.
 */
class NoActionComboBox extends JComboBox {
    boolean actionEnabled = true;
    public static final String NO_ACTION = "noAction"; //$NON-NLS-1$

    /**
     * Sets whether to enable action of ComboBox
     */
    public void setSelectedItem(Object obj, boolean b) {
        // The flag is consumed by the next getActionCommand call, so suppression covers one action
        // only.
        actionEnabled = b;
        setSelectedItem(obj);
    }

    public String getActionCommand() {
        if (MainFrame.flowMode == 0 && !actionEnabled) {
            // not want to allow any other action
            // we must enable it next time again to enable normal functionality
            actionEnabled = true;
            return NO_ACTION;
        }
        return super.getActionCommand();
    }
}
