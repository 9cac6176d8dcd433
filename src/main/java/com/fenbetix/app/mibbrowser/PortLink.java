/*
 * Pairs a bridge port (source) with an optional FdbEntry (target) and exposes both through flat
 * string getters. The interface getters go through source.getNetworkInterface() and throw
 * NullPointerException if either is null. getBasePort needs a source as well. The address, IP and
 * host name getters return null when no target is set.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

public class PortLink implements Serializable{
    private BridgePortEntry source;
    private FdbEntry target;
    
    public PortLink(){        
    } 
    public void setSource(BridgePortEntry source){
        this.source = source;
    }
    public void setTarget(FdbEntry target){
        this.target = target;    
    }
    public BridgePortEntry getSource(){
        return source;
    }
    public FdbEntry getTarget(){
        return target;
    }
    
    /**
     * Each of these six reads one field of the source's network interface object.
     */
    public String getIfIndex(){
        return source.getNetworkInterface().getIfIndex();
    }
    public String getIfDescr(){
        return source.getNetworkInterface().getIfDescr();
    }
    public String getIfSpeed(){
        return source.getNetworkInterface().getIfSpeed();
    }
    public String getIfType(){
        return source.getNetworkInterface().getIfType();
    }
    public String getIfOperStatus(){
        return source.getNetworkInterface().getIfOperStatus();
    }
    public String getIfName(){
        return source.getNetworkInterface().getIfName();
    }
    
    public String getBasePort(){
        return source.getDot1dBasePort();
    }
    public String getPhysAddress(){
        // A link with no target still answers; these three return null instead of throwing.
        return (target == null)?(null):(target.getDot1dTpFdbAddress());
    }
    public String getIP(){
        return (target == null)?(null):(target.getIpNetToMediaNetAddress());
    }
    public String getHostName(){
        return (target == null)?(null):(target.getHostName());
    }
}
