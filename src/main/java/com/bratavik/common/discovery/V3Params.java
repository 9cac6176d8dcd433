package com.bratavik.common.discovery;

import java.io.Serializable;

/**
 * SNMPv3 (USM) settings of a read community: user, authentication protocol (MD5 or SHA) and
 * password, privacy protocol and password. The privacy protocol is held as a code, 0 for DES and
 * 1 for AES, as PrivacyAlgorithmComboBox gives it.
 */
public class V3Params implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String PRIV_DES = "DES";
    public static final String PRIV_AES = "AES";

    private final String userName;
    private final String authProtocol;
    private final String authPassword;
    private final int privProtocol;
    private final String privPassword;

    public V3Params(String userName, String authProtocol, String authPassword, int privProtocol,
            String privPassword) {
        this.userName = userName;
        this.authProtocol = authProtocol;
        this.authPassword = authPassword;
        this.privProtocol = privProtocol;
        this.privPassword = privPassword;
    }

    /** The code of a privacy protocol name: 0 for "DES", 1 for anything else. */
    public static int getPrivProtocol(String name) {
        return PRIV_DES.equals(name) ? 0 : 1;
    }

    public String getUserName() {
        return userName;
    }

    public String getAuthProtocol() {
        return authProtocol;
    }

    public String getAuthPassword() {
        return authPassword;
    }

    public int getPrivProtocol() {
        return privProtocol;
    }

    /** The privacy protocol's name, "DES" or "AES". */
    public String getPrivProtocolView() {
        return privProtocol == 0 ? PRIV_DES : PRIV_AES;
    }

    public String getPrivPassword() {
        return privPassword;
    }
}
