/*
 * Processes one received trap in a fixed order: community, block and rule filters; an optional
 * save to the database; forwarding to a remote address; email; a configured command; and finally
 * the local trap log or relay to subscribers. The local log and the relay exclude each other: when
 * a trap log is present, subscribers are not sent the trap.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.timepicker.TrapStore;
import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.server.ClientHandler;
import com.fenbetix.server.TrapMessage;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.Tokenizer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

final class TrapProcessor2 implements Runnable {
    final SubagentEventInfo trapPdu;
    final MibBrowserConfig config;
	final TrapTableModel trapLog;
	final HashSet receivers;

	TrapProcessor2(SubagentEventInfo trapPdu,
			MibBrowserConfig config, TrapTableModel trapLog, HashSet receivers) {
		this.trapPdu = trapPdu;
		this.config = config;
		this.trapLog = trapLog;
		this.receivers = receivers;
	}

	/**
	 * The community, block and rule checks come first, so a filtered trap is never stored,
	 * forwarded, mailed or run. A v1/v2c trap whose community is not in a non-empty list of
	 * allowed communities is dropped.
	 */
	public void run() {
		// The event is expected to be a PduBase; any PDU that is not a v1 trap is read as a
		// TrapV2PDU.
		PduBase pdu = (PduBase) trapPdu;
		String allowed = config.getAllowedCommunity();
		String community = pdu instanceof SnmpV1Trap ? ((SnmpV1Trap) pdu).getCommunity() : ((TrapV2PDU) pdu).getCommunity();
		// Matching is exact string equality against each token, and a null community is never
		// filtered.
		if (allowed != null && allowed.trim().length() > 0 && community != null
				&& !Arrays.asList(Tokenizer.parse(allowed, ',', true, true)).contains(community))
			return;
		/** construct a TrapEntry */
		TrapEntry tr = new TrapEntry(pdu);
		// Time is stamped when the trap is processed.
		tr.setTime(System.currentTimeMillis());
		tr.setIpAddress(TrapTableModel.getIpAddress(pdu));
		if (VarBindTranslator.isTrapBlocked(tr))
			return;

		// A rule result of false drops the trap.
		if (!VarBindTranslator.applyRulesTo(tr))
			return;

		String isNeedToSaveTrapToDB = config.getIsSaveTrapToDB();
		// Compared without regard to case after trimming.
		if ("true".equalsIgnoreCase(isNeedToSaveTrapToDB.trim())) {
			TrapStore.saveOneRecord(tr);
		}

		// Computed once here and used for the email body.
		String trapDesc = TrapTableModel.getDescription(tr.getTrap());

		/** forward trap if needed */
		String forwardIP = config.getForwardIP();
		int forwardPort = config.getForwardPort();
		String trapdCommunity = config.getRemoteTrapdCommunity();
		// A blank address turns forwarding off.
		if (forwardIP != null && forwardIP.trim().length() > 0) {
			TrapReceiver.sendForwards(tr.getTrap(), forwardIP, forwardPort, trapdCommunity);
		}
		
		/** email forward trap if needed */
		Properties smtpInfo = MainFrame.getConfig().getSMTPInfoByMap();
		// Unlike the database flag, this must be exactly "true".
		if ("true".equals(smtpInfo.getProperty("enable"))) {
			// This local variable hides the receivers field.
			String receivers = smtpInfo.getProperty("receivers");
			if (receivers.length() > 0) {
				VarBindTranslator.forwardTrapAsEmail(receivers, trapDesc, tr);
			}
		}

		/** execute trap command if needed */
		String cmdToExecute = config.getTrapCommand();
		if (cmdToExecute != null && cmdToExecute.length() > 0) {
			VarBindTranslator.runTrapCommand(cmdToExecute, tr);
		}

		/** handle trap locally */
		if (trapLog != null) {
			// Other actions run before the trap is added to the log.
			VarBindTranslator.trapOtherActions(config, tr);	
			trapLog.addTrap(tr);
			// Returning here skips the relay to subscribers.
			return;
		}

		/** relay trap to subscribers */
		if (receivers == null)
			return;
		try {
			if (receivers.size() <= 0)
				return;
			Iterator ir = receivers.iterator();
			// The try encloses the whole loop, so an exception from one receiver stops sending to
			// the rest.
			while (ir.hasNext()) {
				ClientHandler _receiver = (ClientHandler) ir.next();
				// Each receiver gets its own TrapMessage.
				_receiver.send(new TrapMessage(tr));
			}
		} catch (Exception e) {
			Logger2.error(e);
		}
	}
}
