/*
 * Default implementation of the unitary computer system bean interface in which every property is
 * empty. String getters return "", array getters return EMPTY_STRING_ARRAY, the power-management
 * flag is FALSE, and dates and method results are null. Every setter discards its argument, so a
 * later get never reflects a set. It also declares dedicated-role names used by the device models,
 * such as Bridge, Host and Probe, and a global flag that ClassMap reads on each type lookup.
 */
package com.bratavik.common.model;

import javax.wbem.cim.CIMDateTime;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.UnsignedInt32;

public class CIM_UnitaryComputerSystemBeanSupport implements CIM_UnitaryComputerSystemBean
{
	/**
	 * Customer nodes report this Probe value as their dedicated role, and Bridge.DEDICATED is
	 * built from the Bridge value below.
	 */
	public static final String DEDICATEDVALUE_CUSTOMER = "Probe";
	public static final String DEDICATEDVALUE_HOST = "Host";
	public static final String DEDICATEDVALUE_SUBNET = "Subnet";
	public static final String DEDICATEDVALUE_SERVER = "Server";
	public static final String DEDICATEDVALUE_PRINTER = "Printer";
	public static final String DEDICATEDVALUE_BRIDGE = "Bridge";
	
	/**
	 * Collects dedicated role names; every entry but the final Host value comes from the
	 * implemented interface, since this class declares no others of those names.
	 */
	protected static final String[] DEDICATED_VALUE_ARR = {
		DEDICATEDVALUE_NOT_DEDICATED, DEDICATEDVALUE_UNKNOWN, DEDICATEDVALUE_OTHER,
	    DEDICATEDVALUE_STORAGE, DEDICATEDVALUE_ROUTER, DEDICATEDVALUE_SWITCH,
	    DEDICATEDVALUE_LAYER_3_SWITCH, DEDICATEDVALUE_CENTRAL_OFFICE_SWITCH, DEDICATEDVALUE_HUB,
	    DEDICATEDVALUE_ACCESS_SERVER, DEDICATEDVALUE_FIREWALL, DEDICATEDVALUE_PRINT,
	    DEDICATEDVALUE_I_O, DEDICATEDVALUE_WEB_CACHING, DEDICATEDVALUE_MANAGEMENT,
	    DEDICATEDVALUE_BLOCK_SERVER, DEDICATEDVALUE_FILE_SERVER, DEDICATEDVALUE_MOBILE_USER_DEVICE,
	    DEDICATEDVALUE_REPEATER, DEDICATEDVALUE_BRIDGE_EXTENDER, DEDICATEDVALUE_GATEWAY,
	    DEDICATEDVALUE_HOST
	};
	
	/**
	 * Load info is not tracked: the getter yields an empty array and the setter below ignores its
	 * input.
	 */
	@Override
	public String[] getInitialLoadInfo() throws Exception
	{
		return EMPTY_STRING_ARRAY;
	}

	@Override
	public void setInitialLoadInfo(String[] value) throws Exception
	{
	}

	/**
	 * Returns "" rather than null, so callers can use the result without a null check.
	 */
	@Override
	public String getLastLoadInfo() throws Exception
	{
		return "";
	}

	@Override
	public void setLastLoadInfo(String value) throws Exception
	{
	}

	/**
	 * FALSE rather than null, so the result can be unboxed without a null check.
	 */
	@Override
	public Boolean getPowerManagementSupported() throws Exception
	{
		return Boolean.FALSE;
	}

	@Override
	public void setPowerManagementSupported(Boolean value) throws Exception
	{

	}

	@Override
	public String getPowerState() throws Exception
	{
		return "";
	}

	@Override
	public void setPowerState(String value) throws CIMException
	{
	}

	/**
	 * Each *Values method here returns an empty array, so code enumerating the allowed values for
	 * a property finds none.
	 */
	@Override
	public String[] getPowerStateValues()
	{
		return EMPTY_STRING_ARRAY;
	}

	@Override
	public String getWakeUpType() throws Exception
	{
		return "";
	}

	@Override
	public void setWakeUpType(String value) throws CIMException
	{
	}

	@Override
	public String[] getWakeUpTypeValues()
	{
		return EMPTY_STRING_ARRAY;
	}

	@Override
	public String[] getOtherIdentifyingInfo() throws Exception
	{
		return EMPTY_STRING_ARRAY;
	}

	@Override
	public void setOtherIdentifyingInfo(String[] value) throws Exception
	{
	}

	@Override
	public String[] getIdentifyingDescriptions() throws Exception
	{
		return EMPTY_STRING_ARRAY;
	}

	@Override
	public void setIdentifyingDescriptions(String[] value) throws Exception
	{
	}

	/**
	 * No dedicated roles by default; the device models in this package declare their own
	 * one-element DEDICATED arrays.
	 */
	@Override
	public String[] getDedicated() throws Exception
	{
		return EMPTY_STRING_ARRAY;
	}

	/**
	 * Discards the value, so getDedicated stays empty whatever is set here.
	 */
	@Override
	public void setDedicated(String[] value) throws CIMException
	{
	}

	@Override
	public String[] getDedicatedValues()
	{
		return EMPTY_STRING_ARRAY;
	}

	@Override
	public String[] getOtherDedicatedDescriptions() throws Exception
	{
		return EMPTY_STRING_ARRAY;
	}

	@Override
	public void setOtherDedicatedDescriptions(String[] value) throws Exception
	{
	}

	@Override
	public String getResetCapability() throws Exception
	{
		return "";
	}

	@Override
	public void setResetCapability(String value) throws CIMException
	{

	}

	@Override
	public String[] getResetCapabilityValues()
	{
		return EMPTY_STRING_ARRAY;
	}

