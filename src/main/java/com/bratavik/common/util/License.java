/*
 * Wraps license text that LicenseUtil.processLicense turns into properties, and reports whether it
 * is a free edition and how many users it permits. A free edition always allows one user;
 * otherwise the users property gives the limit, and when that property is absent the limit is -1.
 */
package com.bratavik.common.util;

import java.io.Serializable;
import java.util.Properties;

public class License implements Serializable {

    public static final float   VERSION       = 6f;
    public static final int     BUILD         = 6101;

    public static final int FREE_EDITION_USERS = 1;
    
    public static final String FREE_LICENSE = "isFree=yes\nversion=6\n\n<!--NEXT-->\nMCwCFAE5XLMn5rt2xG2myh2nx3lEEAEpAhQ2G+mfqrF6waqZbDaHgLHLtJkaEw==";
    
    private Properties _license;

    /**
     * A null result from processLicense becomes IllegalArgumentException, so a constructed License
     * always holds properties.
     */
    public License(String content) throws Exception {
        _license = LicenseUtil.processLicense(content);
        if (_license == null) {
            throw new IllegalArgumentException("Not valid license");
        }
    }

    public boolean isFreeEdition() {
        return StringUtil.getBool(_license.getProperty("isFree"));
    }


    public int getUsers() {
        int users = -1;
        if (this.isFreeEdition()) {
            users = FREE_EDITION_USERS;
            return users;
        }
        // A non-numeric users value throws NumberFormatException here and out of checkUsers.
        String tmp = _license.getProperty("users");
        if (tmp != null) {
            users = Integer.parseInt(tmp);
        }
        return users;
    }
 
    /**
     * Returns true if the given number of users is allowed; -1 licensed users means unlimited.
     */
    public boolean checkUsers(int users) {
        int userlicense = this.getUsers();
        if (userlicense == -1) {
            return true;
        } else {
            return users <= userlicense;
        }
    }

    
}
