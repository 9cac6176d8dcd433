package com.bratavik.common.msp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A credential a probe must present to the master: by mode, a user name and password together
 * with the IP addresses it may connect from (0), the user name and password only (1), or the IP
 * addresses only (2). The IP list is stored as one comma-separated string.
 */
public class Authentication implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Labels of the modes, by mode number. */
    public static final String[] MODES = {"Username/Password and IP", "Username/Password", "IP"};

    private long id;
    private String username;
    private String password;
    private List ipList = new ArrayList();
    private int mode;

    /** The addresses of a comma-separated string; an empty list for null or "". */
    public static List string2IpList(String ips) {
        List list = new ArrayList();
        if (ips != null) {
            StringTokenizer st = new StringTokenizer(ips, ",");
            while (st.hasMoreTokens()) {
                String ip = st.nextToken().trim();
                if (ip.length() > 0) {
                    list.add(ip);
                }
            }
        }
        return list;
    }

    /** The addresses joined by commas; "" for null or an empty list. */
    public static String ipList2String(List ipList) {
        StringBuilder sb = new StringBuilder();
        if (ipList != null) {
            for (int i = 0; i < ipList.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(ipList.get(i));
            }
        }
        return sb.toString();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public List getIpList() {
        return ipList;
    }

    public void setIpList(List ipList) {
        this.ipList = ipList;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
