package com.bratavik.common.discovery;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One device type the discovery recognizes (a mediation entry): the sysObjectID and sysDescr it
 * is matched by, the device type (category) and functions it gives the node, model and vendor,
 * its icon, the SNMP OID actions offered for it, and other properties set on the node.
 */
public class MediationData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String _sysObjectId;
	private String _deviceType;
	private List _functions;
	private String _sysModel;
	private String _vendor;
	private String _icon;
	private List _snmpOidActions;
	private String _sysObjectDescr;
	private Map _otherProperties;

	public MediationData(String sysObjectId, String deviceType, List functions, String sysModel, String vendor,
			String icon, List snmpOidActions, String sysObjectDescr, Map otherProperties) {
		_sysObjectId = sysObjectId;
		_deviceType = deviceType;
		_functions = functions;
		_sysModel = sysModel;
		_vendor = vendor;
		_icon = icon;
		_snmpOidActions = snmpOidActions;
		_sysObjectDescr = sysObjectDescr;
		_otherProperties = otherProperties;
	}

	public String getSysObjectId() {
		return _sysObjectId;
	}

	public String getDeviceType() {
		return _deviceType;
	}

	public List getFunctions() {
		return _functions;
	}

	public String getSysModel() {
		return _sysModel;
	}

	public String getVendor() {
		return _vendor;
	}

	public String getIcon() {
		return _icon;
	}

	public List getSnmpOidActions() {
		return _snmpOidActions;
	}

	public String getSysObjectDescr() {
		return _sysObjectDescr;
	}

	public Map getOtherProperties() {
		return _otherProperties;
	}
}
