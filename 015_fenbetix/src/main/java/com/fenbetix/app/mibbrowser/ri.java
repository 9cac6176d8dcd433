/*
 * On each action, deselects the object returned by sp.a for the owning dialog if it is selected.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ri implements ActionListener{
	final sp     this$0;

    ri(sp selectVarsManuallyDlg){
        this.this$0 = selectVarsManuallyDlg;
    }

	public void actionPerformed(ActionEvent e){
		if(sp.a(this.this$0).isSelected()){
			sp.a(this.this$0).setSelected(false);
        }
	}
}
