/*
 * Collects a device snapshot over an SNMP session: scalar system values, power supply and fan
 * status tables, and user-configured custom OIDs. It turns them into NameOidValue rows for
 * display. Building it with a session runs setBasicInfos, which calls initData to fetch the data
 * and then appends basic, supply/fan and custom rows, in that order, to _basicDatas. getMemValStr,
 * getCPUValue and getTemperature send fresh requests on every call instead of reading the cached
 * fields. The static FramedPanel legacy and modern flags decide, in several branches, how many
 * rows or entries come out.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.app.mibbrowser.ViewType;
import com.fenbetix.app.mibbrowser.SwitchPortView;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *Obtains cisco device info: cpu, fan, memory, etc.
**/

public class CiscoDeviceInfo implements DeviceInfo2
{

    /**
     * Single varbind read by initData; setBasicInfo shows its value, or "0" when the value is null
     * outside legacy mode.
     */
    private VarBind _activeConnections;

    /**
     * Subtree results that are paired by position, so description i labels status i; a shorter
     * description array leaves later rows with an empty label.
     */
    private VarBind[] _supplyStatusDescr;
    private VarBind[] _supplyStatus;
    private VarBind[] _fanStatusDescr;
    private VarBind[] _fanStatus;

    /**
     * Set only by the session constructor; initData and the three query methods send their
     * requests through it.
     */
    private SnmpSession _session;
    private String _sysName;
    private String _upTime;
    private String _sysLocation;
    private String _sysContact;
    private String _sysDescr;

    /**
     * Raw list of NameOidValue rows, recreated by each setBasicInfos call and returned as is by
     * getBasicInfos.
     */
    private List _basicDatas;

    /**
     * Leaves every field unset, so getBasicInfos returns null and no query has a session to use.
     */
    public CiscoDeviceInfo()
    {
    }

    /**
     * Fetches everything at once; any SNMP failure inside setBasicInfos propagates out of the
     * constructor.
     */
    public CiscoDeviceInfo(SnmpSession session) throws Exception
    {
        this._session = session;
        setBasicInfos();
    }

    /**
     * Sends one get per scalar and then four subtree walks, in sequence. Scalars are stored as
     * text through getValue, while the walks keep raw varbinds for setSupplyFanInfo. An exception
     * from any request skips the remaining requests and leaves their fields as they were.
     */
    public void initData() throws Exception
    {
        SnmpPdu pdu = _session.snmpGetRequest(".1.3.6.1.4.1.9.9.147.1.2.2.2.1.5");
        _activeConnections = pdu.getFirstVarBind();

        pdu = _session.snmpGetRequest(".1.3.6.1.2.1.1.5.0");
        this._sysName = getValue(pdu.getFirstVarBind());

        pdu = _session.snmpGetRequest(".1.3.6.1.2.1.1.3.0");
        this._upTime = getValue(pdu.getFirstVarBind());
        pdu = _session.snmpGetRequest(".1.3.6.1.2.1.1.6.0");
        this._sysLocation = getValue(pdu.getFirstVarBind());
        pdu = _session.snmpGetRequest(".1.3.6.1.2.1.1.4.0");
        this._sysContact = getValue(pdu.getFirstVarBind());
        pdu = _session.snmpGetRequest(".1.3.6.1.2.1.1.1.0");
        this._sysDescr = getValue(pdu.getFirstVarBind());

        //Power supply status
        _supplyStatusDescr = _session.snmpGetSubtree(".1.3.6.1.4.1.9.9.13.1.5.1.2");
        _supplyStatus = _session.snmpGetSubtree(".1.3.6.1.4.1.9.9.13.1.5.1.3");

        //fan status
        _fanStatusDescr = _session.snmpGetSubtree(".1.3.6.1.4.1.9.9.13.1.4.1.2");
        _fanStatus = _session.snmpGetSubtree(".1.3.6.1.4.1.9.9.13.1.4.1.3");


    }

    /**
     * initData must run first, because the three row builders read the fields it fills; the list
     * is recreated so a repeated call does not duplicate rows.
     */
    public void setBasicInfos() throws Exception
    {
        initData();
        _basicDatas = new ArrayList();
        setBasicInfo();
        setSupplyFanInfo();
        setCustomInfo();
    }

    /**
     * Outside legacy mode this adds six labelled rows in a fixed order; in legacy mode it adds
     * nothing.
     */
    public void setBasicInfo()
    {
    	boolean legacy = FramedPanel.getLegacyMode();
    	// The null check comes before toString so that an empty value becomes null instead of
    	// throwing.
    	String connections = _activeConnections.getValue() == null ? null : _activeConnections.getValue().toString();
        if (!legacy)
        {
            if (connections == null)
            {
                connections = "0";               
            }
            
            _basicDatas.add(new NameOidValue("System Location:", _sysLocation));
            _basicDatas.add(new NameOidValue("System Contact:", _sysContact));
            _basicDatas.add(new NameOidValue(CiscoDeviceInfo.ACTIVE_CONNECTIONS, connections));
            _basicDatas.add(new NameOidValue("UpTime:", _upTime));
            _basicDatas.add(new NameOidValue("System Name:", _sysName));
            _basicDatas.add(new NameOidValue("System Descr:", _sysDescr));
        }
    }

