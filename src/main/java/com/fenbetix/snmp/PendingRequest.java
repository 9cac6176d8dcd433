package com.fenbetix.snmp;

import com.fenbetix.session.ListenThread;

/**
 * Holds a request PDU together with its resend count, which starts at zero.
 */
public class PendingRequest
{
	public int retries;

	public Object pdu;

	final ListenThread this$0;

	public PendingRequest(final ListenThread this$0, final Object pdu) {
		this.this$0 = this$0;
		this.retries = 0;
		this.pdu = pdu;
	}
}
