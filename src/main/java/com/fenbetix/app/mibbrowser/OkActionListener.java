/*
 * Confirms the SetValuesDialog: if checkValue fails the dialog stays open and _isOk is left
 * unchanged; otherwise _isOk becomes true and the dialog is disposed.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener{
	final SetValuesDialog outer;

	OkActionListener(SetValuesDialog dialog){
		outer=dialog;
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		do{
			if (!outer.checkValue())
			{
				return;
			}
			outer._isOk = true;
		}while(false);
		outer.dispose();
	}
}