    /**
     * Outside legacy mode this adds one row per supply status and then one per fan status, each
     * labelled by the description at the same index. For example, 3 statuses with 2 descriptions
     * give (d0,s0), (d1,s1) and ("",s2).
     */
    public void setSupplyFanInfo()
    {        
        boolean legacy = FramedPanel.getLegacyMode();
        int len = _supplyStatus.length;
        
        for (int i = 0; i < len; i++)
        {           
            VarBind[] descr = _supplyStatusDescr;
            String temDescr = "";

            if (!legacy)
            {
                int num1 = descr.length;
                int num2 = i;
                if (num1 > num2)
                {
                    temDescr = getValue(_supplyStatusDescr[i]);
                }
                // Switches descr to the status array so the value read below comes from the
                // status, not the description.
                descr = _supplyStatus;
            }
            String temSupply = getValue(descr[i]);
            _basicDatas.add(new NameOidValue(temDescr, temSupply));           
            if (!legacy)
                continue;
            else
                break;           
        }
        
        len = _fanStatus.length;
        for (int i = 0; i < len; i++)
        {               
            String temDescr = "";
            // Guards against a description table that is shorter than the status table; missing
            // labels stay empty.
            if (i < _fanStatusDescr.length)
            {
                temDescr = getValue(_fanStatusDescr[i]);
            }
            String temFan = getValue(_fanStatus[i]);
            _basicDatas.add(new NameOidValue(temDescr, temFan));
            // In legacy mode the method returns after the first fan row.
            if (legacy)
                return;
            else
                continue;
        }                     
    }

    /**
     * Appends rows for each configured custom entry according to its operation. GET adds one row
     * under the configured OID, GETSUBTREE adds one row per returned varbind, and GETNEXT adds one
     * row under the OID the device returned. Any other operation adds nothing.
     */
    public void setCustomInfo()
    {
        boolean isModern = FramedPanel.isModern();
        List datas = CiscoSettings.getCustomDatas();
        int len = datas.size();

        // The try wraps the whole loop, so one failed request is logged and ends all later
        // entries, while rows already added are kept.
        try
        {
            for (int i = 0; i < len; i++)
            {
                CustomSettingData data = (CustomSettingData) datas.get(i);
                String disp = data.getDisplayName();
                String op = data.getOperation();
                Oid oid = data.getOid();

                // Outside modern mode the loop stops at its first entry, so no custom rows are
                // added.
                if (!isModern) {
                    break;
                }

                boolean result = op.equals(ViewType.GET);
                if (result) {
                    VarBind vb = _session.snmpGetRequest(oid).getFirstVarBind();
                    String value = getValue(vb);
                                            
                    _basicDatas.add(new NameOidValue(disp, oid, value));                        
                    continue;
                }

                result = op.equals(ViewType.GETSUBTREE);
                if (result) {
                    VarBind[] res = _session.snmpGetSubtree(oid);
                    int len2 = res.length;               
                    for (int j = 0; j < len2; j++)
                    {
                        String value = getValue(res[j]);
                        // oid is replaced by each returned name so every row records its own
                        // instance OID; all rows from one walk share the display name.
                        oid = res[j].getName();                        
                        _basicDatas.add(new NameOidValue(disp, oid, value));
                    }
                    continue;
                }
                
                result = op.equals(ViewType.GETNEXT);
                if (result) {
                    VarBind vb = _session.snmpGetNextRequest(oid).getFirstVarBind();
                    String value = getValue(vb);
                    oid = vb.getName();
                    _basicDatas.add(new NameOidValue(disp, oid, value));
                }
            }
        }
        catch (Exception ex)
        {
            Logger2.error(ex);
        }
    }

    public List getBasicInfos()
    {
        // Returns the field itself, so callers see later changes made by setBasicInfos to the same
        // list and can change it.
        return _basicDatas;
    }

    /**util/calculate for memory usage
    **/
    public double getMemValStr() throws Exception
    {
    	// Percentage used is used*100/(used+free) in long arithmetic, truncated before it becomes
    	// a double: used 300 and free 700 give 30.0; used 1 and free 2 give 33.0.
    	double result = 0.0;

    	VarBind vb = _session.snmpGetRequest(".1.3.6.1.4.1.9.9.48.1.1.1.5.1").getFirstVarBind();
    	VarBind vb2 = _session.snmpGetRequest(".1.3.6.1.4.1.9.9.48.1.1.1.6.1").getFirstVarBind();
    	String used = vb.getValue().toString();
    	String free = vb2.getValue().toString();
    	if (!FramedPanel.getLegacyMode())
    	{
    		if (used == null)
    		{
    			return result;
    		}

    		if (free == null)
    		{
    			return result;
    		}
    	}

    	// Both values must parse as longs: a non-numeric value throws NumberFormatException, and a
    	// zero total throws ArithmeticException to the caller.
    	result = Long.parseLong(used) * 100 / (Long.parseLong(used) + Long.parseLong(free));    	
    	return result;
    }

