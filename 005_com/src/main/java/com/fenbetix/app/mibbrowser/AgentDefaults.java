/*
 * Holds one shared set of default SNMP agent settings: port, version, community strings, SNMPv3
 * user, protocols, passwords, context name and key-expansion flag. Values come in through the
 * setters or the two setDefaultProperties overloads. The getters substitute fallbacks lazily and
 * write them back into the fields, and the result depends on MainFrame.controlFlag.
 * fillAgentPropWithDefault copies the fields into a caller's AgentProperties, which is how
 * OperationBar seeds each agent it builds.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;

/**
 * Singleton holding the default SNMP agent properties.
 */
public class AgentDefaults {
    /**
     * Private, so the only instance is the one held in the static field defaults.
     */
    private AgentDefaults() {
    }

    /**
     * The field is already set when the class is initialized, so the lazy branch runs only if
     * defaults is null at call time.
     */
    public static AgentDefaults getInstance() {
        if (defaults == null) {
            defaults = new AgentDefaults();
        }
        return defaults;
    }

    /**
     * Replaces every stored default, including the SNMPv3 fields. Nothing is checked or trimmed
     * here, so blank values are only replaced later, by the getters.
     */
    public void setDefaultProperties(int port, String readCommunity,
                                     String writeCommunity, int version, String user, String auth, String authPwd,
                                     String privacy, String privacyPwd, String contextName, boolean keyExpansionWithEngineID) {
        this.port = port;
        this.version = version;
        this.readCommunity = readCommunity;
        this.writeCommunity = writeCommunity;
        this.user = user;
        this.authProtocol = auth;
        this.authPassword = authPwd;
        this.privacyProtocol = privacy;
        this.privacyPassword = privacyPwd;
        this.contextName = contextName;
        this.keyExpansionWithEngineID = keyExpansionWithEngineID;
    }

    /**
     * Sets only port, version and communities; the SNMPv3 fields, context name and key-expansion
     * flag keep their current values.
     */
    public void setDefaultProperties(int port, String readCommunity,
                                     String writeCommunity, int version) {
        this.port = port;
        this.version = version;
        this.readCommunity = readCommunity;
        this.writeCommunity = writeCommunity;
    }

