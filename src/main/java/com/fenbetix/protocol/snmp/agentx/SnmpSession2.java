package com.fenbetix.protocol.snmp.agentx;

import com.bratavik.server.msp.Command;

/**
 * Payload length starts at 8 with an empty target and version2 zero. setTarget and setVersion2
 * adjust it from that base when updateLength is set.
 */
public class SnmpSession2 extends AgentXPdu {
	protected AgentXOid target = new AgentXOid();
	protected int version2 = 0;
	protected long requestId;
	protected int retries = 127;
	protected int timeout;

	public SnmpSession2() {
		setPayloadLength(8);
	}

	public SnmpSession2(AgentXOid oid, int br, long rid, int r, int timeout,
			String context) {
		// noBreak is read before the setters run. When Command.flipFlags is set, it is stored back
		// as the negation of this entry value.
		boolean z = noBreak;
		setPayloadLength(8);
		// These setters must run after the base length of 8 is set, because their length
		// adjustments add onto it.
		this.setTarget(oid);
		this.setRetries(r);
		this.setTimeout(timeout);
		this.setVersion2(br);
		this.setRequestId(rid);
		// A null, empty or whitespace-only context leaves the context unset.
		if (context != null && context.trim().length() > 0)
			this.setContext(context);
		if (Command.flipFlags)
			noBreak = !z;
	}

	/*
	 * timeout, retries and version2 bytes, a zero byte, the target OID,
	 * and the request id only when version2 is set
	 */
	protected byte[] encodeHeader2() {
        // Timeout and retries are cut to one byte each. The value 256, which both setters accept,
        // encodes as 0.
        byte[] b = concat(new byte[]{(byte) timeout, (byte) retries,
                (byte) version2, 0}, encodeOid(target));
        if (version2 > 0) b = concat(b, encodeUInt32(requestId));
        return b;
	}

	@Override
	public byte[] encode() {
        return concat(encodeHeader(), encodeHeader2());
	}

    /**
     * Sets version2; the payload length grows or shrinks by the four bytes
     * of the request id when version2 changes between zero and non-zero.
     */
    public void setVersion2(int br) {
        if (updateLength) {
            // Only a change across zero moves the length. Going from 1 to 2 leaves it unchanged.
            if (br > 0 && version2 == 0) {
                setPayloadLength(getPayloadLength() + 4);
            }
            if (br == 0 && version2 > 0) {
                setPayloadLength(getPayloadLength() - 4);
            }
        }

        // Assigned last because the checks above compare against the old value.
        version2 = br;
    }

    public int getVersion2() {
        return version2;
    }

    public void setRetries(int r) {
        // Only the upper bound is checked, so negative values are stored as given.
        if (r > 256)
            throw new IllegalArgumentException("Argument too big");
        retries = r;
    }

    public int getRetries() {
        return retries;
    }

    public void setRequestId(long id) {
        requestId = id;
    }

    public long getRequestId() {
        return requestId;
    }

    /**
     * Sets the target OID; the payload length follows its number of
     * sub-identifiers, four bytes each.
     */
    public void setTarget(AgentXOid id) {
        // The old target size must be read before the assignment below. Replacing a 3-sub-id OID
        // with a 5-sub-id one adds 8 bytes.
        if (updateLength)
            setPayloadLength(getPayloadLength() + id.size() * 4 - target.size()
                    * 4);
        target = id;
    }

    public AgentXOid getTarget() {
        return target;
    }

    public void setTimeout(int time) {
        if (time > 256)
            throw new IllegalArgumentException("Timeout is too big:" + time);
        timeout = time;
    }

    public long getTimeout() {
        return (long) timeout;
    }

}
