/*
 * Sends SNMP traps as single UDP datagrams: sendV1Trap encodes V1Trap objects directly, while
 * sendTrap passes V2TrapPdu traps through sendV2Trap and buildTrapPacket. Sending as v3 depends on
 * setup done first. addUser stores a user in the shared table, maps the target "host:port" to that
 * user and creates the engine info held in transport; configureTransport sets that engine's host,
 * time and boot count. The setup methods are synchronized on the class, while the send methods
 * read the same static fields without locking, and I/O failures during sending are logged rather
 * than thrown.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.connection.Message2;
import com.fenbetix.util.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;

/**
 * 提供SNMPv1, v2c, v3陷阱命令
 */
public class TrapSender {
    
    /**
	 * 默认socket
	 */
	static DatagramSocket defaultSocket ;
	static{
		// If creating the socket throws, the exception is dropped and defaultSocket remains null.
		try{
			defaultSocket = new DatagramSocket();
		}catch( Exception e ){}
	}

    /** 
     * 对于v3传送取用户接入设置的密钥 
     */
    static UserTable users = new UserTable();
    /**
     * "主机:端口" 到用户条目的映射
     */
    static Hashtable entriesByAddress = new Hashtable();

    /**
     * v3传送所需的信息，包括拟重试的次数，超时，以及负责收发陷阱的接收者的引擎的ID
     */
    static EngineTimeInfo transport = null;    
    
    private TrapSender(){}
	
	static EngineTimeInfo getTransport(){
		return transport;
	}
    
    /**
     * 通过socket发送陷阱，socket默认
     * @param host	目标主机
     * @param port	目标port
     * @param trap	发送的陷阱PDU
     * @param needConfirm 为true时以SNMPv3发送，并使用为该地址添加的用户
     * @throws BerException 编码断言
     * @throws UnknownHostException 主机名未知
     */
	public static void sendTrap(String host, int port, V2TrapPdu trap, boolean needConfirm)
      	throws BerException, UnknownHostException{
        // "public" is the community used when none is given.
        sendTrap(host, port, trap, needConfirm, "public");
    }
        
    /**
     * 通过默认socket发送陷阱
     * @param host	目标主机
     * @param port	目标port
     * @param trap	发送的陷阱PDU
     * @param needConfirm 为true时以SNMPv3发送，并使用为该地址添加的用户
     * @param communityOrUser community string (v1 or v2c) or user name(v3)
     * @throws BerException 编码断言
     * @throws UnknownHostException 主机名未知
     */
	public static void sendTrap(String host, int port, V2TrapPdu trap, boolean needConfirm, String communityOrUser)
      	throws BerException, UnknownHostException{

        sendTrap(host, port, trap, needConfirm, communityOrUser, defaultSocket);
    }
	
    /**
     * 通过指定的socket发送陷阱
     * @param host	目标主机
     * @param port	目标port
     * @param trap	发送的陷阱PDU
     * @param needConfirm 为true时以SNMPv3发送，并使用为该地址添加的用户
     * @param communityOrUser community string (for v1 or v2c) or user name(for v3)
     * @param socket socket
     * @throws BerException 编码断言
     * @throws UnknownHostException 主机名未知
     */
    public static void sendTrap(String host, int port, V2TrapPdu trap, boolean needConfirm, String communityOrUser, DatagramSocket socket)
      	throws BerException, UnknownHostException{

        if (socket == null)  socket = defaultSocket;
                
        UserEntry entry = null;                

        // Setting the version changes the caller's PDU. The user is looked up by the exact host
        // string and port; with no user added for that address, entry stays null and
        // buildTrapPacket takes the non-v3 encoding path.
        if( needConfirm ) {
            trap.version = 3;
            
            entry = (UserEntry)entriesByAddress.get(hostKey(host,port));
        }
        
        sendV2Trap(host, port, trap, entry, communityOrUser, socket);
    }
    
    /**
     * @throws BerException 编码断言
     * @throws UnknownHostException 主机名未知
     */
    public static void sendV1Trap(String host, int port, V1Trap trap) throws BerException, UnknownHostException {
    	sendV1Trap(trap, host, port, "public");
    }
    
    /**
     * @throws BerException 编码断言
     * @throws UnknownHostException 主机名未知
     */
    public static void sendV1Trap(V1Trap trap, String host, int port, String community)
    	throws BerException, UnknownHostException {
    
    	sendV1Trap(trap, host, port, community, null);
    }
    
