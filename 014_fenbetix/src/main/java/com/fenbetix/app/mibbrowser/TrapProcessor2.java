package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.Pdu;
import com.fenbetix.server.Subscriber;
import com.fenbetix.server.TrapMessage;
import com.fenbetix.util.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

final class TrapProcessor2 implements Runnable {
    final com.fenbetix.protocol.ReceivedMessage trapPdu;
    final TrapConfig config;
	final TrapHelper trapLog;
	final HashSet receivers;

	TrapProcessor2(com.fenbetix.protocol.ReceivedMessage trapPdu,
			TrapConfig config, TrapHelper trapLog, HashSet receivers) {
		this.trapPdu = trapPdu;
		this.config = config;
		this.trapLog = trapLog;
		this.receivers = receivers;
	}

	/**
	 * The block and rule checks come first, so a filtered trap is never stored, forwarded, mailed
	 * or run.
	 */
	public void run() {
		Pdu pdu = (Pdu) trapPdu;
		/** construct a TrapRecord */
		TrapRecord tr = new TrapRecord(pdu);
		tr.setTime(System.currentTimeMillis());
		tr.setIpAddress(TrapHelper.getIpAddress(pdu));
		if (TrapProcessor.isTrapBlocked(tr))
			return;

		if (!TrapProcessor.passesRules(tr))
			return;

		String isNeedToSaveTrapToDB = config.getIsSaveTrapToDB();
		// Saved only when the setting is "true", ignoring case and surrounding spaces.
		if ("true".equalsIgnoreCase(isNeedToSaveTrapToDB.trim())) {
			TrapStore.instance.saveOneRecord(tr);
		}

		String trapDesc = TrapHelper.getDescription(tr.getTrap());

		/** forward trap if needed */
		String forwardIP = config.getForwardIP();
		int forwardPort = config.getForwardPort();
		String trapdCommunity = config.getRemoteTrapdCommunity();
		if (forwardIP != null && forwardIP.trim().length() > 0) {
			TrapReceiver.sendForwards(tr.getTrap(), forwardIP, forwardPort, trapdCommunity);
		}
		
		/** email forward trap if needed */
		Properties smtpInfo = MainFrame.getConfig().getSMTPInfoByMap();
		// Mail needs "enable" to be exactly "true" and a non-empty receiver list.
		if ("true".equals(smtpInfo.getProperty("enable"))) {
			String receivers = smtpInfo.getProperty("receivers");
			if (receivers.length() > 0) {
				TrapProcessor.forwardTrapAsEmail(receivers, trapDesc, tr);
			}
		}

		/** execute trap command if needed */
		String cmdToExecute = config.getExecuteCmd();
		if (cmdToExecute != null && cmdToExecute.length() > 0) {
			TrapProcessor.runTrapCommand(cmdToExecute, tr);
		}

		/** handle trap locally */
		if (trapLog != null) {
			TrapProcessor.trapOtherActions(config, tr);	
			trapLog.addTrap(tr);
			return;
		}

		/** relay trap to subscribers */
		if (receivers == null)
			return;
		// An exception from any send ends the loop, so later subscribers miss this trap.
		try {
			if (receivers.size() <= 0)
				return;
			Iterator ir = receivers.iterator();
			while (ir.hasNext()) {
				Subscriber _receiver = (Subscriber) ir.next();
				_receiver.send(new TrapMessage(tr));
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
