package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;

/**
 * Process-wide default settings that fillAgentPropWithDefault copies onto agents. The port starts
 * at 0 and the version at 1 until they are set.
 */
public class AgentDefaults {
    /**
     * Default port
     */
    private int _port;

    /**
     * Default SNMP version
     */
    private int _version = 1;

    /**
     * Default read community used for getting/walking/monitoring variables
     */
    private String _readCommunity = "public";

    /**
     * Default write community used for setting variable
     */
    private String _writeCommunity = "private";

    /**
     * SNMP v3 user name
     */
    private String _user = "";

    /**
     * SNMP v3 authentication algorithm
     */
    private String _auth = "MD5";

    /**
     * SNMP v3 authentication password
     */
    private String _authPwd = "";

    /**
     * SNMP v3 privacy(encryption) algorithm
     */
    private String _priv = "DES";

    /**
     * SNMP v3 privacy password
     */
    private String _privPwd = "";

    /**
     * SNMP v3 context name
     */
    private String _contextName = "";

    /**
     * Flag for enable or disable key expansion with engineID
     */
    private boolean _keyExpansionWithEngineID = true;

    /**
     * Created when the class loads and never set to null, so getInstance always returns this same
     * object.
     */
    private static AgentDefaults instance = new AgentDefaults();

    private AgentDefaults() {
    }


    public static AgentDefaults getInstance() {
        if (instance == null) {
            instance = new AgentDefaults();
        }
        return instance;
    }

    /**
     * Replaces every default at once. Strings are stored exactly as given, and null or blank
     * values are only substituted when read through the getters.
     */
    public void setDefaultProperties(int port, String readCommunity,
                                     String writeCommunity, int version,
                                     String user,
                                     String auth,
                                     String authPwd,
                                     String privacy,
                                     String privacyPwd,
                                     String contextName,
                                     boolean keyExpansionWithEngineID) {
        this._port = port;
        this._version = version;
        this._readCommunity = readCommunity;
        this._writeCommunity = writeCommunity;
        this._user = user;
        this._auth = auth;
        this._authPwd = authPwd;
        this._priv = privacy;
        this._privPwd = privacyPwd;
        this._contextName = contextName;
        this._keyExpansionWithEngineID = keyExpansionWithEngineID;
    }


    /**
     * The SNMP v3 defaults are left unchanged.
     */
    public void setDefaultProperties(int port, String readCommunity, String
            writeCommunity, int version) {
        this._port = port;
        this._version = version;
        this._readCommunity = readCommunity;
        this._writeCommunity = writeCommunity;
    }

    /**
     * Gets default port
     *
     * @return port
     */
    public int getPort() {
        // With a non-zero mode, a port of 0 becomes 161 and is stored back.
        int i = BuildMode.getMode();
        if (i != 0) {
            if (_port == 0) {
                _port = 161;
            }
        }

        return _port;
    }

    /**
     * Sets default port
     *
     * @param port default port
     */
    public void setPort(int port) {
        this._port = port;
    }

    /**
     * Gets default readCommunity
     *
     * @return readCommunity default readCommunity
     */
    public String getReadCommunity() {
        // With mode code 0, a null value, or one that trims to nothing such as "  ", becomes an
        // empty string that is written back to the field.
        int i = BuildMode.getModeCode();
        if (i == 0) {
            if (_readCommunity == null) {
                _readCommunity = "";
            } else {
                String temp = _readCommunity.trim();

                if (i == 0) {
                    if (temp.length() == 0) {
                        _readCommunity = "";
                    }
                }
            }
        } else {
            _readCommunity = "";
        }

        return _readCommunity;
    }

    /**
     * Sets default readCommunity
     *
     * @param read default readCommunity
     */
    public void setReadCommunity(String read) {
        this._readCommunity = read;
    }

    /**
     * Gets default writeCommunity
     *
     * @return writeCommunity default writeCommunity
     */
    public String getWriteCommunity() {
        // Follows the same rules as getReadCommunity.
        int i = BuildMode.getModeCode();
        if (i == 0) {
            if (_writeCommunity == null) {
                _writeCommunity = "";
            } else {
                String temp = _writeCommunity.trim();

                if (i == 0) {
                    if (temp.length() == 0) {
                        _writeCommunity = "";
                    }
                }
            }
        } else {
            _writeCommunity = "";
        }

        return _writeCommunity;
    }

    /**
     * Sets default writeCommunity
     *
     * @param write default writeCommunity
     */
    public void setWriteCommunity(String write) {
        this._writeCommunity = write;
    }

    /**
     * Gets default SNMP version
     *
     * @return version default SNMP version
     */
    public int getVersion() {
        // With mode code 0, a version of 0 becomes 2 and is stored back.
        int i = BuildMode.getModeCode();

        if (i == 0) {
            if (_version == 0) {
                _version = 2;
            }
        }

        return _version;
    }

