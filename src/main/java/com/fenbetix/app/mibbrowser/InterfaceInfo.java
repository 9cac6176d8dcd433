/*
 * Holds text fields that describe one network interface, plus a list of VLAN IDs with optional
 * names, and renders the VLANs as one string. The setters fill the fields in any order. addVlanID
 * builds the list and the name map only when first needed, and getVlans joins the two into one
 * string.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class InterfaceInfo implements Serializable
{
    private String _ifIndex = null;
    private String _ifDescr = null;
    private String _ifSpeed = null;
    private String _ifType = null;
    private String _ifOperStatus = null;
    private String _ifName = null;
    /**
     * Created on the first accepted addVlanID call; it keeps insertion order and also keeps
     * duplicate IDs.
     */
    private ArrayList<String> _vlanID = null;
    /**
     * Created only when a name is given; adding an ID again with a new name overwrites the earlier
     * name.
     */
    private HashMap<String, String> _id2nameMap = null;

    public void setIfIndex(String ifIndex)
    {
        _ifIndex = ifIndex;
    }

    public void setIfDescr(String ifDescr)
    {
        _ifDescr = ifDescr;
    }

    public void setIfSpeed(String ifSpeed)
    {
        _ifSpeed = ifSpeed;
    }

    public void setIfType(String ifType)
    {
        _ifType = ifType;
    }

    public void setIfOperStatus(String ifOperStatus)
    {
        _ifOperStatus = ifOperStatus;
    }

    public void setIfName(String ifName)
    {
        _ifName = ifName;
    }

    public void addVlanID(String vlanID, String vlanName)
    {
        // Null or empty IDs are ignored, so they never reach the list.
        if (vlanID == null || vlanID.length()==0)
            return;
        
        if (_vlanID == null)
        {
            _vlanID = new ArrayList<String>();
        }
        if (vlanName != null)
        {
            if (_id2nameMap == null)
            {
                _id2nameMap = new HashMap<String, String>();
            }
            _id2nameMap.put(vlanID, vlanName);
        }
        _vlanID.add(vlanID);
    }

    public String getIfIndex()
    {
        return _ifIndex;
    }

    public String getIfSpeed()
    {
        return _ifSpeed;
    }

    public String getIfDescr()
    {
        return _ifDescr;
    }

    public String getIfType()
    {
        return _ifType;
    }

    public String getIfOperStatus()
    {
        return _ifOperStatus;
    }

    public String getIfName()
    {
        return _ifName;
    }

    /**
     * Returns "" when no ID was added. For example, IDs "10" (named "mgmt") and "20" give
     * "10(mgmt); 20".
     */
    public String getVlans()
    {
        if (_vlanID == null)
            return "";
        
        String vlans = "";
        for (int i=0; i < _vlanID.size(); i++)
        {
            String id = _vlanID.get(i);
            vlans += id;
            
            if (_id2nameMap != null)
            {
                String name = _id2nameMap.get(id);
                if (name != null)
                {
                    vlans += "(" + name + ")";
                }
            }
            
            // The separator goes between entries only, never after the last one.
            if (i != _vlanID.size()-1)
                vlans += "; ";
        }
        
        return vlans;
    }
}
