package com.fenbetix.snmp.agent;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class AgentConfig implements Serializable {
    private boolean _isEncrypt; // used for encryption password, whether config will be encrypted
    private boolean _encryptDebugMode; // used for debugging
    /**
     * Max delay of inform packet
     */
    int _informTimeout;
    /**
     * Max number of times we will resend inform packet
     */
    int _informRetries;

    /**
     * trap sinks (TrapSink[])
     */
    TrapSink[] _trapSinks;

    byte[] _engineID;

    /**
     * -1 means no trap forwarder port is configured.
     */
    private int _trapProxyPort = -1;


    private static String encloseKey(String key) {
        return "<![KEY[" + key + "]]>";
    }

    /**
     * Load trapd.
     */
    private void loadTrapd() {
        Map[] maps = doGetTrapSinkProps();
        // With no sinks configured, _trapSinks keeps its previous value.
        if (maps == null || maps.length <= 0)
            return;

        _trapSinks = new TrapSink[maps.length];
        for (int i = 0; i < maps.length; i++) {
            _trapSinks[i] = new TrapSink(maps[i]);


            // Get community
            _trapSinks[i]._community = (String) maps[i].get("community");
            // The community defaults to "public" before being decrypted or encrypted.
            if (_trapSinks[i]._community == null) {
                _trapSinks[i]._community = "public";
            }

            Map attrs = new HashMap();
            attrs.putAll(maps[i]);
            attrs.remove("community");

            _trapSinks[i]._community = processPassword("trapSink", attrs, "community", _trapSinks[i]._community);


            // Get version
            String strVersion = (String) maps[i].get("version");
            // Any value below 3 is kept as given. A missing version means 1.
            if (strVersion != null) {
                int version = Integer.parseInt(strVersion);
                if (version == 3)
                    throw new SnmpStatusException("Use snmpV3TrapSink config instead");
                if (version > 3)
                    throw new SnmpStatusException("Invalid trapSink version number.");
                _trapSinks[i]._version = version;
            } else {
                _trapSinks[i]._version = 1;
            }

            loadTrapdCommon(_trapSinks[i], maps[i]);
        }
    }

    private void loadTrapdCommon(TrapSink trapSink, Map attrs) {
        // Get hostname
        trapSink._hostName = (String) attrs.get("hostname");

        // Get port
        String strPort = (String) attrs.get("port");
        // A missing or blank port defaults to 162. A non-numeric port makes parseInt throw.
        if (strPort != null && strPort.trim().length() != 0) {
            trapSink._port = Integer.parseInt(strPort);
        } else {
            trapSink._port = 162;
        }

        // Only ports from 0 to 65535 are accepted.
        if (trapSink._port < 0 || trapSink._port > 65535)
            throw new SnmpStatusException("Port number is not positive.");

        // Check to see if send inform
        String isInform = (String) attrs.get("isInform");
        if (isInform == null)
            isInform = "no";

        trapSink._isInform = StringUtil.getBool(isInform);

        // Sinks that do not send informs get no session.
        if (!trapSink._isInform)
            return;

        // A failure is only logged, so the sink stays in the list without a session.
        try {
            int version = trapSink._version;
            // Config versions below 3 are lowered by one before building the target, so version 1
            // is passed as 0 and version 2 as 1. Version 3 is passed unchanged, matching the SNMP
            // message version numbers.
            if (version < 3)
                version--;
            SnmpTarget2 target = new SnmpTarget2(trapSink._hostName, trapSink._port,
                    trapSink._community, trapSink._community, version);
            SnmpSession session = new SnmpSession(target);
            session.setTimeout(_informTimeout);
            session.setRetries(_informRetries);
            // The cast relies on only SnmpV3TrapSink instances carrying version 3.
            if (trapSink._version == 3) {
                SnmpV3TrapSink v3TrapSink = (SnmpV3TrapSink) trapSink;
                session.setV3Params(v3TrapSink.getUserName(), v3TrapSink.getAuthProtocol(),
                        v3TrapSink.getAuthPassword(), v3TrapSink.getPriv(),
                        v3TrapSink.getPrivPassword());
            }
            putSession(trapSink, session);
        } catch (Exception ex) {
            Logger2.error(ex);
        }
    }


    /**
     * Load SNMPv3 trapSink.
     */
    private void loadV3Trapd() {
        Map[] maps = doGetSnmpV3TrapSinkProps();
        if (maps == null || maps.length <= 0)
            return;
        SnmpV3TrapSink[] v3Sinks = new SnmpV3TrapSink[maps.length];
        for (int i = 0; i < maps.length; i++) {
            v3Sinks[i] = new SnmpV3TrapSink(maps[i]);
            SnmpV3TrapSink v3Sink = v3Sinks[i];
            Map attrs = maps[i];
            v3Sink.setUserName((String) attrs.get("userName"));
            v3Sink.setAuth((String) attrs.get("auth"));
            String priv = (String) attrs.get("priv");
            // Privacy type 0 is used when priv is absent or blank.
            int privType = 0;
            if (priv != null && priv.trim().length() > 0)
                privType = StringEncoder.getPriv(priv);
            v3Sink.setPriv(privType);
            String authPasswordTag = "authPassword";
            String authPassword = (String) attrs.get(authPasswordTag);
            v3Sink.setContextName((String) attrs.get("contextName"));

            // This is a copy of the attributes without the community and password values. maps[i]
            // itself is left unchanged.
            Map attrsWOUserPrivPasswords = new HashMap();


            attrsWOUserPrivPasswords.putAll(maps[i]);

            attrsWOUserPrivPasswords.remove("community");
            attrsWOUserPrivPasswords.remove("authPassword");
            attrsWOUserPrivPasswords.remove("privPassword");

            String authKey = (String) attrs.get("authKey");
            // A configured authKey replaces authPassword and is wrapped in the key marker.
            if (authKey != null)
                authPassword = encloseKey(authKey);

            authPassword = processPassword("snmpV3TrapSink", attrsWOUserPrivPasswords, authPasswordTag, authPassword);

            v3Sink.setAuthPassword(authPassword);

            String privPassword = (String) attrs.get("privPassword");
            String privKey = (String) attrs.get("privKey");
            if (privKey != null)
                privPassword = encloseKey(privKey);

            privPassword = processPassword("snmpV3TrapSink", attrsWOUserPrivPasswords, "privPassword", privPassword);
            v3Sink.setPrivPassword(privPassword);

            v3Sink.setEngineID((String) attrs.get("engineID"));

            loadTrapdCommon(v3Sink, attrs);
            String engineId = v3Sink.getEngineID();
            byte[] engID = null;
            // Without its own engine ID, the sink uses the agent's _engineID.
            if (engineId != null &&
                    engineId.length() != 0) {
                engID = OctetString.getBytes(engineId);
            } else {
                engID = _engineID;
            }

            SnmpTrapSender.addV3Params(v3Sink.getUserName(), v3Sink.getAuthProtocol(),
                    v3Sink.getAuthPassword(), privType,
                    v3Sink.getPrivPassword(), engID, v3Sink.getContextName(),
                    v3Sink.getHostName(),
                    v3Sink.getPort());
        }
        if (_trapSinks == null) {
            _trapSinks = v3Sinks;
            return;
        }
        // Version-3 sinks are appended after the sinks loaded by loadTrapd, so both kinds share
        // one array. For example, 2 + 3 sinks give 5 entries.
        TrapSink[] sinks = new TrapSink[_trapSinks.length + maps.length];

        int i = 0;
        for (; i < _trapSinks.length; i++) {
            sinks[i] = _trapSinks[i];
        }
        for (; i < sinks.length; i++) {
            sinks[i] = v3Sinks[i - _trapSinks.length];
        }
        _trapSinks = sinks;
    }

    private void loadTrapProxy() {
        Map proxyProps = doGetTrapProxyProps();
        if (proxyProps == null)
            return;

        String trapForwarderPort = (String) proxyProps.get("trapForwarderPort");
        // A missing or blank port leaves _trapProxyPort at -1.
        if (trapForwarderPort == null || trapForwarderPort.trim().length() <= 0)
            return;

        _trapProxyPort = Integer.parseInt(trapForwarderPort);
    }


    /**
     * Returns the plain value of a password attribute; writes it back
     * encrypted when encryption is on, or in plain form in debug mode.
     */
    private String processPassword(String entityType, Map attrs, String attrName,
                                   String value) {
        // An empty or missing value yields null, not an empty string.
        if (value == null || value.length() == 0)
            return null;

        // An encrypted value is always returned decrypted. It is written back in plain form only
        // when encryption is off and debug mode is on.
        if (isEncrypted(value)) {
            String password = decrypt(value);
            if (_isEncrypt)
                return password;

            if (_encryptDebugMode)
                setAttributeValue(entityType, attrs, attrName, password);

            return password;
        } else {
            // A plain value is returned as is. When encryption is on, its encrypted form is also
            // written back.
            if (_isEncrypt)
                setAttributeValue(entityType, attrs, attrName, encrypt(value));
            return value;
        }
    }

}
