/*
 * Starts one ArpHostThread per host configured in SwitchConfig, pairing each host with the
 * community at the same index. The map given to the constructor is shared with those threads
 * through getResultMap. This thread only launches them and does not wait for them. Static helpers
 * read a host's ARP-related subtree over SNMP and format integer arrays as dotted strings.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpTargetUtil;
import com.fenbetix.util.Logger2;

import java.util.Map;

public class ArpScanThread extends Thread
{

    public ArpScanThread(Map map)
    {
        resultMap = map;
    }

    public void run()
    {
        runArp();
    }

    public void runArp()
    {
        int flag = MainFrame.branchFlag;
        SwitchConfig switchconfig = SwitchConfig.getInstance();
        String as[] = switchconfig.getHosts();
        String as1[] = switchconfig.getCommunities();
        // The communities array must be at least as long as the hosts array, or
        // ArrayIndexOutOfBoundsException is thrown partway through.
        for(int i = 0; i < as.length; i++)
        {
            String s = as[i];
            String s1 = as1[i];
            ArpHostThread arphostthread = new ArpHostThread(this, s, s1);
            arphostthread.start();
            if(flag != 0)
                break;
        }

    }

    public static String getIpAddress(int ai[])
    {
        int flag = MainFrame.branchFlag;
        String s = "";
        for(int i = 0; i < ai.length; i++)
        {
            s = s + ai[i];
            if(flag != 0)
                break;
            if(flag == 0)
            {
                if(i != ai.length - 1)
                    s = s + ".";
                if(flag != 0)
                    break;
            }
        }

        return s;
    }

    /**
     * Queries port 161 with setVersion(1), timeout 5000 and no retries. Any exception is logged
     * and null is returned, so callers must handle null.
     */
    public static VarBind[] getArpTable(String s, String s1)
    {
        SnmpTargetUtil snmptargetutil = new SnmpTargetUtil(s, 161, s1, null);
        try
        {
            SnmpSession snmpsession = new SnmpSession(snmptargetutil);
            snmpsession.setVersion(1);
            snmpsession.setTimeout(5000);
            snmpsession.setRetries(0);
            return snmpsession.snmpGetSubtree(".1.3.6.1.2.1.4.22.1.2");
        }
        catch(Exception exception)
        {
            Logger2.error(exception);
        }
        return null;
    }

    /**
     * Lets the host threads reach the shared result map.
     */
    static Map getResultMap(ArpScanThread arpscanthread)
    {
        return arpscanthread.resultMap;
    }

    private Map resultMap;
}
