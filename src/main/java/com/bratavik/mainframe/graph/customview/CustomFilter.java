package com.bratavik.mainframe.graph.customview;

import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.util.StringUtil;
import com.bratavik.common.util.net.IP;

import java.util.Vector;

/**
 * The filter of the custom view dialog: when applied, a bean passes when its type matches (or
 * "All Type" is chosen), one of its addresses lies in one of the IP ranges, its name matches one
 * of the device names (with * wildcards) and its customer is one of the customer names; an empty
 * list lets every bean pass that test.
 */
public class CustomFilter {
    public static final String ALL_TYPE = "All Type";

    private Vector customNames = new Vector();
    private Vector deviceNames = new Vector();
    private Vector ipRanges = new Vector();
    private boolean isApply;
    private String typeName = ALL_TYPE;

    public void setCustomNames(Vector customNames) {
        this.customNames = customNames;
    }

    public void setDeviceNames(Vector deviceNames) {
        this.deviceNames = deviceNames;
    }

    public void setIpRanges(Vector ipRanges) {
        this.ipRanges = ipRanges;
    }

    public void setIsApply(boolean isApply) {
        this.isApply = isApply;
    }

    public boolean isApply() {
        return isApply;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /** customerName is the name of the bean's customer (probe). */
    public boolean accept(NetworkNodeBean bean, String customerName) {
        if (!isApply) {
            return true;
        }
        return matchesType(bean) && matchesIp(bean) && matchesName(bean) && matchesCustomer(customerName);
    }

    private boolean matchesType(NetworkNodeBean bean) {
        if (typeName == null || ALL_TYPE.equals(typeName)) {
            return true;
        }
        try {
            return typeName.equals(bean.getDedicated()[0]);
        } catch (Exception e) {
            return false;
        }
    }

    private boolean matchesIp(NetworkNodeBean bean) {
        if (ipRanges == null || ipRanges.isEmpty()) {
            return true;
        }
        String[] ips = bean.getAllIpAddress();
        for (int i = 0; ips != null && i < ips.length; i++) {
            if (!StringUtil.isIp(ips[i])) {
                continue;
            }
            IP ip = new IP(ips[i]);
            for (int j = 0; j < ipRanges.size(); j++) {
                if (new IP((String) ipRanges.get(j)).contains(ip)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean matchesName(NetworkNodeBean bean) {
        if (deviceNames == null || deviceNames.isEmpty()) {
            return true;
        }
        for (int i = 0; i < deviceNames.size(); i++) {
            if (StringUtil.wildcardMatch(bean.getDisplayName(), (String) deviceNames.get(i))) {
                return true;
            }
        }
        return false;
    }

    private boolean matchesCustomer(String customerName) {
        if (customNames == null || customNames.isEmpty()) {
            return true;
        }
        return customerName != null && customNames.contains(customerName);
    }
}
