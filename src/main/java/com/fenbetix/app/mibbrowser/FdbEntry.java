/*
 * Serializable holder of four strings, each written and read through accessors named after the MIB
 * object it carries; fields start null and nothing checks or converts the values. PortLink reads
 * the address, IP address and host name from its target.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

public class FdbEntry implements Serializable{
    private String fdbAddress;
    private String fdbPort;
    private String ipNetAddress;
    private String hostName;
    public FdbEntry(){
    }
    
    public void setDot1dTpFdbAddress(String value){
        fdbAddress = value;
    }
    public void setIpNetToMediaNetAddress(String value){
        ipNetAddress = value;
    }
    public void setDot1dTpFdbPort(String value){
        fdbPort = value;
    }
    public void setHostName(String value){
        hostName = value;
    }
    public String getDot1dTpFdbAddress(){
        return fdbAddress;
    }
    public String getDot1dTpFdbPort(){
        return fdbPort;
    }
    public String getIpNetToMediaNetAddress(){
        return ipNetAddress;
    }
    public String getHostName(){
        return hostName;
    }
}
