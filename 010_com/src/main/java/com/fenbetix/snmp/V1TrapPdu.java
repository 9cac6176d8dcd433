package com.fenbetix.snmp;

import com.fenbetix.util.IntHashtable;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.TimeSpan;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Version 1 trap PDU: enterprise OID, agent address, generic and specific trap codes, sysUpTime
 * timestamp and community, plus the varbinds from PduBase.
 */
public class V1TrapPdu extends PduBase implements SnmpValue
{
    Oid _enterprise; // The identification of the enterprise
    IpAddress _agentAddr = DEFAULT_ADDRESS; // The address of the managed node
    InetAddress _packetAddr; // The address where this trap packet came from.
                             // Note that _agentAddr and _packetAddr may be different

    int _generic = 0; // The identification of the generic trap
    int _specific = 0; // An enterprise specific identification code
    long _timestamp = 0; // The value of sysUpTime at the event

    String _community; // The community string stored in v1 trap packet

    static IpAddress DEFAULT_ADDRESS = null;

    static {
        try {
            DEFAULT_ADDRESS = new IpAddress(InetAddress.getLocalHost().getAddress());
        }catch(UnknownHostException e){
            Logger2.error(e);
            DEFAULT_ADDRESS = new IpAddress("0.0.0.0");
        }
    }

    /**
     * Constructs a new V1 trap pdu object.
     */
    V1TrapPdu(){
        super();
    }

    /**
     * Creates an V1 trap PDU.
     * @param enterpriseOid OID of the enterprise
     */
    public V1TrapPdu(Oid enterpriseOid){
        this();
        _enterprise = new Oid(enterpriseOid);
    }

    public V1TrapPdu(String enterpriseOid) {
        this(new Oid(enterpriseOid));
    }

    public V1TrapPdu(V1TrapPdu pdu) {
        super(pdu);
        // The enterprise Oid and agent IpAddress objects are shared with the source pdu, not
        // copied, and the sender address is not carried over.
        this._enterprise = pdu._enterprise;
        this._agentAddr = pdu._agentAddr;
        this._generic = pdu._generic;
        this._specific = pdu._specific;
        this._timestamp = pdu._timestamp;
        this._community = StringUtil.cloneString(pdu._community);
    }

    /**
     * Parses an V1 trap packet
     * @param buffer A buffer that contains the BER encoded packet
     * @param len Length of the buffer (bytes from offset 0)
     * @return A V1Trap PDU which is stored in the trap packet
     * @exception AsnException on parse error
     */
    public static V1TrapPdu decodeV1Trap(byte[] buffer,int len)
            throws AsnException
    {
        SnmpDecoder decoder = new SnmpDecoder(buffer,len);
        return (V1TrapPdu)(decoder.decodeMessage(false));
    }


    /**
     * Encodes an V1 trap to the BER format which can be sent directly to the
     * network.
     * @param pdu The trap PDU to be encoded
     * @return The encoded data (byte array)
     * @exception EncodingException on encode error
     */
    public static byte[] encodeV1Trap(V1TrapPdu pdu)
            throws EncodingException
    {
        BerEncoder encoder = new BerEncoder();
        encoder.writeTrapMessage(pdu,pdu.getCommunity());
        byte[] buf = encoder.getBuffer();
        int len = encoder.getLength();
        // The encoder buffer can be larger than the message, so only the first getLength() bytes
        // are returned.
        byte[] ret = new byte[len];
        System.arraycopy(buf,0,ret,0,len);
        return ret;
    }


    /**
     * Returns the object ID of the enterprise
     * @return The object ID of the enterprise
     */
    public Oid getEnterprise(){
        return _enterprise;
    }

    /**
     * Sets the enterprise object id
     * @param enterprise The object id of the enterprise
     */
    public void setEnterprise(Oid enterprise){
        _enterprise = new Oid(enterprise);
    }


    /**
     * Sets the enterprise object id
     * @param enterprise The object id of the enterprise (String)
     */
    public void setEnterprise(String enterprise){
        _enterprise = new Oid(enterprise);
    }


    /**
     * Returns the IP address of the SNMP agent. This may not be the actual
     * source IP address of the trap packet. Depending on information in the packet,
     * it may differ. In order to find out the real source of the trap packet, 
     * refer to method getTrapSenderIpAddress instead.
     * @return The IP address of the SNMP agent 
     */
    public IpAddress getIpAddress(){
        return _agentAddr;
    }