    /**
     * Returns different keys depending on the path taken, so callers must check both key sets. A
     * numeric first-pair result in modern mode gives last_1minute and last_5minutes. Otherwise the
     * values come from the second response as cpu_last1 and cpu_last5. An error status gives an
     * empty map.
     */
    public Map getCPUValue() throws Exception
    {              
        boolean isModern = FramedPanel.isModern();
        VarBind[] vbs = null;
        Map map = new HashMap();
        
        String[] csios1 = {
           ".1.3.6.1.4.1.9.2.1.57.0", //1 minute
           ".1.3.6.1.4.1.9.2.1.58.0"
        };
        
        // Both OIDs go in one request, so the response varbinds follow the array order used by the
        // indexes below.
        SnmpPdu result = _session.snmpGetRequest(csios1);

        if (isModern)
        {
            if (result.getErrorStatus() == 0)
            {
                vbs = result.getVarBinds();
                if (StringUtil.isNumeric(vbs[0].getValue().toString()))
                {
                    map.put("last_1minute", vbs[0].getValue().toString());
                    map.put("last_5minutes", vbs[1].getValue().toString());
                    return map;
                }
            }

            // fall back to the other set of CPU oids
            String[] csios2 = {
               ".1.3.6.1.4.1.9.9.109.1.1.1.1.4.1",
               ".1.3.6.1.4.1.9.9.109.1.1.1.1.5.1",
               ".1.3.6.1.4.1.9.9.109.1.1.1.1.7.1",
               ".1.3.6.1.4.1.9.9.109.1.1.1.1.8.1"
            };
            result = _session.snmpGetRequest(csios2);
        }

        // A nonzero error status on whichever response is current returns the empty map instead of
        // throwing.
        if (result.getErrorStatus() != 0) {
            return map;
        }
        vbs = result.getVarBinds();

        String cpum1;
        String cpum5;

        // From the fallback, a numeric third value selects the third and fourth varbinds;
        // otherwise the first and second are used.
        if (isModern) {
            String value = vbs[2].getValue().toString();
            
            if (StringUtil.isNumeric(value)) {
                cpum1 = vbs[2].getValue().toString();                
                cpum5 = vbs[3].getValue().toString();
                map.put("cpu_last1", cpum1);
                map.put("cpu_last5", cpum5);
                return map;
            }
            
            cpum1 = vbs[0].getValue().toString();           

        } else {

            cpum1 = vbs[2].getValue().toString();
        }
        cpum5 = vbs[1].getValue().toString();
           
        map.put("cpu_last1", cpum1);
        map.put("cpu_last5", cpum5);
        
        return map;
    }

    /**
     * Maps each sensor description to {value, state}, and the state stays "0" when it is
     * absent. Descriptions are paired by position. A repeated description replaces the earlier
     * entry. In modern mode this returns an empty map with no session or in session state 3, and
     * it skips sensors with a null value or description.
     */
    public Map getTemperature() throws Exception
    {
        boolean isModern = FramedPanel.isModern();
        Map map = new HashMap();

        if (isModern) {
            if (_session == null) {
                return map;
            }
        }

        if (isModern) {            
            if (_session.getState() == 3) {
                 return map;
            }
        }
        // The three walks return values, descriptions and states, which are paired only by index
        // i, so all three must list the sensors in the same order.
        VarBind[] vbs = _session.snmpGetSubtree(".1.3.6.1.4.1.9.9.13.1.3.1.3");

        VarBind[] vbs2 = _session.snmpGetSubtree(".1.3.6.1.4.1.9.9.13.1.3.1.2");
        
        VarBind[] vbs3 = _session.snmpGetSubtree(".1.3.6.1.4.1.9.9.13.1.3.1.6");

        int len = vbs.length;

        for (int i = 0; i < len; i++)
        {
            SnmpValue t = vbs[i].getValue();
            SnmpValue d = null;
            if (i < vbs2.length)
            {
                d = vbs2[i].getValue();
            }

            if (isModern)
            {
                if(t == null)
                    continue;
                if (d == null)
                    continue;
            }            
            
            String temperature = t.toString();
            String desc = d.toString();
            String threshold = "0";
            // In modern mode each array holds exactly the value and the state.
            int size = 2;

            if (!isModern)
            {
                size = vbs3.length;
            }
            else if (vbs3.length > i)
            {
                if (vbs3[i].getValue() != null) {
                    threshold = vbs3[i].getValue().toString();
                }
            }

            String[] vals = new String[size];
            vals[0] = temperature;
            vals[1] = threshold;
            
            map.put(desc, vals);

            // Outside modern mode only the first sensor is stored.
            if (!isModern)
                break;
        }
        
        return map;
    }

    /**
     * Delegates text conversion to SwitchPortView so the rows here show values the way that view
     * does.
     */
    public static String getValue(VarBind vb)
    {
        return SwitchPortView.getValue(vb);
    }

}
