/*
 * Identifies a device by customer ID, device ID and sub-device ID. Two paths are equal when all
 * three IDs match, and hashCode agrees with that equality.
 */
package com.bratavik.common.model;

import com.bratavik.common.util.StringUtil;

import java.io.Serializable;

public class Path implements Serializable {

    private String _customerID;

    private String _subDeviceID;

    private String _deviceID;
    
    public Path(String customerID) {
        _customerID = customerID; 
    }

    public Path(Path path) {
        _customerID = path.getCustomerID();
        _subDeviceID = path.getSubDeviceID();
        _deviceID = path.getDeviceID();
    }

    public String getCustomerID() {
        return _customerID;
    }

    public void setCustomerID(String customerID) {
        this._customerID = customerID;
    }

    public String getSubDeviceID() {
        return _subDeviceID;
    }

    public void setSubDeviceID(String subDeviceID) {
        this._subDeviceID = subDeviceID;
    }

    public String getDeviceID() {
        return _deviceID;
    }

    public void setDeviceID(String deviceID) {
        this._deviceID = deviceID;
    }

    /**
     * Fills the first empty slot, sub-device ID before device ID. For example, new Path("c") with
     * setLeafID("a") then setLeafID("b") gives sub-device "a" and device "b". With the flag set, a
     * single call fills both slots if both are empty.
     */
    public void setLeafID(String leafID) {
        if(_subDeviceID == null) {
            _subDeviceID = leafID;
        	if (!CIM_UnitaryComputerSystemBeanSupport.stopAtFirstMatch)
        		return;
        }
        if(_deviceID == null) {
            _deviceID = leafID;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof Path) {
            Path path = (Path)obj;
            String customerID = path.getCustomerID();
            String subDeviceID = path.getSubDeviceID();
            String deviceID = path.getDeviceID();
            return StringUtil.equals(customerID, getCustomerID()) 
                && StringUtil.equals(subDeviceID, getSubDeviceID()) 
                && StringUtil.equals(deviceID, getDeviceID());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // With all three IDs null the hash is 0. Otherwise the three values are joined, with null
        // appearing as "null", so ("c", null, "d") hashes "cnulld". Equal paths always join to the
        // same string.
        if(_customerID == null && _subDeviceID == null && _deviceID == null) {
            return 0;
        }
        return (_customerID + _subDeviceID + _deviceID).hashCode();
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        // Null parts print as "null", for example "c:null:d".
        buf.append(_customerID).append(':');
        buf.append(_subDeviceID).append(':');
        buf.append(_deviceID);
        return buf.toString();
    }
}
