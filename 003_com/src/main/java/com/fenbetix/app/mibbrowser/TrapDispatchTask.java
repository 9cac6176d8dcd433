/*
 * Runnable that turns one received PDU into a TrapEvent stamped with the current time and its
 * source IP, then delivers it. Blocked traps are dropped first. With a TrapUtils model, the event
 * goes through EmailForwarder.trapOtherActions into the table and is not sent to clients. Without
 * one, it is sent as a TrapNotification to each TrapDispatcher in clients.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.session.Event;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.server.TrapDispatcher;
import com.fenbetix.server.TrapNotification;

import java.util.HashSet;
import java.util.Iterator;

class TrapDispatchTask implements Runnable
{
	final Event msg;
	final long receivedSequence;
	final MibBrowserConfig config;
	final HashSet clients;
	final TrapUtils trapTableModel;

	TrapDispatchTask(Event msg, long receivedSequence, MibBrowserConfig config, HashSet clients, TrapUtils trapTableModel)
	{
		this.msg = msg;
		this.receivedSequence = receivedSequence;
		this.config = config;
		this.clients = clients;
		this.trapTableModel = trapTableModel;
	}

	public void run()
	{
		// Requires msg to be a PduBase; any other Event throws ClassCastException here.
		PduBase pdu = (PduBase) msg;
		TrapEvent event = new TrapEvent(pdu);
		event.setTime(System.currentTimeMillis());
		event.setIpAddress(TrapUtils.getIpAddress(pdu));

		if (EmailForwarder.isTrapBlocked(event)) return;

		if (trapTableModel != null)
		{
			EmailForwarder.trapOtherActions(config, event);
			trapTableModel.addTrap(event);
			return;
		}
		// A null or empty client set ends the task without doing anything.
		if (clients == null) return;
		if (clients.size() <= 0) return;
		// Each send has its own catch, so one failing client does not stop delivery to the
		// clients after it.
		for (Iterator iter = clients.iterator(); iter.hasNext(); )
		{
			TrapDispatcher trapDispatcher = (TrapDispatcher) iter.next();
			try
			{
				trapDispatcher.send(new TrapNotification(event));
			} catch (Exception e)
			{
				com.fenbetix.util.Logger2.error(e);
			}
		}
	}
}