    /**
     * Sets default SNMP version
     *
     * @param version default SNMP version
     */
    public void setVersion(int version) {
        this._version = version;
    }


    /**
     * Gets default SNMP v3 user
     *
     * @return user default SNMP v3 user
     */
    public String getUser() {
        // With a non-zero mode, a null or whitespace-only user becomes an empty string that is
        // stored back.
        int i = BuildMode.getMode();
        if (i != 0) {
            if (_user == null) {
                _user = "";
            } else {
                String temp = _user.trim();

                if (i != 0) {
                    if (temp.length() == 0) {
                        _user = "";
                    }
                }
            }
        } else {
            _user = "";
        }

        return _user;
    }

    /**
     * Sets default SNMP v3 user
     *
     * @param user default SNMP v3 user
     */
    public void setUser(String user) {
        this._user = user;
    }

    /**
     * Gets default SNMP v3 auth
     *
     * @return auth default SNMP v3 auth
     */
    public String getAuth() {
        // With a non-zero mode, a null or blank value becomes MD5 and is stored back.
        int i = BuildMode.getMode();
        if (i != 0) {
            if (_auth == null) {
                _auth = "MD5";
            } else {
                String temp = _auth.trim();

                if (i != 0) {
                    if (temp.length() == 0) {
                        _auth = "MD5";
                    }
                }
            }
        } else {
            _auth = "MD5";
        }

        return _auth;
    }

    /**
     * Sets default SNMP v3 auth
     *
     * @param auth default SNMP v3 auth
     */
    public void setAuth(String auth) {
        this._auth = auth;
    }


    /**
     * Gets default SNMP v3 authentication password
     * <p>
     *
     * @return authPwd default authentication password
     */
    public String getAuthPwd() {
        // Follows the same rules as getUser.
        int i = BuildMode.getMode();
        if (i != 0) {
            if (_authPwd == null) {
                _authPwd = "";
            } else {
                String temp = _authPwd.trim();

                if (i != 0) {
                    if (temp.length() == 0) {
                        _authPwd = "";
                    }
                }
            }
        } else {
            _authPwd = "";
        }

        return _authPwd;

    }

    /**
     * Sets default SNMP v3 authentication password
     *
     * @param authPwd default authentication password
     */
    public void setAuthPwd(String authPwd) {
        this._authPwd = authPwd;
    }

    /**
     * Gets default SNMP v3 privacy algorithm
     *
     * @return privacy default SNMP v3 privacy algorithm
     */
    public String getPrivacy() {
        // With a non-zero mode, a null or blank value becomes DES and is stored back.
        int i = BuildMode.getMode();
        if (i != 0) {
            if (_priv == null) {
                _priv = "DES";
            } else {
                String temp = _priv.trim();

                if (i != 0) {
                    if (temp.length() == 0) {
                        _priv = "DES";
                    }
                }
            }
        } else {
            _priv = "DES";
        }
        return _priv;
    }

    /**
     * Sets default SNMP v3 privacy algorithm
     *
     * @param privacy default SNMP v3 privacy algorithm
     */
    public void setPrivacy(String privacy) {
        this._priv = privacy;
    }

    /**
     * Gets default SNMP v3 privacy password
     *
     * @return privacyPwd default privacy password
     */
    public String getPrivacyPwd() {
        // Follows the same rules as getReadCommunity.
        int i = BuildMode.getModeCode();
        if (i == 0) {
            if (_privPwd == null) {
                _privPwd = "";
            } else {
                String temp = _privPwd.trim();

                if (i == 0) {
                    if (temp.length() == 0) {
                        _privPwd = "";
                    }
                }
            }
        } else {
            _privPwd = "";
        }
        return _privPwd;
    }


    /**
     * Sets default SNMP v3 privacy password
     *
     * @param privPwd default privacy password
     */
    public void setPrivacyPwd(String privPwd) {
        this._privPwd = privPwd;
    }

    /**
     * Gets SNMP v3 context name
     *
     * @return contextName
     */
    public String getContextName() {
        // Returned as stored, which may be null after setDefaultProperties.
        return _contextName;
    }

    public boolean getKeyExpansionWithEngineID() {
        return _keyExpansionWithEngineID;
    }

    /**
     * Overwrites every setting except the address, reading the raw fields rather than the getters,
     * so none of the getters' substitutions apply. Port and version are passed as text, so a port
     * of 161 becomes "161". The same object is modified and returned.
     */
    public AgentProperties fillAgentPropWithDefault(AgentProperties agent) {
        agent.set(agent.getIpAddress(),
                _port + "",
                _version + "",
                _readCommunity,
                _writeCommunity,
                _user,
                _auth,
                _authPwd,
                _priv,
                _privPwd,
                _contextName,
                this._keyExpansionWithEngineID);
        return agent;
    }
}