    /**
     * Returns the IP address of the trap sender
     * @return The IP address of the trap sender
     */
    public InetAddress getTrapSenderIpAddress() {
        return _packetAddr;
    }


    /**
     * Sets the IP address of the trap sender
     * @param addr The address of the sender
     */
    public void setTrapSenderIpAddress(InetAddress addr) {
        _packetAddr = addr;
    }


    /**
     * Sets the IP address of the SNMP agent
     * @param a The IP address of the SNMP agent
     */
    public void setIpAddress(IpAddress a){
        _agentAddr = a;
    }
 
    /**
     * Sets the IP address of the SNMP agent
     * @param a The IP address of the SNMP agent (String)
     */
    public void setIpAddress(String a) {
        // A malformed string does not throw; it leaves a default IpAddress.
        if(IpAddress.isValidIpAddress(a)) {
            _agentAddr = new IpAddress(a);
        } else {
            _agentAddr = new IpAddress();
        }
    }
    
    public void setIpAddress(InetAddress a) {
        byte[] addr = a.getAddress();
        // Only 4-byte IPv4 addresses are kept; an IPv6 address, whose getAddress() has 16 bytes,
        // gives a default IpAddress.
        if(addr == null || addr.length != 4)
            _agentAddr = new IpAddress();
        else
            _agentAddr = new IpAddress(a.getHostAddress());
    }

    /**
     * Returns generic trap number of the V1 trap
     * @return The generic trap number of the V1 trap
     */
    public int getGeneric(){
        return _generic;
    }


    public String getGenericString() {
        // Returns null for any code outside 0..6, negatives included.
        if(_generic >= 0 && _generic < GENERIC_STRING.length)
            return GENERIC_STRING[_generic];
        else
            return null;
    }


    /**
     * A specific code is only meaningful with generic 6 (enterpriseSpecific), so any lower
     * generic, negative ones included, clears it to 0.
     */
    public void setGeneric(int generic){
        _generic = generic;
        // 6 is enterpriseSpecific
        if(_generic < 6)
            _specific = 0;
    }

    public int getSpecific(){
        return _specific;
    }

    /**
     * A positive specific code forces generic to 6; zero or negative leaves generic unchanged.
     */
    public void setSpecific(int specific){
        _specific = specific;
        if(_specific > 0)
            _generic = 6;
    }

    public long getTimestamp(){
        return _timestamp;
    }


    public void setTimestamp(long time){
        _timestamp = time;
    }

    public String getTimestampString(){
        // The timestamp counts hundredths of a second, so times 10 gives milliseconds, e.g. 150
        // ticks become 1500 ms.
        TimeSpan ts = new TimeSpan(_timestamp * 10);
        return ts + ""; 
    }

    public String getCommunity() {
        return _community;
    }
    
    public void setCommunity(String c){
        _community = c;
    }

    public VarBind2[] getVariables() {
        return getVarBinds();
    }

    @Override
    public int getType(){
        // -92 is 0xA4 as a signed byte, the BER tag of a version 1 Trap PDU.
        return -92;
    }

    @Override
    public String getTypeString(){
        return "V1Trap";
    }

    @Override
    public SnmpValue copy() {
        return new V1TrapPdu(this);
    }

    
    @Override
    public int encode(BerEncoder encoder) throws EncodingException {
        return encoder.writeTrapPdu(this);
    }


    public SnmpPdu2 toV2Trap() {
        return toV2Trap(false);
    }
    
