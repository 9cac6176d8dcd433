/*
 * Holds the configuration of one trap event and applies it to a received TrapObject. getMessage
 * renders the log message template through ProcessEmailTemplate or a plain MessageHelper.
 * getSeverity returns either the fixed severity or one chosen by matching a varbind against
 * colon-separated severity keywords. isSourceQualified filters by a colon-separated source list.
 * Equality and hashing use only the event OID, and copy yields a clone with its own severities
 * list.
 */
package com.bratavik.common.trapreceiver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public 
class TrapEventObject 
    implements Serializable, Cloneable {
    
    private String _eventOid;

    private String _oldEventOid;

    private String _eventName;

    private short _severity;

    private ArrayList<String> _severities;	

    private String _severityConfig;

    private int _categoryId;

    private String _categoryName;

    private String _eventMode;
    
    private String _logMessage;

    private String _description;
    
    private String _enterpriseOid;
    
    private String _commandLine;

    private String _ipAddresses;
    
    private String _forwards;

    private String _actions;
    
    private String _audioName;
    
    public static TrapEventObject 
    copy(TrapEventObject src) {
        // clone is shallow, so dst would share the parsed severities list; it is replaced with a
        // new list holding the same strings.
        TrapEventObject dst = (TrapEventObject) src.clone();
        if (src._severities == null) {
            dst._severities = null;
        } else {
            int size = src._severities.size();
            dst._severities = new ArrayList<String>(size);
            for (int i = 0; i < size; i++) {
                dst._severities.add(src._severities.get(i));
            }
        }
        return dst;
    }
    
    
    public String 
    getSources(){
        return _ipAddresses;
    }

    public void 
    setSources(String _ipaddresses){
        this._ipAddresses = _ipaddresses;
    }
    
    public String 
    getForwards(){
         return _forwards;
    }

    public void 
    setForwards(String _forwards){
        this._forwards = _forwards;
    }
    
    /**
     * Splits on ':' and trims each token. Null gives an empty list, and consecutive colons give no
     * empty token, e.g. "a::b " yields [a, b].
     */
    public ArrayList<String> 
    getList(String s){
        ArrayList<String> val = new ArrayList<String>();
        if(s != null){
            StringTokenizer tokens = new StringTokenizer(s,":");
            while(tokens.hasMoreTokens()){
                val.add(tokens.nextToken().trim());
            }
        }
        return val;
    }
    
    
    public String 
    getSeverityConfig(){
        return _severityConfig;
    }

    public void 
    setSeverityConfig(String conf){
        this._severityConfig = conf;
    }
      
    
    public boolean 
    isSourceQualified(String ip){
        // No source list means no filter, so every address qualifies. An empty string yields an
        // empty list and no address qualifies.
        if(_ipAddresses == null)
            return true;
        
        if(getList(getSources()).contains(ip)){
            return true;
        }
            
        return false;
    }
    
    public String
    getAudioName(){
        return _audioName;
    }

    public void
    setAudioName(String conf){
        this._audioName = conf;
    }
    
    public String 
    getActions(){
         return _actions;
    }

    public void 
    setActions(String _actions){
        this._actions = _actions;
    }
    
    public String 
    getMessage(TrapObject to) {
        if(this._logMessage == null)
            return null;
        long specific = to.getSpecific();
        String loginfo = null;
        // Specific numbers 1000, 1001 and 1002 use the monitor-event template only when the trap
        // OID has no leading dot or lies under the given enterprise prefix; all other traps use
        // the plain helper.
        if((specific == 1000 
                || specific == 1002
                || specific == 1001)
              && (to.getTrapOid().charAt(0) != '.' 
                      || to.getTrapOid().startsWith(".1.3.6.1.4.1.15145.100."))){
            // A new helper is built on each call, so the template is processed again for every
            // trap.
            MessageHelper mh = new ProcessEmailTemplate(this._logMessage,true);
            loginfo = mh.toString(to);
        }else{
            MessageHelper mh = new MessageHelper(this._logMessage);
            loginfo = mh.toString(to);
        }
        return loginfo;
    }

    
    public  String 
    getCommandLine(){
        return this._commandLine;
    }
    
    public void 
    setCommandLine(String _commandLine){
        this._commandLine = _commandLine;
    }

    public String 
    getOldEventOid(){
        return this._oldEventOid;
    }
    
    public void 
    setOldEventOid(String str){
        this._oldEventOid = str;
    }

    /**
     * sets oid of event.
     */
    public void
    setEventOid(String oid) {
        this._eventOid = oid;
    }

    /**
     * gets oid of event.
     */
    public String
    getEventOid() {
        return this._eventOid;
    }


    public void 
    setEventName(String eventname){
        this._eventName = eventname;
    }

    public String 
    getEventName(){
        return this._eventName;
    }


    public void 
    setSeverity(short severity){
        this._severity = severity;
    }

    public short 
    getSeverity(){
        return this._severity;
    }

    /**
     * severities above 10 select a varbind (11 = first) whose value is
     * matched against the configured severity keywords.
     */
    public short 
    getSeverity(TrapObject to) {
        if (_severity > 10) {
            if (this._severities == null) {
                this.loadSeverities();
            }
            // Severity 11 selects the first varbind, 12 the second, and so on; e.g. 13 gives index
            // 2.
            int index = (_severity - 11);
            List<VarbindObject> varbinds = to.getVarbinds();
            // A trap with too few varbinds for the configured position gets severity 0.
            if (varbinds.size() <= index) {
                return 0;
            }
            String vbvalue = varbinds.get(index).getVarbindValue();
            int result = -1;
            // The keywords are scanned from last to first, so when several match, the later one
            // wins and its list position becomes the severity. With config "$:minor:major" and
            // value "Major fault", "major" at position 2 matches and 2 is returned.
            int i = _severities.size() - 1;
            while (i >= 0) {
                String s = _severities.get(i).toLowerCase();
                boolean eq = true;
                // A "$" entry never matches; it only holds a position in the list.
                if ("$".equals(s)) {
                    eq = false;
                }
                if ((eq)
                        && (vbvalue.toLowerCase().indexOf(s) >= 0)) {
                    result = i;
                    break;
                }
                i--;
            }
            if (result == -1) {
                return 0;
            }
            return (short) result;
        }
        return _severity;
    }

    /**
     * It is synchronized and re-checks for null, so only the first caller builds the list.
     * setSeverityConfig must have been given a non-null value before the first varbind-based
     * lookup.
     */
    private synchronized void 
    loadSeverities(){
        if(_severities != null) {
            return;
        }	
        _severities = new ArrayList<String>();
        StringTokenizer tokens = new StringTokenizer(_severityConfig,":");
        while(tokens.hasMoreTokens()){
                _severities.add(tokens.nextToken().trim());
        }
    }
   

    public void
    setCategoryId(int category) {
        this._categoryId = category;
    }

    public String
    getCategoryName() {
        return this._categoryName;
    }

    public void
    setCategoryName(String category) {
        this._categoryName = category;
    }

    public int
    getCategoryId() {
        return this._categoryId;
    }


    public void
    setEventMode(String emode){
        this._eventMode = emode;
    }

    public String
    getEventMode(){
        return this._eventMode;
    }
    
    public int
    getEventModeInInt() {
        // Any mode other than "1" or "2" maps to 0, and a null mode throws NullPointerException.
        if(_eventMode.equals("1")){
            return 1;
        }else if(_eventMode.equals("2")){
            return 2;
        }else{
            return 0;
        }
    }
    
    
    /**
     * sets logging message of event.
     */
    public void 
    setLogMessage(String message) {
        this._logMessage = message;
    }

    /**
     * gets logging message of event.
     */
    public String 
    getLogMessage() {
        return this._logMessage;
    }

    public void 
    setDescription(String msg) {
        this._description = msg;
    }

    public String 
    getDescription() {
        return this._description;
    }

    public void 
    setEnterpriseOid(String oid) {
        this._enterpriseOid = oid;
    }

    public String 
    getEnterpriseOid() {
        return this._enterpriseOid;
    }

    public String 
    toString() {
        return _eventName + " ( " + _eventOid + " ) ";
    }


    public int
    hashCode() {
        // Uses only the OID, in line with equals; objects with null OIDs all hash to 0.
        return _eventOid != null ? _eventOid.hashCode() : 0;
    }


    public boolean
    equals(Object o) {        
        if(this == o)
            return true;
        if(!(o instanceof TrapEventObject))
            return false;

        final TrapEventObject dt = (TrapEventObject)o;
        // Two events are equal when their OIDs match, or when both OIDs are null, whatever their
        // other fields hold.
        if(_eventOid != null ?
           _eventOid.equals(dt._eventOid) : dt._eventOid == null){
                return true;
        }else{
            return false;
        }
           
    }


    public Object
    clone() {
        try {
            // This shallow copy shares the severities list with the source; copy gives an
            // independent list.
            return super.clone();
        }
        catch(CloneNotSupportedException cne) {
            // This cannot occur, because the class implements Cloneable.
            throw new InternalError();
        }
    }

}
