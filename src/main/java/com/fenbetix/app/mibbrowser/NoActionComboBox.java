/*
 * Combo box whose selection can change while the resulting action is marked to be ignored: passing
 * false makes the next getActionCommand return NO_ACTION once, then the flag resets.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.JComboBox;

class NoActionComboBox extends JComboBox {
	boolean _performAction = true;

	public static final String NO_ACTION = "noAction";

	public void setSelectedItem(Object item, boolean performAction) {
		_performAction = performAction;
		setSelectedItem(item);

	}

	public String getActionCommand() {
		if (!_performAction) {
			_performAction = true; // reset state
			return NO_ACTION;
		} else {
			return super.getActionCommand();
		}
	}
}
