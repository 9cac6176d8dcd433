package com.fenbetix.snmp;

/**
 * The common type of every value that can stand in an SNMP variable binding: the ASN.1 and SMI
 * types (INTEGER, OCTET STRING, OBJECT IDENTIFIER, Counter32, TimeTicks...), the exception values
 * of SNMPv2 and the PDUs and bindings themselves. Each value knows its BER tag and encodes itself
 * through the encoder.
 */
public interface SnmpValue extends com.fenbetix.session.SubagentEventInfo, java.io.Serializable
{
	/**
	 * @return the BER tag of this value, e.g. 2 for INTEGER, 4 for OCTET STRING, 6 for OBJECT
	 *         IDENTIFIER, 67 for TimeTicks; 320 for a PDU
	 */
	@Override
	public int getType();

	/**
	 * @return the name of the type as shown to the user
	 */
	public String getTypeString();

	/**
	 * @return a deep copy of this value
	 */
	public SnmpValue copy();

	/**
	 * Encodes this value with the given encoder.
	 * 
	 * @return the offset after the encoded value
	 */
	public int encode(SnmpEncoder encoder) throws SnmpException;
}