    /**
     * Builds the v2 form: the v1 timestamp becomes the uptime, and the trap OID is derived from
     * the generic and specific codes.
     */
    public SnmpPdu2 toV2Trap(boolean addOids) {
        long uptime = _timestamp;
        Oid trapOid = null;
        if(_generic == 6) {
            trapOid = new Oid(_enterprise);
            // Enterprise-specific traps become enterprise.0.specific, e.g. enterprise
            // 1.3.6.1.4.1.9 with specific 5 gives 1.3.6.1.4.1.9.0.5.
            trapOid.append(new long[] {0, (long)_specific});//Convert to v2 form for enterprise specific trap
        } else
        	trapOid = new Oid((Oid)_trapmap.get(_generic));

        SnmpPdu2 pdu = new SnmpPdu2(uptime, trapOid, _varbinds.toArray());
        if(addOids) {
            // When addOids is set, the address, community and enterprise varbinds are appended
            // only if no existing varbind already has that name.
            boolean[] hasoid = new boolean[V2_ADDITIONAL_OIDS.length];
            for(int i = 0;i < _varbinds.size(); i++) {
                VarBind2 vb = (VarBind2)_varbinds.get(i);
                for(int j = 0;j < hasoid.length; j++) {
                    if(vb.getName().equals(V2_ADDITIONAL_OIDS[j]))
                        hasoid[j] = true;
                }
            }
            
            for(int i = 0;i < hasoid.length; i++) {
                if(hasoid[i] == false) {
                    SnmpValue v = null;
                    // Case numbers follow the order of V2_ADDITIONAL_OIDS; reordering that array
                    // requires changing these cases.
                    switch(i) {
                    case 0:
                        v = _agentAddr;
                        break;
                    case 1:
                        v = new OctetString(_community);
                        break;
                    case 2:
                        v = _enterprise;
                        break;
                    default:
                        break;
                    }
                    
                    pdu.addVarBind(new VarBind2(new Oid(V2_ADDITIONAL_OIDS[i]), v));
                }
            }
        }
        
        pdu.setIpAddress(_agentAddr.toString());
        return pdu;
    }
    
    @Override
    public String toString(){
        String ll = "";
        ll += "Community:\t\t" + StringUtil.convertNull(_community) + "\r\n";
        ll += "Enterprise OID:\t\t" + getEnterprise() + "\r\n";
        ll +="Ip Address:\t\t" + getIpAddress() + "\r\n";
        ll += "Generic:\t\t"+ getGenericString() + "\r\n";
        ll += "Specific:\t\t" + getSpecific() + "\r\n";

        ll += "TimeStamp:\t\t" + getTimestampString() + "\r\n";
        for(int i = 0; i < getVarBindCount(); i++){
            ll += getVarBind(i).toString() + "\r\n";
        }
        return ll;
    }
    
    /**
     * Generic codes 0..5 map to the standard v2 trap OIDs; code 6 is absent because its OID is
     * built from the enterprise.
     */
    static IntHashtable _trapmap = new IntHashtable();
    static {
        _trapmap.put(0, SnmpTrap.COLD_START_TRAP_OID);
        _trapmap.put(1, SnmpTrap.WARM_START_TRAP_OID);
        _trapmap.put(2, SnmpTrap.LINK_DOWN_TRAP_OID);
        _trapmap.put(3, SnmpTrap.LINK_UP_TRAP_OID);
        _trapmap.put(4, SnmpTrap.AUTHENTICATION_FAILURE_TRAP_OID);
        _trapmap.put(5, SnmpTrap.EGPNEIGHBOR_LOSS_OID);
    }


    public static final int COLD_START_TRAP = 0;

    public static final int WARM_START_TRAP = 1;

    public static final int LINK_DOWN_TRAP = 2;

    public static final int LINK_UP_TRAP = 3;

    public static final int AUTHENTICATION_FAILURE_TRAP = 4;

    public static final int EGPNEIGHBOR_LOSS_TRAP = 5;

    /**
     * Indexed by generic trap code, so the order must match the constants above, with
     * enterpriseSpecific at 6.
     */
    private static final String[] GENERIC_STRING = {"coldStart", "warmStart", "linkDown",
                                                     "linkUp", "authenticationFailure",
                                                     "egpNeighborLoss", "enterpriseSpecific"};

    static final Oid SNMP_TRAP_ADDRESS_OID = new Oid(".1.3.6.1.6.3.18.1.3.0");
    static final Oid SNMP_TRAP_COMMUNITY_OID = new Oid(".1.3.6.1.6.3.18.1.4.0");

    /**
     * toV2Trap depends on this order: address at 0, community at 1, enterprise at 2.
     */
    static final Oid[] V2_ADDITIONAL_OIDS = new Oid[] {SNMP_TRAP_ADDRESS_OID, SNMP_TRAP_COMMUNITY_OID,
    			SnmpPdu2.SNMP_TRAP_ENTERPRISE_OID};
}
