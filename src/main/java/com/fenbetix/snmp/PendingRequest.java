/*
 * Holds one PDU awaiting resend, its resend count starting at zero, and its owning listen thread.
 */
package com.fenbetix.snmp;

import com.fenbetix.session.ListenThread;

public class PendingRequest
{
	public int retries;

	public Object pdu;

	final ListenThread listenThread;

	public PendingRequest(final ListenThread listenThread, final Object pdu) {
		this.listenThread = listenThread;
		this.retries = 0;
		this.pdu = pdu;
	}
}