    /**
     * @throws BerException 编码断言
     * @throws UnknownHostException 主机名未知
     */
    public static void sendV1Trap(V1Trap trap, String host, int port, String community, DatagramSocket socket)
    	throws BerException, UnknownHostException {

        if (socket == null)  socket = defaultSocket;
        
        BerEncoder encoder = new BerEncoder();
        DatagramPacket packet = null;
        
        encoder.reset();
        encoder.encodeTrap(trap, community);
        
        byte[] bytes = encoder.getBytes();
        int length = encoder.getLength();
        packet = new DatagramPacket(bytes, length);
    
        // Host resolution happens outside the try block, so an unknown host reaches the caller,
        // whereas an IOException from the send is only logged.
        packet.setAddress(InetAddress.getByName(host));
        packet.setPort(port);
    
        try{
            if(Logger.currentLevel() == 0){
                Logger.logDebug((Object) ("SEND SNMPv1 trap data length = " + length +", to " + host +":" + port)); 
                Logger.logBytes(bytes, 0, length );
            }
    
            socket.send(packet);
        }catch(UnknownHostException e){
    		throw e;
        }catch(IOException e){
            Logger.error(e);
        }
    }
    
    /**
     * 添加用户，认证类型取0，上下文名为空
     */
    public static synchronized void addUser(String name, String userName, String authKey,
                                      String privKey, byte[] engineID, String host, int port)
    {
        addUser(name,userName,authKey,0,privKey,engineID, host, port);
    }

    /**
     * 添加用户，上下文名为空
     */
    public static synchronized void addUser(String name, String userName, String authKey, int authType, 
        String privKey, byte[] engineID, String host, int port)
    {
        addUser(name,userName,authKey,authType,privKey,engineID,"",host,port);

    }
    
    /**
     * 添加用户到用户表（已存在时更新），并记录目标地址对应的用户
     * @param name	安全名
     * @param userName	用户名
     * @param authKey	认证密钥；以"<![KEY["开头、"]]>"结尾时按base16编码的密钥解析
     * @param authType	认证类型
     * @param privKey	加密密钥，格式同authKey
     * @param engineID	引擎ID，不能为null
     * @param contextName	上下文名
     * @param host	目标主机
     * @param port	目标端口
     */
    public static synchronized void addUser(String name, String userName, String authKey, int authType,
        String privKey, byte[] engineID, String contextName, String host, int port)
    {
        // A null engine ID is logged and rejected before any state changes.
        if ( engineID == null) {
            Logger.logSevere((Object) "EngineID cannot be null");
            throw new IllegalArgumentException( "EngineID cannot be null");
        }
        
        ProtocolSelector.initialize();
        
        // Users are found by security name plus engine ID, so the same name under another engine
        // ID creates a second entry.
        UserEntry entry = users.find(name,engineID);

        byte[] authKeyBytes = null;
        byte[] privKeyBytes = null;
        
        // A key wrapped as <![KEY[...]]> has its inner text trimmed and parsed as bytes. Only
        // authKey selects the byte form: a wrapped privKey with a plain authKey is passed on as
        // the wrapped string, and a plain privKey with a wrapped authKey is passed as null.
        if (authKey != null && authKey.startsWith("<![KEY[") && authKey.endsWith("]]>")){
            authKeyBytes = decodeKey(authKey.substring("<![KEY[".length(), authKey.length() - "]]>".length()));
        }
        
        if (privKey != null && privKey.startsWith("<![KEY[") && privKey.endsWith("]]>")){
            privKeyBytes = decodeKey(privKey.substring("<![KEY[".length(), privKey.length() - "]]>".length()));
        }
        
        // An existing entry is updated in place and its context name is left as it was. transport
        // is used without a null check; entries added through this method always leave it set,
        // because the first new entry creates it.
        if(entry != null) {
            if(authKeyBytes != null){
                users.updateUser(entry, userName, authKeyBytes, authType, privKeyBytes);
                
            } else {
                users.updateUser(entry, userName, authKey, authType, privKey);
            }
            
            transport.registerEngine(engineID);
                    
            // This replaces any earlier user mapped to the same host:port, and several addresses
            // may share one entry.
            entriesByAddress.put(hostKey(host,port),entry);
            return;
        }

        if(authKeyBytes != null){
            entry = new UserEntry(name, userName,  authType, authKeyBytes, privKeyBytes, engineID);
            
        } else {
            entry = new UserEntry(name, userName, authKey, authType, privKey, engineID);
        }
        
        entry.setContextName(contextName);
        
        users.add(entry);

        // The first new user creates the engine info for localhost at port 0 from its engine ID;
        // later users only register their engine IDs with it.
        if( transport == null) {
            transport = new EngineTimeInfo("localhost", 0, engineID);
            users.addEngine(transport);
        }
        transport.registerEngine(engineID);
        entriesByAddress.put(hostKey(host,port),entry);
        
    }

    
    static byte[] decodeKey(String base16Key){
        return OctetStringValue.parseBytes(base16Key.trim());
    }
    
