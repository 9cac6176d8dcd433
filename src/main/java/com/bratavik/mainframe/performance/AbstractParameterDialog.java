package com.bratavik.mainframe.performance;

import javax.swing.JDialog;

/**
 * Base of the dialogs that edit a threshold's parameters; MonitorHelper makes the one a
 * configuration names by reflection with the (parent, title, modal) constructor.
 */
public abstract class AbstractParameterDialog extends JDialog {

    public AbstractParameterDialog(JDialog parent, String title, boolean modal) {
        super(parent, title, modal);
    }
}
