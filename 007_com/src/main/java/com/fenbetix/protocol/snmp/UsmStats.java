/*
 * Keeps the USM statistics counters and pairs each with a public static SnmpOID constant holding
 * its object identifier. The get, set and add accessors only forward to the matching Counter, and
 * listener wiring comes from ObservableCounters.
 */
package com.fenbetix.protocol.snmp;

public class UsmStats extends ObservableCounters
{
	/**
	 * Each Counter gets this object, a usmStats-prefixed name and 0L, and is declared next to its
	 * OID constant.
	 */
	Counter unsupportedSecLevels = new Counter(this,
			"usmStatsUnsupportedSecLevels", 0L);
	public static final SnmpOID UNSUPPORTED_SEC_LEVELS_OID = new SnmpOID(
			".1.3.6.1.6.3.15.1.1.1.0");

	Counter notInTimeWindows = new Counter(this, "usmStatsNotInTimeWindows", 0L);
	public static final SnmpOID NOT_IN_TIME_WINDOWS_OID = new SnmpOID(
			".1.3.6.1.6.3.15.1.1.2.0");

	Counter unknownUserNames = new Counter(this, "usmStatsUnknownUserNames", 0L);
	public static final SnmpOID UNKNOWN_USER_NAMES_OID = new SnmpOID(
			".1.3.6.1.6.3.15.1.1.3.0");

	Counter unknownEngineIds = new Counter(this, "usmStatsUnknownEngineIDs", 0L);
	public static final SnmpOID UNKNOWN_ENGINE_IDS_OID = new SnmpOID(
			".1.3.6.1.6.3.15.1.1.4.0");

	Counter wrongDigests = new Counter(this, "usmStatsWrongDigests", 0L);
	public static final SnmpOID WRONG_DIGESTS_OID = new SnmpOID(
			".1.3.6.1.6.3.15.1.1.5.0");

	Counter decryptionErrors = new Counter(this, "usmStatsDecryptionErrors", 0L);
	public static final SnmpOID DECRYPTION_ERRORS_OID = new SnmpOID(
			".1.3.6.1.6.3.15.1.1.6.0");

	/**
	 * Forwards to the unsupportedSecLevels Counter; parameters shadow fields, hence this.
	 */
	public long getUnsupportedSecLevels()
	{
		return unsupportedSecLevels.get();
	}

	public void setUnsupportedSecLevels(long unsupportedSecLevels)
	{
		this.unsupportedSecLevels.set(unsupportedSecLevels);
	}

	public void addUnsupportedSecLevels(long value)
	{
		this.unsupportedSecLevels.add(value);
	}

	/**
	 * Forwards to the notInTimeWindows Counter.
	 */
	public long getNotInTimeWindows()
	{
		return notInTimeWindows.get();
	}

	public void setNotInTimeWindows(long notInTimeWindows)
	{
		this.notInTimeWindows.set(notInTimeWindows);
	}

	public void addNotInTimeWindows(long value)
	{
		this.notInTimeWindows.add(value);
	}

	/**
	 * Forwards to the unknownUserNames Counter.
	 */
	public long getUnknownUserNames()
	{
		return unknownUserNames.get();
	}

	public void setUnknownUserNames(long unknownUserNames)
	{
		this.unknownUserNames.set(unknownUserNames);
	}

	public void addUnknownUserNames(long value)
	{
		this.unknownUserNames.add(value);
	}

	/**
	 * Forwards to the unknownEngineIds Counter.
	 */
	public long getUnknownEngineIds()
	{
		return unknownEngineIds.get();
	}

	public void setUnknownEngineIds(long unknownEngineIds)
	{
		this.unknownEngineIds.set(unknownEngineIds);
	}

	public void addUnknownEngineIds(long value)
	{
		this.unknownEngineIds.add(value);
	}

	/**
	 * Forwards to the wrongDigests Counter.
	 */
	public long getWrongDigests()
	{
		return wrongDigests.get();
	}

	public void setWrongDigests(long wrongDigests)
	{
		this.wrongDigests.set(wrongDigests);
	}

	public void addWrongDigests(long value)
	{
		this.wrongDigests.add(value);
	}

	/**
	 * Forwards to the decryptionErrors Counter.
	 */
	public long getDecryptionErrors()
	{
		return decryptionErrors.get();
	}

	public void setDecryptionErrors(long decryptionErrors)
	{
		this.decryptionErrors.set(decryptionErrors);
	}

	public void addDecryptionErrors(long value)
	{
		this.decryptionErrors.add(value);
	}

}
