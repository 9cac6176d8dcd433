package com.bratavik.common.model;

import javax.wbem.cim.CIMDateTime;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.UnsignedInt32;

/**
 * Bean view of a CIM_UnitaryComputerSystem (a node of the topology), as the CIM bean generator
 * shapes it: one getter and setter per CIM property, one method per CIM method, and the values of
 * the Dedicated property (CIM ValueMap strings).
 */
public interface CIM_UnitaryComputerSystemBean {
    String[] EMPTY_STRING_ARRAY = new String[0];

    String DEDICATEDVALUE_NOT_DEDICATED = "Not Dedicated";
    String DEDICATEDVALUE_UNKNOWN = "Unknown";
    String DEDICATEDVALUE_OTHER = "Other";
    String DEDICATEDVALUE_STORAGE = "Storage";
    String DEDICATEDVALUE_ROUTER = "Router";
    String DEDICATEDVALUE_SWITCH = "Switch";
    String DEDICATEDVALUE_LAYER_3_SWITCH = "Layer 3 Switch";
    String DEDICATEDVALUE_CENTRAL_OFFICE_SWITCH = "Central Office Switch";
    String DEDICATEDVALUE_HUB = "Hub";
    String DEDICATEDVALUE_ACCESS_SERVER = "Access Server";
    String DEDICATEDVALUE_FIREWALL = "Firewall";
    String DEDICATEDVALUE_PRINT = "Print";
    String DEDICATEDVALUE_I_O = "I/O";
    String DEDICATEDVALUE_WEB_CACHING = "Web Caching";
    String DEDICATEDVALUE_MANAGEMENT = "Management";
    String DEDICATEDVALUE_BLOCK_SERVER = "Block Server";
    String DEDICATEDVALUE_FILE_SERVER = "File Server";
    String DEDICATEDVALUE_MOBILE_USER_DEVICE = "Mobile User Device";
    String DEDICATEDVALUE_REPEATER = "Repeater";
    String DEDICATEDVALUE_BRIDGE_EXTENDER = "Bridge/Extender";
    String DEDICATEDVALUE_GATEWAY = "Gateway";

    String[] getInitialLoadInfo() throws Exception;
    void setInitialLoadInfo(String[] value) throws Exception;
    String getLastLoadInfo() throws Exception;
    void setLastLoadInfo(String value) throws Exception;
    Boolean getPowerManagementSupported() throws Exception;
    void setPowerManagementSupported(Boolean value) throws Exception;
    String getPowerState() throws Exception;
    void setPowerState(String value) throws CIMException;
    String[] getPowerStateValues();
    String getWakeUpType() throws Exception;
    void setWakeUpType(String value) throws CIMException;
    String[] getWakeUpTypeValues();
    String[] getOtherIdentifyingInfo() throws Exception;
    void setOtherIdentifyingInfo(String[] value) throws Exception;
    String[] getIdentifyingDescriptions() throws Exception;
    void setIdentifyingDescriptions(String[] value) throws Exception;
    String[] getDedicated() throws Exception;
    void setDedicated(String[] value) throws CIMException;
    String[] getDedicatedValues();
    String[] getOtherDedicatedDescriptions() throws Exception;
    void setOtherDedicatedDescriptions(String[] value) throws Exception;
    String getResetCapability() throws Exception;
    void setResetCapability(String value) throws CIMException;
    String[] getResetCapabilityValues();
    String[] getPowerManagementCapabilities() throws Exception;
    void setPowerManagementCapabilities(String[] value) throws CIMException;
    String[] getPowerManagementCapabilitiesValues();
    String[] getSetPowerState_PowerStateValues();
    UnsignedInt32 SetPowerState(String powerState, CIMDateTime time) throws Exception, CIMException;
    String getCreationClassName() throws Exception;
    void setCreationClassName(String value) throws Exception;
    String getNameFormat() throws Exception;
    void setNameFormat(String value) throws Exception;
    String getPrimaryOwnerName() throws Exception;
    void setPrimaryOwnerName(String value) throws Exception;
    String getPrimaryOwnerContact() throws Exception;
    void setPrimaryOwnerContact(String value) throws Exception;
    String[] getRoles() throws Exception;
    void setRoles(String[] value) throws Exception;
    String getEnabledState() throws Exception;
    void setEnabledState(String enabledState) throws CIMException;
    String[] getEnabledStateValues();
    String getOtherEnabledState() throws Exception;
    void setOtherEnabledState(String value) throws Exception;
    String getRequestedState() throws Exception;
    void setRequestedState(String value) throws CIMException;
    String[] getRequestedStateValues();
    String getEnabledDefault() throws Exception;
    void setEnabledDefault(String value) throws CIMException;
    String[] getEnabledDefaultValues();
    CIMDateTime getTimeOfLastStateChange() throws Exception;
    void setTimeOfLastStateChange(CIMDateTime value) throws Exception;
    String[] getRequestStateChange_RequestedStateValues();
    UnsignedInt32 RequestStateChange(String requestedState, CIM_ConcreteJobBean ref, CIMDateTime time, CIM_EnabledLogicalElement_RequestStateChangeOutput[] additionalOutputOptions) throws Exception, CIMException;
    CIMDateTime getInstallDate() throws Exception;
    void setInstallDate(CIMDateTime value) throws Exception;
    String getName() throws Exception;
    void setName(String value) throws Exception;
    String[] getOperationalStatus() throws Exception;
    void setOperationalStatus(String[] value) throws CIMException;
    String[] getOperationalStatusValues();
    String[] getStatusDescriptions() throws Exception;
    void setStatusDescriptions(String[] value) throws Exception;
    String getStatus() throws Exception;
    void setStatus(String value) throws CIMException;
    String[] getStatusValues();
    String getCaption() throws Exception;
    void setCaption(String value) throws Exception;
    String getDescription() throws Exception;
    void setDescription(String value) throws Exception;
    String getElementName() throws Exception;
    void setElementName(String value) throws Exception;
}