    /**
     * 配置SNMPv3陷阱发送参数
     * @param engineHost	安全发动机所在的主机（默认本机）
     * @param engineID		安全发动机ID
     * @param engineTime	安全发动机的时间
     * @param engineBoots	安全发动机的启动次数
     */
    public static synchronized void configureTransport(String engineHost, byte[] engineID, int engineTime, int engineBoots) {
        // May run before or after addUser: whichever runs first creates transport, and this method
        // then overwrites its host, time and boot count and registers the given engine ID.
        if ( engineHost == null) {
            engineHost = "localhost";
        }

        if ( transport == null) {
            transport = new EngineTimeInfo(engineHost, 0, engineID);
            users.addEngine(transport);
        }
        
        transport.setHost(engineHost);
        transport.registerEngine(engineID);
        transport.setEngineTime(engineTime);
        transport.setEngineBoots(engineBoots);
    }
    
    /**
     * Keys use the host string as given: host "manager" with port 162 gives "manager:162", so a
     * name and a numeric address for the same machine are separate keys.
     */
    private static String hostKey(String host, int port){
        return host + ":" + port;
    }
    
    /**
     * With a user entry, the trap is encoded as a v3 message using transport and the user table.
     * Without one, BerEncoder encodes it using names taken from a SessionInfo built from
     * communityOrUser.
     */
    static Message2 buildTrapPacket(String host, int port, SnmpPdu trap,UserEntry entry, String communityOrUser)
    	throws BerException
    {
        Message2 msg = null;
        SessionInfo info = new SessionInfo(host, port, communityOrUser, communityOrUser);
    
        int length = 0;
        byte[] bytes = null;
        if (entry != null) {
            // These setters change the caller's PDU, so the context values remain on it after the
            // send.
            trap.setContextEngineId(entry.getEngineId());
            trap.setContextName(entry.getContextName());

            SnmpV3Message v3msg = new SnmpV3Message(trap);
            
            // The returned length, not the array size, bounds the datagram built from these bytes.
            length = v3msg.encodeWithEngineInfo(transport, users, entry);
            bytes = v3msg.getEncodedMessage();
            
        } else {
            BerEncoder encoder = new BerEncoder();
            
            encoder.encode(trap, 1, info.getSecurityName(), info.getContextName());

            bytes = encoder.getBytes();
            length = encoder.getLength();
        }

        msg = new Message2(bytes, length);

        return msg;
    }
    
    /**
     * The UserEntry parameter named users hides the static user table inside this method; a null
     * value selects the non-v3 encoding.
     */
    static void sendV2Trap(String host, int port,SnmpPdu trap, UserEntry users, String communityOrUser, DatagramSocket socket)
    	throws BerException, UnknownHostException {

        try {
            Message2 msg = null;
            DatagramPacket packet = null;
            
            msg = buildTrapPacket(host, port, trap, users, communityOrUser);
            packet = new DatagramPacket(msg.getBytes(), msg.getLength());

            packet.setAddress(InetAddress.getByName(host));
            packet.setPort(port);
            
            if(Logger.currentLevel() == 0){
                Logger.logDebug((Object) ("SEND v2c/v3 trap data length = " + msg.getLength() +", to " + host +":" + port)); 
                Logger.logBytes(msg.getBytes(), 0, msg.getLength() );
            }
            
            socket.send(packet);
        }catch(UnknownHostException e){
    		throw e;
        }catch(IOException e){
            Logger.error(e);
        }
    }
}
