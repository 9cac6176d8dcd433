/*
 * Disposes the owning SnmpV3ParamsDialog when its action fires, without reading or storing any
 * dialog field or setting its _isOk flag.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCancelListener implements ActionListener {
	final SnmpV3ParamsDialog this$0;

	DialogCancelListener(SnmpV3ParamsDialog snmpv3paramsdialog) {
		this$0 = snmpv3paramsdialog;
	}

	public void actionPerformed(ActionEvent actionevent) {
		this$0.dispose();
	}
}
