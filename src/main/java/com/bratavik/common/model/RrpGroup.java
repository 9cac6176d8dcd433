/*
 * Serializable holder for one RRP group's id, numeric state and protocol code; getStateString
 * turns the state into a lowercase name according to the protocol. The same state number reads
 * differently per protocol: state 1 is "initial" under HSRP but "initialize" under VRRP, and
 * states 4 to 6 have names only under HSRP.
 */
package com.bratavik.common.model;

import java.io.Serializable;

public class RrpGroup implements Serializable{
	/**
	 * Protocol codes compared against _protocol; any other value, including the 0 left by the
	 * no-argument constructor, gives an empty state name.
	 */
	public static final int PROTOCOL_HSRP = 1;
	public static final int PROTOCOL_VRRP = 2;
	/**
	 * HSRP states 1 to 6, meaningful only while _protocol is PROTOCOL_HSRP.
	 */
	public static final int HSRP_STATE_INITIAL = 1;
	public static final int HSRP_STATE_LEARN = 2;
	public static final int HSRP_STATE_LISTEN = 3;
	public static final int HSRP_STATE_SPEEK = 4;
	public static final int HSRP_STATE_STANDBY = 5;
	public static final int HSRP_STATE_ACTIVE = 6;

	/**
	 * VRRP states reuse the numbers 1 to 3, so they only make sense together with PROTOCOL_VRRP.
	 */
	public static final int VRRP_INITIALIZE = 1;
	public static final int VRRP_BACKUP = 2;
	public static final int VRRP_MASTER = 3;

    private String _rrpId;
    /**
     * Not checked against the protocol; an out-of-range value is kept and later reads as an empty
     * name.
     */
    private int _state;
    private int _protocol;

    public RrpGroup() {
    }
    /**
     * @param rrpId
     * @param state
     * @param protocol
     */
    public RrpGroup(String rrpId, int state, int protocol) {
        this._rrpId = rrpId;
        this._state = state;
        this._protocol = protocol;
    }
    /**
     * @param rrpId The _rrpId to set.
     */
    public void setRrpId(String rrpId) {
        this._rrpId = rrpId;
    }
    /**
     * @return Returns the _rrpId.
     */
    public String getRrpId() {
        return _rrpId;
    }
    /**
     * @param state The _state to set.
     */
    public void setState(int state) {
        this._state = state;
    }
    /**
     * @return Returns the _state.
     */
    public int getState() {
        return _state;
    }
    /**
     * get the state name for HSRP (6 states) or VRRP (3 states)
     * @return the state name, or an empty string if it is unknown
     */
    public String getStateString(){
    	// Each protocol branch returns directly on a known state; unmatched states drop out of the
    	// switch.
    	if(_protocol == RrpGroup.PROTOCOL_HSRP){
	        switch(_state){
	        case RrpGroup.HSRP_STATE_INITIAL: {
				return "initial";
	        }
	        case RrpGroup.HSRP_STATE_LEARN: {
				return "learn";
	        }
	        case RrpGroup.HSRP_STATE_LISTEN: {
				return "listen";
	        }
	        case RrpGroup.HSRP_STATE_SPEEK: {
				return "speek";
	        }
	        case RrpGroup.HSRP_STATE_STANDBY: {
				return "standby";
	        }
	        case RrpGroup.HSRP_STATE_ACTIVE: {
				return "active";
	        }
	        default:{
	            // The switch ends here whether or not the break runs; control reaches the VRRP
	            // test, which fails for an HSRP group, so the method returns the empty string.
	            if(CIM_UnitaryComputerSystemBeanSupport.stopAtFirstMatch) break;
	        }
	        }
    	}
        if(_protocol == RrpGroup.PROTOCOL_VRRP){
	        switch(_state){
	        case RrpGroup.VRRP_INITIALIZE: {
				return "initialize";
	        }
	        case RrpGroup.VRRP_BACKUP: {
				return "backup";
	        }
	        case RrpGroup.VRRP_MASTER: {
				return "master";
	        }
	        default:{ 
	            break;
	        }
	        }
        }
        // Reached for an unknown protocol or for a state outside that protocol's range, e.g. HSRP
        // with state 7.
        return "";
    }
}
