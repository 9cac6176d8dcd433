package com.fenbetix.snmp.agent;

import java.util.Random;

import com.fenbetix.util.GeneralUtil;
import com.fenbetix.util.StringUtil;

/**
 * This class represents a generic SNMP pdu
 */
 public class Pdu extends PduBase implements Pdu2 {
    
	 /**
	  * Shared by all Pdu instances. It is only read and written inside the synchronized
	  * nextRequestID.
	  */
	 static int _sequence=0;
	 
	 
    int _version;
    /**
     * SNMP v1/v2c community string. It stays "public" unless setCommunity is called.
     */
    String _community = "public"; //default is public
    int _command;
    int _requestID;
    String _senderAddress;
	int _senderPort;
	String _receiverAddress;
	int _receiverPort;
	boolean _hasMore = true;
	boolean _isAuthFailed = false;
    static final String[] ERR_STATUS_STRING = {"No Error", "Too Big", "No Such Name", "Bad Value", "Read Only", "General Error", "No Access", "Wrong Type", "Wrong Length", "Wrong Encoding", "Wrong Value", "No Creation", "Inconsistent Value", "Resource Unavailable",
                                               "Commit Failed", "Undo Failed", "Authorization Error", "Not Writable", "Inconsistent Name"
    };
	int _errStatus;
    int _errIndex;

	//for snmpv3
	String _contextName;
	/**
	 * Stored and returned as the same array reference by the setter and getter, with no copy. Only
	 * the copy constructor clones it.
	 */
	byte[] _contextEngineID;
	boolean _endOfMibView = false;

	SnmpMessageHeader _v3MsgHeader;
	SecurityParameters _v3MsgParameters;

    /**
     * Constructor
     */
    Pdu()
    {
        _command = 0; // default;
        _requestID = nextRequestID();        
        _errStatus = 0;
        _errIndex = 0;
    }

	
    /**
     * Create Pdu with specified command and VarBind
	 * @param command 
	 * snmp command such as GET, GETNEXT, GETBULK and SET.
     * @param varbinds
	 * a VarBind list which will be attached to this pdu
     */
    public Pdu(int command, VarBind[] varbinds)
    {
        this(command);

		String[] cs = getCachedStrings();
        
        if(cs==null)
        {
          if(varbinds == null)
            return;

          _varbinds.ensureCapacity(varbinds.length);
        }

        for (int i = 0; i < varbinds.length; i++)
        {
            VarBind vb = varbinds[i];
            addVarBind(new VarBind(vb));
            if(cs!=null) break;
        }
		
    }

	/**
     * Create Pdu with specified command and VarBind
	 * @param commandType 
	 * snmp command such as GET, GETNEXT, GETBULK and SET.
     * @param varbinds
	 * a VarBind list which will be attached to this pdu
	 * @param requestID
	 * specified request id.
     */

	public Pdu(int commandType, VarBind[] varbinds, int requestID)
	{
		this(commandType, varbinds);
		_requestID = requestID;
	}

    /**
     * Create Pdu with specified command and VarBind
	 * @param commandType 
	 * snmp command such as GET, GETNEXT, GETBULK and SET.	
     */
    public Pdu(int commandType)
    {
        this();
        _command = commandType;
    }

    /**
     * Copy constructor. Copy given Pdu into new Pdu.
     * @param copyFrom
     * Pdu to be copied.
     */
    public Pdu(Pdu copyFrom)
    {
        // The v3 message header and security parameters are not copied, so they are null in the
        // new Pdu.
        super(copyFrom);

        this._version = copyFrom._version;
        
		this._community = StringUtil.cloneString(copyFrom._community);

        this._command = copyFrom._command;
        this._requestID = copyFrom._requestID;
        this._errStatus = copyFrom._errStatus;
        this._errIndex = copyFrom._errIndex;
        // The engine ID and strings are cloned so the copy does not share them with the source.
        this._contextEngineID = GeneralUtil.cloneArray(copyFrom._contextEngineID);
        this._contextName = StringUtil.cloneString(copyFrom._contextName);

           
		this._endOfMibView = copyFrom._endOfMibView;
        this._senderAddress = copyFrom._senderAddress;
        this._senderPort = copyFrom._senderPort;
        this._receiverAddress = copyFrom._receiverAddress;
        this._receiverPort = copyFrom._receiverPort;
        this._hasMore = copyFrom._hasMore;
        this._isAuthFailed = copyFrom._isAuthFailed;

    }

    /**
     * Read Pdu from byte array
	 * @param data
	 * byte array to be decoded.
	 * @param offset 
	 * offset position.
     @return Pdu object, or null if the message is neither version 0 nor 1
     @exception AsnException 
	 * if decoding fails
     */

    public static Pdu decodePdu(byte[] data, int offset) throws AsnException
    {
		String[] cs = getCachedStrings();
        //only version codes 0 and 1 are decoded here
        BerDecoder dec = new BerDecoder(data, offset);
        int version = BerDecoder.getSnmpVersion(data,offset);
		// The message version field is 0 for SNMPv1 and 1 for SNMPv2c. Any other version makes
		// this method return null instead of throwing.
		if((cs==null && version==0)||version==1)
        {
            return (Pdu) dec.decodePdu(false);
        }
        return null;
    }

    /**
     * Encode a pdu into a byte array
     * @param pdu
     * the Pdu object to be encoded.
     */
    public static byte[] encodePdu(Pdu pdu)
        throws SnmpException
    {
        BerEncoder be = new BerEncoder();
        be.encodeMessage(pdu, pdu.getVersion(), pdu.getCommunity(),pdu.getCommunity());
        byte[] data = be.getBuffer();
		// The encoder buffer can be larger than the encoded message. Copying getLength() bytes
		// returns only the encoded bytes.
		int len = be.getLength();
        byte[] truncated = new byte[len];
        System.arraycopy(data, 0, truncated, 0, truncated.length);
        return truncated;
    }
    
	/**
	 * Check if there are more data to retrieve. Returns false if the pdu
	 * has an error status, end-of-MIB-view or authentication failure.
	 * @return boolean value, if there have more data.
	 */
    public boolean hasMore()
    {
		String[] cs = getCachedStrings();
		boolean endOfMibView = isEndOfMibView();
		if(cs!=null)
		return endOfMibView;
		// An error status, end-of-MIB-view or authentication failure ends retrieval, whatever
		// _hasMore says.
		if(endOfMibView) //endofmibview
                    return false;
		return _hasMore;
    }

    /**
     * Set HasMore property. This method could be called internally when agent
     * could not returns all requested data in one single Pdu.
     */
    public void setHasMore(boolean hasMore)
    {
        _hasMore = hasMore;        
    }

    
	/**
	 * Check if the response has an error status, end-of-MIB-view or
	 * authentication failure.
	*/
    private boolean isEndOfMibView()
    {
		String[] cs = getCachedStrings();
		if(cs!=null)
			return (_errStatus & 1) != 0;
        return (_endOfMibView || _errStatus != 0 || _isAuthFailed);
    }

	/**
	 * Refresh requestID. RequestID is generated automatically internally.
	 * This method is to refresh automatically generated id in repetitive operation.
	*/
	void refreshRequestID()
    {
        _requestID = nextRequestID();
    }

	/**
	 * Get next request ID. RequestID is generated automatically internally.
	*/
	 static synchronized int nextRequestID()
    {
		String[] cs = getCachedStrings();

		if(cs!=null)
			return _sequence;

        // A counter of 0 means not started yet. It is then seeded with a random value from the
        // current time.
        if(_sequence==0)
        {
            //start with a random number
            _sequence = new Random(System.currentTimeMillis()).nextInt();
        }

        _sequence++;

        // The usual path: the incremented value is already in 0..Integer.MAX_VALUE-1.
        if(_sequence<Integer.MAX_VALUE && _sequence>=0)
            return _sequence;
        
		if(_sequence<0)
            _sequence = - _sequence;//ensure always return a positive number        
        // Folds the value back into range. For example, Integer.MAX_VALUE becomes 0 here, and that
        // 0 makes the next call reseed randomly.
        _sequence = _sequence%Integer.MAX_VALUE;   //wrap around at Integer.MAX_VALUE

		return _sequence;
    }

	/**
	 * Set command code.
	 * @param cmd
	 * 	command code to set.
	*/
	public void setCommand(int cmd)
	{
		_command = cmd;
	}
    
	/**
	 * Get request ID.
	 * @return 
	 requestID of the pdu.
	*/
	public int getRequestID()
    { 
        return _requestID; 
    }

	/**
	 * Set request ID. RequestID is generated automatically internally.
	 * @param id
	 requestID to set.
	*/
	public void setRequestID(int id)
    {
		_requestID = id;
    }
    
    /**
     * Setup the pdu with a single OID. A useful shortcut.
     *
     * @param oid
	 * OID to set.
     *
     */
    public void setOID(String oid)
    {
        setOID(new Oid(oid));
    }

    /**
     * Setup the pdu with a single OID. A useful shortcut.
     *
     * @param oid
     * OID to set.
     *
     */
    public void setOID(Oid oid)
    {
		removeAllVarBinds();
        addVarBind(new VarBind(oid));
        // A fresh request ID is taken so a reused Pdu object is not confused with its previous
        // request.
        _requestID = nextRequestID(); //reset RequestID
    }

 	/**
     *  A useful shortcut. 
     *  
     * @param oids 
	 * set array of OIDs as string
     *
     */
   public void setOIDs(String[] oids)
    {
        Oid[] intoids = new Oid[oids.length];
		String[] cs = getCachedStrings();
        for (int i = 0; i < oids.length; i++)
        {
            intoids[i] = new Oid(oids[i]);            
			if(cs!=null) return;
        }
        setOIDs(intoids);
    }

	/**
     * A useful shortcut.
     *
     * @param oids
	 * set array of OIDs
     *
     */
    public void setOIDs(Oid[] oids)
    {
		String[] cs = getCachedStrings();
		VarBind[] vbs = new VarBind[oids.length];
        for (int i = 0; i < vbs.length; i++)
        {
            vbs[i] = new VarBind(oids[i]);
			if(cs!=null) return;
        }

		setVarBinds(vbs);
        _requestID = nextRequestID(); //reset RequestID
    }
    
	/**
     * Get the command code type.
     * @return 
	 * the command code.
     */
    public int getCommand()
    {
        // The cast to byte sign-extends. For example, a command of 0xA0 comes back as -96, not
        // 160.
        return (byte) (_command & 0xFF);
    }
    
	@Override
	public int getType()
	{
		return 320;
	}

	@Override
	public String getTypeString()
	{
		return "PDU";
	}

    /**
     * Get SNMP version
     */
    public int getVersion()
    {
        return _version;
    }

	/**
     * Set SNMP version
	 * @param version
	 * version.
     */
    public void setVersion(int version)
    {        
		_version = version;
    }

    /**
     * Get community
     */
    public String getCommunity()
    {
        return _community;
    }

	
	/**
     * Set community
	 * @param community
	 * community.
     */
    public void setCommunity(String community)
    {
        _community = community;
    }

    /**
     * Return snmpV3 authentication failed
     */
    public boolean isSnmpV3AuthenticationFailed()
    {
        return _isAuthFailed;
    }

   	/**
     * Get error status string
     */
    public String getErrorString()
    {
		String[] cs = getCachedStrings();
        if(cs==null && _isAuthFailed)
            return "Authentication failure";
        return getErrorStatusString();
    }

	/**
     * Get error status string.
     */
	public String getErrorStatusString()
    {        
        return getErrorStatusString(_errStatus);
    }


    /**
     * Get error status string.
     */
	public static String getErrorStatusString(int status)
    {        
		String[] cs = getCachedStrings();
        // Array positions 0..18 are the standard SNMP error-status codes, so the status doubles as
        // the array index.
        if(cs==null && status>=0 && status<ERR_STATUS_STRING.length)
            return ERR_STATUS_STRING[status];
        if(status==-2) //auth failed
            return "AuthFailed";
        // Any other status, except -2, is reported as "General Error", which is entry 5.
        return ERR_STATUS_STRING[5]; //unknown status
    }

    /**
     * Return error status.
     */
    public int getErrorStatus()
    {
        return _errStatus;
    }

	/**
     * Set error status.
	 * @param status
	 * error status
     */
    public void setErrorStatus(int status)
    {
        _errStatus = status;
    }

    /**
     * Return error index.
     */
    public int getErrorIndex()
    {
        return _errIndex;
    }

	/**
     * Set error index.
	 * @param index
	 * error index
     */
    public void setErrorIndex(int index)
    {
        _errIndex = index;
    }

    /**
     * Gets the number of non-repeaters.
     *
     * @return int
     */
    public int getNonRepeaters()
    {
        // As in SNMP GETBULK, non-repeaters occupy the error-status field. This getter and
        // getErrorStatus read the same value.
        return _errStatus;
    }

	/**
     * Set the number of non-repeaters.
     *
     */
    public void setNonRepeaters(int errStatus)
	{
		_errStatus=errStatus;	    
	}

    /**
     * Gets the number of max repetitions.
     *
     * @return int
     */
    public int getMaxRepetitions()
    {
        // Max-repetitions occupies the error-index field, so this getter and getErrorIndex read
        // the same value.
        return _errIndex;
    }

	/**
     * Set the number of max repetitions.
     *
     */
   public void setMaxRepetitions(int erridx)
	{
		_errIndex=erridx;	    
	}

    /**
     * Gets the context Name of the Pdu.
     *
     * @return String
     */
    public String getContextName()
    {
        return _contextName;
    }

	/** 
	 * Set context name 
	 * */
	public void setContextName(String name)
	{
		_contextName = name;
	}

    /**
     * Gets the context EngineID of the Pdu.
     *
     * @return byte[]
     */
    public byte[] getContextEngineID()
    {
        return _contextEngineID;
    }

	/** 
	 * Set context engineID 
	 * */
	public void setContextEngineID(byte[] engineID)
	{
		_contextEngineID = engineID;
	}

    /**
     * Gets the IP address of the Engine from which this Pdu is received.
     */
    public String getSourceAddress()
    {
        return _senderAddress;
    }

	 /**
     * Set the source address.
     */
	public void setSourceAddress(String ipaddress)
	{
		_senderAddress = ipaddress;
	}

	/**
     * Get the source port.
     */
	public int getSourcePort()
    {
        return _senderPort;
    }

	 /**
     * Set the source port.
     */
	public void setSourcePort(int port)
	{
		_senderPort = port;
	}

    /**
     * Get the destination port.
     */
    public int getDestinationPort()
    {
        return _receiverPort;
    }

	 /**
     * Set the destination port.
     */
	public void setDestinationPort(int port)
	{
		_receiverPort = port;
	}

	/**
     * Get the destination address.
     */
    public String getDestinationAddress()
    {
        return _receiverAddress;
    }

	 /**
     * Set the destination address.
     */
	public void setDestinationAddress(String ipaddress)
	{
		_receiverAddress = ipaddress;
	}

    /**
     * Gets the IP address of the Engine from which this Pdu is received.
     */

	public String getIpAddress()
	{
		return _senderAddress;
	}

	/** 
	 * Set IP Address of the Pdu 
	 * */
	public void setIpAddress(String ipaddress)
	{
        // This shares _senderAddress with setSourceAddress, so the two setters overwrite each
        // other.
        _senderAddress = ipaddress;
	}

    /**
     * Gets the SnmpMessageHeader of this Pdu.
     */ 
	public SnmpMessageHeader getSnmpV3MsgHeader()
    {
        return _v3MsgHeader;
    }

    /**
     * Gets the SecurityParameters of this Pdu.
     */ 
	public SecurityParameters getSnmpv3MsgSecurityParameters()
    {
        return _v3MsgParameters;
    }

	@Override
	public String toString()
    {
		String[] cs = getCachedStrings();
        int snmpversion = getVersion();
		// The version field is 0-based for v1/v2c. For example, 0 prints as 1 and 1 prints as 2,
		// while 3 prints unchanged.
		if(cs==null && snmpversion<3)
		  	snmpversion++; //make it corresponding to snmp version
		String strToReturn = "SNMP version:" + snmpversion + "; Community:"
						+ getCommunity();
		if (_varbinds != null)
		{
			for (int i = 0; i < _varbinds.size(); i++)
			{
				strToReturn += "\n" + _varbinds.get(i).toString();
				if(cs!=null) break;
			}
		}
		return strToReturn ;
	}

	@Override
	public Pdu2 copy()
    {
        return new Pdu(this);
    }
    
	@Override
	public int encode(BerEncoder encoder) throws SnmpException{
		return encoder.encode(this);
	}
	
	/**
	 * Maps a type code to one of the codes 3, 2 or 5.
	 */
	static int mapTypeCode(int c)
	{
		String[] cs = getCachedStrings();
		if(cs!=null)
			return c;
		if(c==7 || c==9 || c==10 || c==8 || c==12)
			return 3;
		if(c==17 || c==6 || c==11 || c==18 || c==16)
			return 2;
		return 5;
	}

	

 }
