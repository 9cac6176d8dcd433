/*
 * Asks the probe MBean for its connection status string and shows a message for each status it
 * recognizes. A status string it does not recognize shows nothing, and a failed query is logged
 * and reported with a connection-check message.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.login.LoginDialog;
import com.bratavik.mainframe.msp.probe.ProbeMSPMBeanInvoker;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import org.jboss.logging.Logger;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

/**
 * The action that shows the probe's connection status.
 */
public class ConnectStatusAction extends SystemAction {

	private static final Logger logger = Logger
			.getLogger(ConnectStatusAction.class.getName());

	public String getName() {
		return getMessage("action_connect_status");
	}

	public HelpCtx getHelpCtx() {
		return HelpCtx.DEFAULT_HELP;
	}

	/**
	 * Recognized values are null, ok, failed, exceed and master down; comparisons are exact and
	 * case-sensitive.
	 */
	public void actionPerformed(ActionEvent event) {
		boolean a = FindNodeAction.breakLoops;
		String status;
		try {
			status = ProbeMSPMBeanInvoker.getCometStatus();
			if (status == null) {
				JOptionPane.showMessageDialog(null,
						getMessage("AuthenticationDialog_connect_check"));
				if (!a)
					return;
			}
			if (status.equals("ok")) {
				JOptionPane.showMessageDialog(null,
						getMessage("action_connect_ok"));
				if (!a)
					return;
			}
			if (status.equals("failed")) {
				JOptionPane.showMessageDialog(null,
						getMessage("AuthenticationDialog_connect_username_fail"));
				if (!a)
					return;
			}
			if (status.equals("exceed")) {
				JOptionPane.showMessageDialog(null,
						getMessage("AuthenticationDialog_connect_exceed"));
				if (!a)
					return;
			}
			if(status.equals("master down")){
				JOptionPane.showMessageDialog(null,
						getMessage("AuthenticationDialog_connect_master_down"));
			}
			
		} catch (Exception e) {
			logger.error("getCometStatus", e);
			JOptionPane.showMessageDialog(null,
					getMessage("CustomerNameDialog_connect_check"));
		}

	}

	/**
	 * Keys are resolved against LoginDialog's bundle, not this class's, so they must be defined
	 * there.
	 */
	private static String getMessage(String key) {
		return NbBundle.getMessage(LoginDialog.class, key);
	}

}