	@Override
	public String[] getPowerManagementCapabilities() throws Exception
	{
		return EMPTY_STRING_ARRAY;
	}

	@Override
	public void setPowerManagementCapabilities(String[] value) throws CIMException
	{

	}

	@Override
	public String[] getPowerManagementCapabilitiesValues()
	{
		return EMPTY_STRING_ARRAY;
	}

	@Override
	public String[] getSetPowerState_PowerStateValues()
	{
		return EMPTY_STRING_ARRAY;
	}

	/**
	 * Ignores both arguments and returns null instead of a status code; callers must check for
	 * null before reading a result.
	 */
	@Override
	public UnsignedInt32 SetPowerState(String powerState, CIMDateTime time) throws Exception,
			CIMException
	{
		return null;
	}

	@Override
	public String getCreationClassName() throws Exception
	{
		return "";
	}

	@Override
	public void setCreationClassName(String value) throws Exception
	{
	}

	@Override
	public String getNameFormat() throws Exception
	{
		return "";
	}

	@Override
	public void setNameFormat(String value) throws Exception
	{
	}

	@Override
	public String getPrimaryOwnerName() throws Exception
	{
		return "";
	}

	@Override
	public void setPrimaryOwnerName(String value) throws Exception
	{
	}

	@Override
	public String getPrimaryOwnerContact() throws Exception
	{
		return "";
	}

	@Override
	public void setPrimaryOwnerContact(String value) throws Exception
	{
	}

	@Override
	public String[] getRoles() throws Exception
	{
		return EMPTY_STRING_ARRAY;
	}

	@Override
	public void setRoles(String[] value) throws Exception
	{
	}

	@Override
	public String getEnabledState() throws Exception
	{
		return "";
	}

	@Override
	public void setEnabledState(String enabledState) throws CIMException
	{
	}

	@Override
	public String[] getEnabledStateValues()
	{
		return EMPTY_STRING_ARRAY;
	}

	@Override
	public String getOtherEnabledState() throws Exception
	{
		return "";
	}

	@Override
	public void setOtherEnabledState(String value) throws Exception
	{
	}

	@Override
	public String getRequestedState() throws Exception
	{
		return "";
	}

	@Override
	public void setRequestedState(String value) throws CIMException
	{
	}

	@Override
	public String[] getRequestedStateValues()
	{
		return EMPTY_STRING_ARRAY;
	}

	@Override
	public String getEnabledDefault() throws Exception
	{
		return "";
	}

	@Override
	public void setEnabledDefault(String value) throws CIMException
	{
	}

	@Override
	public String[] getEnabledDefaultValues()
	{
		return EMPTY_STRING_ARRAY;
	}

	/**
	 * No state-change time is kept: null is returned, and the setter below discards its input.
	 */
	@Override
	public CIMDateTime getTimeOfLastStateChange() throws Exception
	{
		return null;
	}

	@Override
	public void setTimeOfLastStateChange(CIMDateTime value) throws Exception
	{

	}

	@Override
	public String[] getRequestStateChange_RequestedStateValues()
	{
		return EMPTY_STRING_ARRAY;
	}

	/**
	 * Performs no state change; the requested state, job reference, time and output options are
	 * all ignored, and the result is null.
	 */
	@Override
	public UnsignedInt32 RequestStateChange(String requestedState,
			CIM_ConcreteJobBean ref, CIMDateTime time,
			CIM_EnabledLogicalElement_RequestStateChangeOutput[] additionalOutputOptions)
			throws Exception, CIMException
	{
		return null;
	}

	/**
	 * Install date is null, unlike the string properties, which return "".
	 */
	@Override
	public CIMDateTime getInstallDate() throws Exception
	{
		return null;
	}

	@Override
	public void setInstallDate(CIMDateTime value) throws Exception
	{

	}

	/**
	 * Name reads as "" and cannot be changed, since setName ignores its value.
	 */
	@Override
	public String getName() throws Exception
	{
		return "";
	}

	@Override
	public void setName(String value) throws Exception
	{
	}

	/**
	 * Operational status and status descriptions come back as empty arrays, never null.
	 */
	@Override
	public String[] getOperationalStatus() throws Exception
	{
		return EMPTY_STRING_ARRAY;
	}

	@Override
	public void setOperationalStatus(String[] value) throws CIMException
	{
	}

	@Override
	public String[] getOperationalStatusValues()
	{
		return EMPTY_STRING_ARRAY;
	}

	@Override
	public String[] getStatusDescriptions() throws Exception
	{
		return EMPTY_STRING_ARRAY;
	}

	@Override
	public void setStatusDescriptions(String[] value) throws Exception
	{
	}

	@Override
	public String getStatus() throws Exception
	{
		return "";
	}

	@Override
	public void setStatus(String value) throws CIMException
	{
	}

	@Override
	public String[] getStatusValues()
	{
		return EMPTY_STRING_ARRAY;
	}

	/**
	 * Caption, description and element name all read as "" regardless of earlier sets.
	 */
	@Override
	public String getCaption() throws Exception
	{
		return "";
	}

	@Override
	public void setCaption(String value) throws Exception
	{
	}

	@Override
	public String getDescription() throws Exception
	{
		return "";
	}

	@Override
	public void setDescription(String value) throws Exception
	{
	}

	@Override
	public String getElementName() throws Exception
	{
		return "";
	}

	@Override
	public void setElementName(String value) throws Exception
	{
	}
	/**
	 * Mutable flag shared by the whole program, false unless assigned; ClassMap.getType copies it
	 * into a local at the start of each lookup.
	 */
	public static boolean stopAtFirstMatch;
}
