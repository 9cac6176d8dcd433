/*
 * Common contract for SNMP variable values: each implementation reports its tag through getType,
 * can copy itself, and encodes itself through a PduEncoder. The constants give the tags for
 * universal, application and context-specific types. Three shared instances stand for the
 * exception values.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.session.SubagentEventInfo;

import java.io.Serializable;

public interface SnmpDataType extends Serializable, SubagentEventInfo
{
    /**
     * Fields in an interface are implicitly public static final, so the tags below are
     * compile-time constants that can serve as switch case labels.
     */
    static final long serialVersionUID = -68497944707546670L;

    final static int TAG_INTEGER      = 0x02;

    final static int TAG_BIT_STRING   = 0x03;

    final static int TAG_OCTET_STRING     = 0x04;
    /**
     * Equal to TAG_OCTET_STRING, as each other _ALT tag is to its base tag, so a switch may use
     * only one of each pair as a case label.
     */
    final static int TAG_OCTET_STRING_ALT = 0x04;

    final static int TAG_NULL         = 0x05;

    final static int TAG_OID          = 0x06;

    // Application type
    final static int TAG_IP_ADDRESS  = 0x40;

    final static int TAG_COUNTER32 =   0x41;

    final static int TAG_GAUGE32   =   0x42;
    final static int TAG_GAUGE32_ALT = 0x42;

    final static int TAG_TIME_TICKS    = 0x43;

    final static int TAG_OPAQUE    = 0x44;

    final static int TAG_COUNTER64  = 0x46;

    final static int TAG_UNSIGNED_EXT = 0x140;

    // Context-specific type
    final static int TAG_NO_SUCH_OBJECT      = 0x80;
    /**
     * A single shared instance for each exception value, created when the interface is first
     * initialized.
     */
    final static SnmpDataType NO_SUCH_OBJECT = new NoSuchObjectValue();

    final static int TAG_NO_SUCH_INSTANCE      = 0x81;
    final static SnmpDataType NO_SUCH_INSTANCE = new NoSuchInstanceValue();

    final static int TAG_END_OF_MIB_VIEW      = 0x82;
    final static SnmpDataType END_OF_MIB_VIEW = new EndOfMibViewValue();

    final static int TAG_SEQUENCE   = 0x30;
    final static int TAG_SEQUENCE_ALT = 0x30;
    final static int TAG_SEQUENCE_ALT2 = 0x30;

    public abstract SnmpDataType copy();

    @Override
    public abstract int getType();

    public abstract String getName2();

    public abstract int encode(PduEncoder pPduEncoder)
        throws EncodingException;

    @Override
    public abstract boolean equals (Object obj);

    @Override
    public abstract int hashCode ();
}
