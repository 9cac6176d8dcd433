/*
 * Holds one shared set of default agent settings: port, version, read and write communities, user,
 * auth and privacy with their passwords, and context name. The two setDefaultProperties overloads
 * replace them. fillAgentPropWithDefault copies them into an AgentProperties. The getters
 * normalise as they read and write the result back into the field. A port of 0 becomes 161 and a
 * version of 0 becomes 2. Null or blank strings become "", "MD5" or "DES". While flowFlag is set,
 * the string getters overwrite any stored value with that fallback.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;

public class AgentSettings
{   
    /**
     * Starts at 0; only getPort substitutes 161.
     */
    private int port;

    /**
     * Starts at 1; getVersion replaces only a value of 0.
     */
    private int version = 1;

    private String readCommunity = "public";

    private String writeCommunity = "private";

    private String user = "";            
    
    private String auth = "MD5";   
    
    private String authPwd = "";

    private String privacy = "DES";

    private String privacyPwd = "";

    private String contextName = "";

    /**
     * Created when the class loads, so getInstance normally returns this object.
     */
    private static AgentSettings instance = new AgentSettings();

    private AgentSettings() {

    }

    public static AgentSettings getInstance() {
        if (instance == null) {
            instance = new AgentSettings();
        }

        return instance;
    }

    /**
     * Stores every argument as given, nulls included; the getters replace them only when read.
     */
    public void setDefaultProperties(int defaultPort, String readComm, String writeComm, int ver,  
            String userName, String auth, String authPassword, String privacy, String privPassword, String context) {
        this.port = defaultPort;
        this.version = ver;       
        this.readCommunity = readComm;
        this.writeCommunity = writeComm;
        this.user = userName;
        this.auth = auth;
        this.authPwd = authPassword;        
        this.privacy = privacy;
        this.privacyPwd = privPassword;
        this.contextName = context;

    }

    /**
     * Leaves user, auth, privacy, their passwords and the context name unchanged.
     */
    public void setDefaultProperties(int defaultPort, String readComm, String writeComm, int ver) {
        this.port = defaultPort;
        this.version = ver;
        this.readCommunity = readComm;
        this.writeCommunity = writeComm;
    }


    public int getPort() {
        // While flowFlag is set the stored value is returned as is, even 0.
        if (!MainFrame.flowFlag && port == 0) {
            port = 161;
        }
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }   


    // Blank values are reset to the default; other values are returned as stored
    public String getReadCommunity() {
        // Under flowFlag the stored value is replaced permanently, not just for this call.
        if (MainFrame.flowFlag || readCommunity == null) {
            readCommunity = "";                
        }
        else {
            // A whitespace-only value such as "  " is stored back as "".
            if (readCommunity.trim().length() == 0) {
                readCommunity = "";
            }
        }
        return readCommunity;
    }

    public void setReadCommunity(String readCommunity) {
        this.readCommunity = readCommunity;
    }

    public String getWriteCommunity() {
        if (MainFrame.flowFlag || writeCommunity == null) {
            writeCommunity = "";                
        }
        else {
            if (writeCommunity.trim().length() == 0) {
                writeCommunity = "";
            }
        }
        return writeCommunity;
    }

    public void setWriteCommunity(String writeCommunity) {
        this.writeCommunity = writeCommunity;
    }


    public int getVersion() {
        if (!MainFrame.flowFlag && version == 0) {
            version = 2;                
        }
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
    

    public String getUser() {
        if (MainFrame.flowFlag || user == null) {
            user = "";              
        }
        else {
            if (user.trim().length() == 0) {
                user = "";
            }
        }
        return user;
    }
    
    public void setUser(String user) {
        this.user = user;
    }         
    
    public String getAuth() {
        if (MainFrame.flowFlag || auth == null) {
            // Unlike the other string getters, the fallback here is "MD5", not "".
            auth = "MD5";              
        }
        else {
            if (auth.trim().length() == 0) {
                auth = "MD5";
            }
        }
        return auth;
    }
    
    public void setAuth(String auth) {
        this.auth = auth;
    }            
    
    public String getAuthPwd() {
        if (MainFrame.flowFlag || authPwd == null) {
            authPwd = "";              
        }
        else {
            if (authPwd.trim().length() == 0) {
                authPwd = "";
            }
        }
        return authPwd;
    }
    
    public void setAuthPwd(String authPwd) {
        this.authPwd = authPwd;
    }          

    public String getPrivacy() {
        if (MainFrame.flowFlag || privacy == null) {
            // The fallback here is "DES".
            privacy = "DES";              
        }
        else {
            if (privacy.trim().length() == 0) {
                privacy = "DES";
            }
        }
        return privacy;
    }
    
    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }         
    
    public String getPrivacyPwd() {
        if (MainFrame.flowFlag || privacyPwd == null) {
            privacyPwd = "";              
        }
        else {
            if (privacyPwd.trim().length() == 0) {
                privacyPwd = "";
            }
        }
        return privacyPwd;
    }
    
    public void setPrivacyPwd(String privacyPwd) {
        this.privacyPwd = privacyPwd;
    }    

    public String getContextName() {
        // Not normalised, so a null given to setDefaultProperties comes back as null.
        return contextName;
    }


    /**
     * Reads the fields directly, not through the getters, so values are copied as stored. A port
     * still at 0 is passed as "0" unless getPort has already replaced it. Port and version become
     * strings, e.g. 161 gives "161". The agent's own IP address is kept, and the same object is
     * returned after being changed.
     */
    public AgentProperties fillAgentPropWithDefault(AgentProperties agentProp) {
        agentProp.set(agentProp.getIpAddress(),
                "" + port,
                "" + version,
                readCommunity, 
                writeCommunity, 
                user, 
                auth, 
                authPwd, 
                privacy, 
                privacyPwd, 
                contextName);
        return agentProp;
    }
}
