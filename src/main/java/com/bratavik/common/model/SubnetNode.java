/*
 * Tree node that wraps a Subnet bean, exposing the subnet's IP address and collecting the
 * addresses its descendant devices hold inside that subnet.
 */
package com.bratavik.common.model;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SubnetNode extends ParentNode {
    
    public SubnetNode(Subnet bean){
        super(bean);
    }

    public String getIP(){
        return ((Subnet)_bean).getIpAddress();
    }

    /**
     * return the set of interface IPs of the descendant devices
     * that belong to this subnet
     */
    public Set<String> getIPsInSubnet() {
        boolean stopAtFirstMatch = CIM_UnitaryComputerSystemBeanSupport.stopAtFirstMatch;
        Set<String> set = new HashSet<String>();
        Set devices = this.getDescendantDevices();
        String subnetIp = ((Subnet)getBean()).getIpAddress();
        Iterator itera = devices.iterator();
        while(itera.hasNext()) {
            // Asks each descendant DeviceBean for its address within subnetIp; null answers are
            // skipped and the HashSet drops duplicates, so the result may be empty but is never
            // null.
            String ip = ((DeviceBean)itera.next()).getIPInSubnet(subnetIp);
            if(ip != null) set.add(ip);
            if(stopAtFirstMatch) break;
        }
        return set;
    }
}
