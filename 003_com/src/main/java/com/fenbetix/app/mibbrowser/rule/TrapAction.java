/*
 * Holds the configured reactions to a matched trap and runs them. perform either reports the trap
 * as discarded, when the ignore flag is set, or runs every configured side effect in a fixed
 * order: sound, e-mail to each listed recipient, external command, an SNMP SET or GET to an agent,
 * then a trap sent through TrapData. Each side effect sits in its own try block, so one failing
 * never stops the later ones. The static helpers can also be called directly with a bare PDU.
 */
package com.fenbetix.app.mibbrowser.rule;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.TrapData;
import com.fenbetix.app.mibbrowser.SnmpSessionUtil;
import com.fenbetix.app.mibbrowser.EmailForwarder;
import com.fenbetix.app.mibbrowser.TrapEvent;
import com.fenbetix.app.mibbrowser.ValueTranslator;
import com.fenbetix.app.mibbrowser.TrapUtils;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.TrapFormatter;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * TrapAction represents the action on a trap, including playing sound, sending
 * e-mail, executing a command, sending a request to an agent, sending a trap,
 * and terminate processing (discard) the trap.
 */
public class TrapAction implements Serializable {
	/**
	 * A null field means no action of that kind; performSideEffects and hasSideEffects test each
	 * of these for null.
	 */
	private String soundAction;
	private String cmdAction;
	/**
	 * Comma-separated list of recipients; blank entries are skipped, so a list with an empty entry
	 * between two recipients sends two mails.
	 */
	private String sendEmail;
	private boolean ignoreIt;
	private OpOnTrap opOnTrap;
	private TrapData trapData;
	private AlarmClearCondition suppressionPolicy;

	/**
	 * Get a string representation of the trap action.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("sound:").append(soundAction).append("; cmd:").append(
				cmdAction).append("; email").append(sendEmail);
		return sb.toString();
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

	/**
	 * Perform the trap action
	 * 
	 * @param trapEvent
	 *            trap
	 * @return true if no further processing of the trap is necessary.
	 */
	public boolean perform(TrapEvent trapEvent) {
		// Side effects run only when the trap is not ignored; an ignored trap returns true without
		// sound, mail or commands.
		boolean discardIt = false;

		if (ignoreIt) {
			discardIt = true;
		} else {
			performSideEffects(trapEvent);
		}

		return discardIt;
	}
	
	/**
	 * Determine if this trap action will simply discard the trap or perform other action.
	 * 
	 */
	public boolean hasSideEffects() {
		// ignoreIt and suppressionPolicy are not considered, so an action that only discards the
		// trap reports false.
		boolean hasSideEffect = soundAction != null || sendEmail != null
				|| cmdAction != null || opOnTrap != null || trapData != null;
		return hasSideEffect;
	}

	/**
	 * Take actions such as playing sound, send e-mail, execute command, poll
	 * agent, etc.
	 * 
	 * @param trapEvent
	 *            trap
	 */
	public void performSideEffects(TrapEvent trapEvent) {
		PduBase trap = trapEvent.getTrap();

		try {
			if (soundAction != null) {
				playSound(soundAction);
			}
		} catch (Exception ex) {
			Logger2.error(ex);
		}

		try {
			if (sendEmail != null) {
				String[] emails = sendEmail.split(",");
				for (int i = 0; i < emails.length; i++) {
					if (emails[i].trim().length() != 0) {
						sendEmail(emails[i], trap);
					}
				}
			}
		} catch (Exception ex) {
			Logger2.error(ex);
		}

		try {
			if (cmdAction != null) {
				executeCommand(cmdAction, trap);
			}
		} catch (Exception ex) {
			Logger2.error(ex);
		}

		try {
			if (opOnTrap != null) {
				opOnTrap();
			}
		} catch (Exception ex) {
			Logger2.error(ex);
		}

		try {
			// A TrapData that is not valid is skipped without sending.
			if (trapData != null && trapData.isValid()) {
				trapData.sendTrap();
			}
		} catch (Exception ex) {
			Logger2.error(ex);
		}
	}

