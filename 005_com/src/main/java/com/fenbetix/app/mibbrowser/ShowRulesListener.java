/*
 * Each click loads the rules from RuleDao and shows them in a 400 by 500 rules management dialog
 * centred on the main frame.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.rules.ManageRulesDialog;
import com.fenbetix.app.mibbrowser.rules.RuleDao;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

class ShowRulesListener implements ActionListener 
{
	final RulesPanel caller;

	ShowRulesListener(RulesPanel p)
	{
		caller=p;
	}

	public void actionPerformed(ActionEvent e)
	{
		// The rules are read anew on every click, so the dialog reflects RuleDao's state at that
		// moment.
		Vector rules=RuleDao.getRules();
		ManageRulesDialog d=new ManageRulesDialog(MainFrame.getFrame(),rules);
		d.setSize(400,500);
		SwingUtils.centerOnFrame(MainFrame.getFrame(), d);
		d.setVisible(true);
	}
}
