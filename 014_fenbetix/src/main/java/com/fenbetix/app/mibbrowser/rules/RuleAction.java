/*
 * Carries out the responses set for a matched trap: play a sound file, email a comma-separated
 * list of recipients, run a templated command, and send an SNMP SET or GET to a configured agent.
 * perform runs these in that fixed order. Each step sits in its own try block, so a failure is
 * logged and the later steps still run. The static helpers build a fresh TrapRecord from the raw
 * Pdu, so they work without a rule.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SnmpDialog;
import com.fenbetix.app.mibbrowser.SnmpSessionFactory;
import com.fenbetix.app.mibbrowser.TrapHelper;
import com.fenbetix.app.mibbrowser.TrapProcessor;
import com.fenbetix.app.mibbrowser.TrapRecord;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.Pdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger;
import com.fenbetix.util.TrapTemplate;

import java.io.IOException;
import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Represents a rule action.
 */
public class RuleAction implements Serializable {
	private String soundAction;
	private String cmdAction;
	private String sendEmail;
	private boolean ignoreIt;

	private TrapOperation opOnTrap;

	public String toString() {
		return "sound:" + soundAction + "; cmd:" + cmdAction + "; email" + sendEmail;
	}

	public String getSoundAction() {
		return soundAction;
	}

	public void setSoundAction(String soundAction) {
		this.soundAction = soundAction;
	}

	public String getCmdAction() {
		return cmdAction;
	}

	public void setCmdAction(String cmdAction) {
		this.cmdAction = cmdAction;
	}

	public String getSendEmail() {
		return sendEmail;
	}

	public void setSendEmail(String sendEmail) {
		this.sendEmail = sendEmail;
	}

	public boolean isIgnoreIt() {
		return ignoreIt;
	}

	public void setIgnoreIt(boolean ignoreIt) {
		this.ignoreIt = ignoreIt;
	}

	public boolean perform(TrapRecord trp) {
		Pdu trap = trp.getTrap();
		// When ignoreIt is set, nothing runs and the result is true; every other path ends by
		// returning false.
		if (ignoreIt) {
			return true;
		}
		try {
			if (soundAction != null) {
				playSound(soundAction);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		try {
			if (sendEmail != null) {
				// For example "a@x, ,b@x" splits into three parts, and the blank middle one is
				// skipped because it is empty once trimmed.
				String[] emails = sendEmail.split(",");
				for (int i = 0; i < emails.length; i++) {
					String recipient = emails[i].trim();
					if (recipient.length() != 0) {
						sendEmail(emails[i], trap);
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		try {
			if (cmdAction != null) {
				executeCommand(cmdAction, trap);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		try {
			if (opOnTrap != null) {
				applySnmpOperation();
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return false;
	}

	/**
	 * Does nothing unless the operation carries agent properties with a non-blank IP address. The
	 * result of either request is discarded.
	 */
	private void applySnmpOperation() {
		int operation = opOnTrap.getOperation();
		Oid oid = opOnTrap.getOid();
		AgentProperties agentProperties = opOnTrap.getAgentProperties();
		if (agentProperties == null) {
			return;
		}
		String agentIP = agentProperties.getIpAddress();
		if (agentIP == null) {
			return;
		}
		agentIP = agentProperties.getIpAddress().trim();
		if (agentIP.length() == 0) {
			return;
		}

		// A new session is made for each call and is closed in the finally block even when the
		// request throws.
		SnmpSession session = SnmpSessionFactory.createSnmpSession(MainFrame.getConfig(), agentProperties);

		try {
			// operation 0 is a SET, anything else a GET
			if (operation == 0) {
				String typeName = opOnTrap.getDataType();
				String valStr = opOnTrap.getValue();
				// The stored type name and value text are turned into an SnmpValue before the SET
				// is sent.
				SnmpValue sv = SnmpDialog.translate(typeName, valStr);

				session.snmpSetRequest(new VarBind(oid, sv));
			} else {
				session.snmpGetRequest(oid);
			}
		} catch (IOException ex) {
			Logger.error(ex);
		} finally {
			try {
				session.close();
			} catch (Exception ex) {
				Logger.error(ex);
			}
		}
	}

	/**
	 * Builds its own TrapRecord with the source IP filled in before forwarding, and logs any
	 * failure instead of throwing it.
	 */
	public static void sendEmail(String recipient, Pdu pdu) {
		try {
			TrapRecord trp = new TrapRecord(pdu);
			String ip = TrapHelper.getIpAddress(pdu);
			trp.setIpAddress(ip);
			String summary = TrapHelper.getDescription(trp.getTrap());
			TrapProcessor.forwardTrapAsEmail(recipient, summary, trp);
		} catch (Exception ex) {
			Logger.error(ex);
		}
	}

	public static void playSound(String soundFile) {
		SoundPlayer soundPlayer = new SoundPlayer(soundFile);
		soundPlayer.start();
	}

	public static void executeCommand(String cmd, Pdu trap) {
		TrapRecord trp = new TrapRecord(trap);
		// The command is split on whitespace, and each token is expanded as a TrapTemplate against
		// the trap. A token therefore stays one argument even if its expansion contains spaces,
		// and quotes in cmd do not group words.
		StringTokenizer st = new StringTokenizer(cmd);
		String[] cmdParsed = new String[st.countTokens()];
		for (int i = 0; st.hasMoreTokens(); i++) {
			cmdParsed[i] = new TrapTemplate(st.nextToken()).toString(trp);
		}

		Runtime rt = Runtime.getRuntime();
		try {
			// Runtime.exec starts the process and returns without waiting for it to finish or
			// reading its output.
			rt.exec(cmdParsed);
		} catch (Exception ex) {
			Logger.error(ex);
		}
	}

	public TrapOperation getOpOnTrap() {
		return opOnTrap;
	}

	public void setOpOnTrap(TrapOperation opOnTrap) {
		this.opOnTrap = opOnTrap;
	}

}