	private void opOnTrap() {
		final int op = opOnTrap.getOperation();
		final Oid oid = opOnTrap.getOid();
		AgentProperties agent = opOnTrap.getAgentProperties();
		// Without an agent or with a blank IP address no session is created and nothing is sent.
		if (agent == null || agent.getIpAddress() == null
				|| agent.getIpAddress().trim().length() == 0) {
			return;
		}

		SnmpSession session = SnmpSessionUtil.createSnmpSession(
				MainFrame.getConfig(), agent);

		// Responses are not examined; only IOException is caught here, other exceptions reach the
		// handler in performSideEffects, and the finally block closes the session on every path.
		try {
			// operation 0 is a SET request, anything else a GET request
			if (op == 0) {
				int dataType = opOnTrap.getDataType();
				String value = opOnTrap.getValue();
				// ValueTranslator converts the stored text into the SNMP type given by dataType
				// before it is bound to the OID.
				SnmpValue v = ValueTranslator.translate(dataType, value);
				VarBind varBind = new VarBind(oid, v);
				session.snmpSetRequest(varBind);
			} else {
				session.snmpGetRequest(oid);
			}
		} catch (IOException ex) {
			Logger2.error(ex);
		} finally {
			session.close();
		}
	}

	/**
	 * Send trap by e-mail
	 * 
	 * @param to
	 *            the recipient's e-mail address
	 * @param trap
	 *            trap info
	 */
	public static void sendEmail(String to, PduBase trap) {
		try {
			// A fresh TrapEvent is built from the PDU and given the source IP found by TrapUtils,
			// so no caller event is needed; any failure is logged and never thrown.
			TrapEvent trapEvent = new TrapEvent(trap);
			String ip = TrapUtils.getIpAddress(trap);
			trapEvent.setIpAddress(ip);
			EmailForwarder.forwardTrapAsEmail(to, TrapUtils
					.getDescription(trapEvent.getTrap()), trapEvent);
		} catch (Exception exc) {
			Logger2.error(exc);
		}
	}

	/**
	 * Play sound action
	 * 
	 * @param filename
	 *            sound file name
	 */
	public static void playSound(String filename) {
		AlarmSoundPlayer player = new AlarmSoundPlayer(filename);
		player.start();
	}

	/**
	 * Execute the trap action command
	 * 
	 * @param command
	 *            trap action command. The trap action command may contains
	 *            macros which will be replaced with values found in the trap.
	 * @param trap
	 *            data containing trap info that will be used to replace macros
	 *            in the command line.
	 */
	public static void executeCommand(String command, PduBase trap) {
		TrapEvent trapEvent = new TrapEvent(trap);
		// The command is split on whitespace before macro expansion, and each token is expanded on
		// its own; since exec receives an array, an expanded value containing spaces stays one
		// argument. For example "cmd a b" gives a three-element array.
		StringTokenizer tokenizer = new StringTokenizer(command);
		String[] cmdArray = new String[tokenizer.countTokens()];
		for (int i = 0; i < cmdArray.length; i++) {
			TrapFormatter formatter = new TrapFormatter(tokenizer.nextToken());
			cmdArray[i] = formatter.toString(trapEvent);
		}
		Runtime runtime = Runtime.getRuntime();
		try {
			// A blank command yields zero tokens; the exception is thrown only to be logged by the
			// catch below, so callers never see it.
			if (cmdArray.length == 0) {
				throw new IllegalArgumentException("Empty command");
			}
			// The process is started but not waited for, and its output is not read.
			runtime.exec(cmdArray);
		} catch (Exception ex) {
			Logger2.error(ex);
		}
	}

	public OpOnTrap getOpOnTrap() {
		return opOnTrap;
	}

	public void setOpOnTrap(OpOnTrap opOnTrap) {
		this.opOnTrap = opOnTrap;
	}

	public TrapData getTrapData() {
		return trapData;
	}

	public void setTrapData(TrapData trapData) {
		this.trapData = trapData;
	}

	public AlarmClearCondition getSuppressionPolicy() {
		return suppressionPolicy;
	}

	public void setSuppressionPolicy(AlarmClearCondition suppressionPolicy) {
		this.suppressionPolicy = suppressionPolicy;
	}
}
