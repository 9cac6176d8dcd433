/*
 * On action, sets qi's three static setting-panel fields to null, then disposes the owning dialog.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class rl implements ActionListener{
	final yo this$0;

    rl(yo optionDlg){
        this.this$0 = optionDlg;
    }

	public void actionPerformed(ActionEvent e){
		qi._generalSettingPanel = null;
		qi._smtpSettingPanel = null;
		qi._snmpSettingPanel = null;
		this.this$0.dispose();
	}
}
