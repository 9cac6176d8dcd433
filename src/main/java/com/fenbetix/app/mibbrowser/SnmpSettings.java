/*
 * Holds one shared set of last-used SNMP settings with built-in defaults, set through
 * setDefaultProperties or the setters. Getters normalize and store what they return: port 0
 * becomes 161, version 0 becomes 2, and null or blank strings become "" or the "MD5" and "DES"
 * defaults. fillAgentPropWithDefault and applyTo copy the raw fields, not the normalized ones.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.SnmpTarget;

/** 
 * Singleton- last used setting.
 */
public class SnmpSettings
{
      // Last used settings
     private int port;
	 private int version = 1;
	 private String readCommunity = "public";
	 private String writeCommunity = "private";
	 private String user = "";
	 private String auth = "MD5";
	 private String authPwd = ""; 
	 private String privacy = "DES";
	 private String privacyPwd =""; 
     private String contextName="";
	 
    /**
     * Created eagerly when the class loads, so getInstance returns this same object.
     */
    private static SnmpSettings instance = new SnmpSettings();

    private SnmpSettings() {}

    public static SnmpSettings getInstance() {
        if( instance == null ) {
            instance = new SnmpSettings();
        }
      
        return instance;
    }
	 
	  /**
	   * Sets all ten settings, including the SNMPv3 user, security and context fields.
	   */
	  public void setDefaultProperties(int port, String readCommunity, String writeCommunity,
	                                   int version, String user, String auth, String authPwd,
                                       String privacy, String privacyPwd,String contextName ) {
		 this.port = port;
		 this.version = version;
		 this.readCommunity = readCommunity;
		 this.writeCommunity = writeCommunity;		 
		 this.user = user;
		 this.auth = auth;
		 this.authPwd = authPwd;
		 this.privacy = privacy;
		 this.privacyPwd = privacyPwd;	
         this.contextName=contextName;		 
	 }

	  /**
	   * Sets only the port, version and communities; the SNMPv3 fields keep their earlier values.
	   */
	  public void setDefaultProperties(int port, String readCommunity, String writeCommunity,
                                       int version  ) {
		 this.port = port;
		 this.version = version;
		 this.readCommunity = readCommunity;
		 this.writeCommunity = writeCommunity;		 
	
	 }	 
      
     public int getPort() {
        // 0 is replaced by 161, the standard SNMP agent port, and stored, so later calls and the
        // fill methods see 161.
        if( this.port  == 0 ) {
			this.port = 161;
        }
        return this.port;
     }

       public void setPort( int port ) {
		    this.port = port;
       }

	 
         public String getReadCommunity() {
			   
			   // Null or whitespace-only becomes "" and is stored. Any other value is returned
			   // untrimmed, so " public " comes back unchanged.
			   if( readCommunity != null ) {
				    String token = readCommunity.trim();
                    if( token.length() == 0 ) {
					   readCommunity="";
                    }
			   }else {
				  readCommunity="";
			   }          		 
               return readCommunity;		      
         }

         public void setReadCommunity( String community ) {
		    this.readCommunity = community;
         }


         public String getWriteCommunity() {
			   
			   if( writeCommunity != null ) {
				    String token = writeCommunity.trim();
                    if( token.length() == 0 ) {
					   this.writeCommunity="";
                    }					
			   }else {
				  this.writeCommunity="";
			   }          		 
               return writeCommunity;			      
         }

         public void setWriteCommunity( String community ) {
		    this.writeCommunity = community;
         }


		 
          public int getVersion() {
		      // 0 means unset and is replaced by 2 and stored.
		      if( this.version == 0 ) {
		         this.version = 2;
              }
			  return this.version;
          }

          public void setVersion( int ver ) {
		      this.version = ver;
          }


          public String getUser() {
			   
			   if( user != null ) {
				    String token = user.trim();
                    if( token.length() == 0 ) {
					   this.user="";
                    }					
			   }else {
				  this.user = "";
			   }          		 
               return user;
		 }
          public void setUser( String user ) {
		   this.user = user;
         }


          public String getAuth() {
			   
			   if( auth != null ) {
				    String token = auth.trim();
                    // Null or blank falls back to "MD5"; getPrivacy does the same with "DES".
                    if( token.length() == 0 ) {
					   this.auth = "MD5";
                    }					
			   }else {
				  this.auth = "MD5";
			   }          		 
               return auth;
		 }		 
          public void setAuth( String passwd ) {
		   this.auth = passwd;
         }

		 
          public String getAuthPwd() {
			   
			   if( authPwd != null ) {
				    String token = authPwd.trim();
                    if( token.length() == 0 ) {
					   this.authPwd="";
                    }					
			   }else {
				  this.authPwd = "";
			   }
               return authPwd;		 
		 }		 

          public void setAuthPwd( String pwd ) {
		   this.authPwd = pwd;
         }


          public String getPrivacy() {
			   
			   if( privacy != null ) {
				    String token = privacy.trim();
                    if( token.length() == 0 ) {
					   this.privacy = "DES";
                    }					
			   }else {
				  this.privacy = "DES";
			   }          		 
               return privacy;		 
		 }

          public void setPrivacy( String pwd ) {
		   this.privacy = pwd;
         }

          public String getPrivacyPwd() {
			   if( privacyPwd != null ) {
				    String token = privacyPwd.trim();
                    if( token.length() == 0 ) {
					   this.privacyPwd="";
                    }					
			   }else {
				  this.privacyPwd = "";
			   }
               return privacyPwd;		 
		 }
		 public void setPrivacyPwd( String pwd ) {
		   this.privacyPwd = pwd;
         }

     /**
      * Gets SNMPv3 contextName
      */
         public String getContextName() {
           // Returned as stored, with no normalization, unlike the other getters.
           return contextName;
         }
		 
		 /**
		   * Fills the given SnmpTarget object with default settings
		   */
		 public SnmpTarget fillAgentPropWithDefault( SnmpTarget at ) {
		     // Reads the fields directly, so un-normalized values pass through: an unset port is
		     // written as "0". The target's own IP address is kept.
		     at.set( at.getIpAddress(),"" + port, "" + version, readCommunity, writeCommunity,
                    user, auth, authPwd, privacy, privacyPwd, contextName);			 
			 return at;
		 }		 

		 /**
		   * Fills the given agent properties with the default settings, as fillAgentPropWithDefault
		   * does for an SnmpTarget, and returns them.
		   */
		 public com.fenbetix.util.AgentProperties applyTo( com.fenbetix.util.AgentProperties props ) {
		     // Same copy as fillAgentPropWithDefault, and it also keeps the key-expansion setting
		     // already held by props.
		     props.set( props.getIpAddress(),"" + port, "" + version, readCommunity, writeCommunity,
                    user, auth, authPwd, privacy, privacyPwd, contextName, props.getKeyExpansionWithEngineID());
			 return props;
		 }
}
