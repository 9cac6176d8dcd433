/*
 * Applies a license file chosen by the user to the server. The file is read into a string; if it
 * contains the free-license marker, applyFreeLicenseWarning may ask for confirmation and clear
 * graph data. confirmUserLimit then compares the server's user count with the license and can
 * offer DeleteOverfullUsersDialog. The text is sent through ClientProxy, the returned code is
 * turned into a message by applyLicense, and only code 0 updates the free-edition flag and shows
 * success.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.common.util.FileUtil;
import com.bratavik.common.util.License;
import com.bratavik.common.util.StringUtil;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.graph.GraphLoader;
import com.bratavik.mainframe.login.DeleteOverfullUsersDialog;
import com.bratavik.mainframe.login.LoginMBeanInvoker;
import com.bratavik.mainframe.msp.ClientProxy;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jboss.logging.Logger;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

public class ApplyLicenseAction extends SystemAction {
	private static final Logger logger = Logger
			.getLogger(ApplyLicenseAction.class.getName());

	public String getName() {
		return NbBundle.getMessage(this.getClass(), "actions_apply_license");
	}

	public HelpCtx getHelpCtx() {
		return HelpCtx.DEFAULT_HELP;
	}

	/**
	 * Only an approved file choice does anything; cancel or a dialog error just returns.
	 */
	public void actionPerformed(ActionEvent e) {
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

		int returnVal = fc.showOpenDialog(Startup.getFrame());
		switch (returnVal) {
		case JFileChooser.APPROVE_OPTION:
			applyLicenseFile(fc.getSelectedFile().getAbsolutePath());
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true when the license accepts the current user count, and otherwise the OK result of
	 * the trimming dialog. Any exception while fetching users or parsing the license shows the
	 * invalid-license message through applyLicense(-1) and returns false.
	 */
	private boolean confirmUserLimit(String fileAsString) {
		try {
			List users = LoginMBeanInvoker.getAllUsers();
			License license = new License(fileAsString);
			if (license.checkUsers(users.size())) {
				return true;
			}
			DeleteOverfullUsersDialog dialog = new DeleteOverfullUsersDialog(
					users, license.getUsers());
			dialog.pack();
			dialog.showCenterOnOwner();
			return dialog.isOK();
		} catch (Exception ex) {
			applyLicense(-1);
		}
		return false;
	}

	private void applyLicenseFile(String fileName) {
		// Starts at -4, so when the proxy call throws, the catch shows the cannot-apply message
		// and applyLicense(-4) then shows that same message again.
		int success = -4;
		String fileToString = FileUtil.readFile(fileName);

		boolean isFree = false;
		// The test is greater than 0, so a file whose text starts exactly with the marker at index
		// 0 is not treated as free.
		if (fileToString.indexOf("isFree=") > 0) {
			isFree = true;
			if (!applyFreeLicenseWarning(true)) {
				return;
			}
		}

		if (!confirmUserLimit(fileToString)) {
			return;
		}

		try {
			success = ClientProxy.getInstance().applyLicense(fileToString);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(Startup.getFrame(), NbBundle
					.getMessage(ApplyLicenseAction.class,
							"actions_apply_license_msg_cannotApplyLicense"));
			logger.error("applyLicense", e);
		}

		applyLicense(success);
		// The free-edition flag changes only when the server returned 0.
		if (success == 0) {
			Startup.setFreeEdition(isFree);
			JOptionPane.showMessageDialog(Startup.getFrame(), NbBundle
					.getMessage(ApplyLicenseAction.class,
							"actions_apply_license_msg_applySuccessfully"));
		}
	}

	/**
	 * Prompts only when the current license reports isEval as true; otherwise it returns true at
	 * once. Answering No returns false and changes nothing, while Yes clears old graph data and,
	 * when cleanGraph is set, also empties the console.
	 */
	public static boolean applyFreeLicenseWarning(boolean cleanGraph) {
		if (StringUtil
				.getBool(LoginMBeanInvoker.getLicense("isEval"))) {
			if (JOptionPane.showConfirmDialog(
					Startup.getFrame(),
					NbBundle.getMessage(ApplyLicenseAction.class,
									"actions_apply_free_license_msg"),
					NbBundle.getMessage(ApplyLicenseAction.class,
									"actions_apply_free_license_title"),
					JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return false;
			}

			// clear old open graph model
			GraphLoader.getInstance().clearOldGraphData();

			if (cleanGraph) {
				ConsoleComponent.getInstance().setEmptyWhenApplyLicense();
			}
		}

		return true;
	}

	/**
	 * Maps the server result code to a message, and only 0 returns true. Codes not listed return
	 * false with no message. Each message case returns unless FindNodeAction.breakLoops is set,
	 * in which case it falls into the following cases and shows their messages too.
	 */
	public static boolean applyLicense(int results) {
		boolean a = FindNodeAction.breakLoops;
		switch (results) {
		case 0:
			return true;
		// For example, -1 with FindNodeAction.breakLoops set shows four messages in turn (invalid,
		// cannot apply, invoke error, apply error) and then returns false.
		case -1:
			JOptionPane.showMessageDialog(Startup.getFrame(), NbBundle
					.getMessage(ApplyLicenseAction.class,
							"actions_apply_license_msg_invalidLicense"));
			if (!a)
				return false;
		case -4:
			JOptionPane.showMessageDialog(Startup.getFrame(), NbBundle
					.getMessage(ApplyLicenseAction.class,
							"actions_apply_license_msg_cannotApplyLicense"));
			if (!a)
				return false;
		case -3:
			JOptionPane.showMessageDialog(Startup.getFrame(), NbBundle
					.getMessage(ApplyLicenseAction.class,
							"actions_apply_license_msg_invokeError"));
			if (!a)
				return false;
		case -2:
			JOptionPane.showMessageDialog(Startup.getFrame(), NbBundle
					.getMessage(ApplyLicenseAction.class,
							"actions_apply_license_msg_applyError"));
		default:
			return false;
		}
	}

}
