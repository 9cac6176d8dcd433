/*
 * Adapts the shared condition dialog for adding a watch: the agent-selection controls are hidden,
 * so the target comes from the operation bar. The OK button goes to an AddWatchOkListener that
 * receives this dialog and its input fields.
 */
package com.fenbetix.app.mibbrowser.watch;

import java.awt.Frame;
import java.awt.event.ActionListener;

public class AddWatchDialog extends ConditionDialog
{
	public AddWatchDialog(Frame frame, boolean enableEscDisposeDialog)
	{
		super(frame, enableEscDisposeDialog, false);
		this.setTitle("Add Watch");
		
		//hide some components
		_agentSettingBtn.setVisible(false);
		_agentIP.setVisible(false);
		_agentLabel.setVisible(false);
		
	}
	
	protected ActionListener getOkBtnActionListener()
	{
		return new AddWatchOkListener(this, _oidTf, _nameTf, _operatorCbx, _threshold,_threshold2, _condition);
	}
	
	public void setOidTextFieldValue(String oid)
	{
		_oidTf.setText(oid);
	}
	
	public void setNameTextFieldValue(String name)
	{
		_nameTf.setText(name);
	}
}