    public int getPort() {
        int m = MainFrame.controlFlag;

        // Port 0 means unset. With controlFlag 0 it is replaced by 161 and stored, so a fresh
        // instance reports 161; with any other flag 0 is returned.
        if (port == 0) {
            if (m == 0) {
                port = 161;
            }
        }
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getReadCommunity() {
        int m = MainFrame.controlFlag;

        // The fallback is written back into the field, so later reads and fillAgentPropWithDefault
        // see it. With flag 0, null or blank becomes the empty string and a non-blank value is
        // returned untrimmed, e.g. " public " stays " public ". With any other flag the field is
        // overwritten with the empty string.
        if (readCommunity == null) {
            if (m == 0) {
                this.readCommunity = "";
            } else {
                this.readCommunity = "";
            }
        } else {
            String trimmed = readCommunity.trim();
            if (m == 0) {
                if (trimmed.length() == 0) {
                    this.readCommunity = "";
                }
            } else {
                this.readCommunity = "";
            }
        }

        return readCommunity;
    }

    public void setReadCommunity(String readCommunity) {
        this.readCommunity = readCommunity;
    }

    public String getWriteCommunity() {
        int m = MainFrame.controlFlag;

        // Same rule as getReadCommunity: flag 0 keeps a non-blank value untrimmed and turns null
        // or blank into the empty string, while other flags overwrite it with the empty string.
        if (writeCommunity == null) {
            if (m == 0) {
                this.writeCommunity = "";
            } else {
                this.writeCommunity = "";
            }
        } else {
            String trimmed = writeCommunity.trim();
            if (m == 0) {
                if (trimmed.length() == 0) {
                    this.writeCommunity = "";
                }
            } else {
                this.writeCommunity = "";
            }
        }

        return writeCommunity;
    }

    public void setWriteCommunity(String writeCommunity) {
        this.writeCommunity = writeCommunity;
    }

    public int getVersion() {
        int m = MainFrame.controlFlag;

        // The field starts at 1, so the fallback to 2 applies only after version has been set to 0
        // and controlFlag is 0.
        if (version == 0) {
            if (m == 0) {
                version = 2;
            }
        }
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getUser() {
        int m = MainFrame.controlFlag;

        // Same write-back rule as the community getters, with the empty string as the fallback for
        // the user name.
        if (user == null) {
            if (m == 0) {
                this.user = "";
            } else {
                this.user = "";
            }
        } else {
            String trimmed = user.trim();
            if (m == 0) {
                if (trimmed.length() == 0) {
                    this.user = "";
                }
            } else {
                this.user = "";
            }
        }

        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getAuth() {
        int m = MainFrame.controlFlag;

        // With flag 0, a null or blank protocol becomes "MD5"; with any other flag the field is
        // overwritten with "MD5" whatever it held.
        if (authProtocol == null) {
            if (m == 0) {
                this.authProtocol = "MD5";
            } else {
                this.authProtocol = "MD5";
            }
        } else {
            String trimmed = authProtocol.trim();
            if (m == 0) {
                if (trimmed.length() == 0) {
                    this.authProtocol = "MD5";
                }
            } else {
                this.authProtocol = "MD5";
            }
        }
        return authProtocol;
    }

    public void setAuth(String auth) {
        this.authProtocol = auth;
    }

    public String getAuthPwd() {
        int m = MainFrame.controlFlag;

        // Same write-back rule as getUser, falling back to the empty string.
        if (authPassword == null) {
            if (m == 0) {
                this.authPassword = "";
            } else {
                this.authPassword = "";
            }
        } else {
            String trimmed = authPassword.trim();
            if (m == 0) {
                if (trimmed.length() == 0) {
                    this.authPassword = "";
                }
            } else {
                this.authPassword = "";
            }
        }

        return authPassword;
    }

    public void setAuthPwd(String authPwd) {
        this.authPassword = authPwd;
    }

    public String getPrivacy() {
        int m = MainFrame.controlFlag;

        // Mirrors getAuth, with "DES" as the fallback.
        if (privacyProtocol == null) {
            if (m == 0) {
                this.privacyProtocol = "DES";
            } else {
                this.privacyProtocol = "DES";
            }
        } else {
            String trimmed = privacyProtocol.trim();
            if (m == 0) {
                if (trimmed.length() == 0) {
                    this.privacyProtocol = "DES";
                }
            } else {
                this.privacyProtocol = "DES";
            }
        }
        return privacyProtocol;
    }

    public void setPrivacy(String privacy) {
        this.privacyProtocol = privacy;
    }

    public String getPrivacyPwd() {
        int m = MainFrame.controlFlag;

        // Mirrors getAuthPwd for the privacy password.
        if (privacyPassword == null) {
            if (m == 0) {
                this.privacyPassword = "";
            } else {
                this.privacyPassword = "";
            }
        } else {
            String trimmed = privacyPassword.trim();
            if (m == 0) {
                if (trimmed.length() == 0) {
                    this.privacyPassword = "";
                }
            } else {
                this.privacyPassword = "";
            }
        }

        return privacyPassword;
    }

    public void setPrivacyPwd(String privacyPwd) {
        this.privacyPassword = privacyPwd;
    }

    /**
     * Returned as stored, with no fallback.
     */
    public String getContextName() {
        return contextName;
    }

    public boolean getKeyExpansionWithEngineID() {
        return keyExpansionWithEngineID;
    }

    /**
     * Reads the fields directly, not through the getters, so their fallbacks are skipped, except
     * the port, which is read through getPort(). Keeps agentProp's IP address and returns the
     * same object.
     */
    public AgentProperties fillAgentPropWithDefault(AgentProperties agentProp) {
        // Port and version are passed as decimal strings. Only the port goes through its getter,
        // so an unset port with flag 0 becomes "161", while a version of 0 is passed as "0".
        agentProp.set(agentProp.getIpAddress(), getPort() + "", version + "",
                readCommunity, writeCommunity,
                user, authProtocol, authPassword, privacyProtocol,
                privacyPassword, contextName, keyExpansionWithEngineID);
        return agentProp;
    }

    /**
     * Starts at 0, the unset value that getPort replaces.
     */
    private int port;
    private int version = 1;

    /**
     * Initial community strings; with flag 0 the getters keep them because they are non-blank.
     */
    private String readCommunity = "public";
    private String writeCommunity = "private";

    private String user = "";
    private String authProtocol = "MD5";
    private String authPassword = "";
    private String privacyProtocol = "DES";
    private String privacyPassword = "";
    private String contextName = "";
    private boolean keyExpansionWithEngineID = true;

    /**
     * Created when the class is initialized.
     */
    private static AgentDefaults defaults = new AgentDefaults();
}
