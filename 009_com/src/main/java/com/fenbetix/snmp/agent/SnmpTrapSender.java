package com.fenbetix.snmp.agent;

import com.fenbetix.core.net.PacketBuffer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;

/**
 * The SnmpTrapSender class provides API to send traps. This is helpful if you
 * want to send traps or v2c trap PDUs using a specific socket. Following
 * codes shows an example to send traps using a specified socket:
 * 
 * <pre>
 * DatagramSocket socket = new DatagramSocket();
 * SnmpTrapSender.sendTrap(&quot;target ip&quot;, trapPort, pdu, false, &quot;public&quot;, socket);
 * </pre>
 */
public class SnmpTrapSender {

  /**
   * Shared by every static method. Users are registered in _session, and _host2UserMap maps
   * "host:port" keys from getKey to UsmUser.
   */
  static SnmpTrapSender2 _session = new SnmpTrapSender2();
  static Hashtable _host2UserMap = new Hashtable();
  /**
   * Stays null until addV3Params or setSnmpEngine creates it. buildPacket hands it to the v3
   * encoder.
   */
  static SnmpEngine _snmpEngine = null;
  static DatagramSocket _socket = null;

  static {
    // If the socket cannot be created, the exception is swallowed and _socket stays null.
    try {
      _socket = new DatagramSocket();
    } catch(Exception e) {
    }
  }

  /**
   * Only static methods are offered, so no instances are created.
   */
  private SnmpTrapSender() {
  }

  static SnmpEngine getSnmpEngine() {
    return _snmpEngine;
  }

  /**
   * Sends a trap PDU to the target host using the given port. The default
   * community "public" will be used.
   * 
   * @param host
   *            the host name or ip address.
   * @param port
   *            the port number.
   * @param pdu
   *            the trap Pdu object that will be sent.
   * @param isV3Trap
   *            if this argument is set to true, the PDU version is set to 3
   *            and the USM user registered for the host and port is used.
   * 
   * @throws SnmpException
   *             if the trap PDU is not correct.
   * @throws UnknownHostException
   *             if the target host is unknown.
   * 
   * @see #sendTrap(String, int, Pdu2, boolean, String)
   */
  public static void sendTrap(String host, int port, Pdu2 pdu, boolean isV3Trap) throws SnmpException, UnknownHostException {
    sendTrap(host, port, pdu, isV3Trap, "public");
  }

  /**
   * Sends a trap PDU to the target host using the given port and the shared
   * socket.
   * 
   * @param host
   *            the host name or ip address.
   * @param port
   *            the port number.
   * @param pdu
   *            the trap Pdu object that will be sent.
   * @param isV3Trap
   *            if this argument is set to true, the PDU version is set to 3
   *            and the USM user registered for the host and port is used.
   * @param community --
   *            the community used in the Pdu.
   * 
   * @throws SnmpException
   *             if the trap PDU is not correct.
   * @throws UnknownHostException
   *             if the target host is unknown.
   * 
   * @see #sendTrap(String, int, Pdu2, boolean, String, DatagramSocket)
   */
  public static void sendTrap(String host, int port, Pdu2 pdu, boolean isV3Trap, String community) throws SnmpException, UnknownHostException {
    sendTrap(host, port, pdu, isV3Trap, community, _socket);
  }

  /**
   * Sends a trap PDU to the target host using the given port.
   * 
   * @param host
   *            the host name or ip address.
   * @param port
   *            the port number.
   * @param pdu
   *            the trap Pdu object that will be sent.
   * @param isV3Trap
   *            if this argument is set to true, the PDU version is set to 3
   *            and the USM user registered for the host and port is used.
   * @param community --
   *            the community used in the Pdu.
   * @param socket --
   *            the socket used to send the Pdu. If null, the shared socket
   *            is used.
   * 
   * @throws SnmpException
   *             if the trap PDU is not correct.
   * @throws UnknownHostException
   *             if the target host is unknown.
   */
  public static void sendTrap(String host, int port, Pdu2 pdu, boolean isV3Trap, String community, DatagramSocket socket) throws SnmpException, UnknownHostException {
    boolean isDisabled = Pdu.isDisabled();
    // fall back to the shared socket
    if (!isDisabled) {
      // A null socket falls back to the shared one only in this branch.
      if (socket == null) {
        socket = _socket;
      }
    }

    UsmUser usmUser = null;
    if (isDisabled || isV3Trap) {
      if (!isDisabled) {
        // This writes to the caller's PDU object, so the version stays 3 if the same PDU is sent
        // again later.
        pdu._version = 3;
      }
      usmUser = (UsmUser) _host2UserMap.get(getKey(host, port));
    }

    sendPacket(host, port, pdu, usmUser, community, socket);
  }

  /**
   * Sends a trap PDU to the target host using the given port and packet
   * sender.
   * 
   * @param community --
   *            the community used in the Pdu when it is not sent with a USM
   *            user.
   */
  public static void sendTrap(String host, int port, Pdu2 pdu, boolean isV3Trap, String community, PacketSender sender) throws SnmpException, UnknownHostException {
    boolean isEnabled = Pdu.isEnabled();

    UsmUser usmUser = null;
    if (!isEnabled || isV3Trap) {
      if (isEnabled) {
        pdu._version = 3;
      }
      usmUser = (UsmUser) _host2UserMap.get(getKey(host, port));
    }

    sendPacketVia(host, port, pdu, usmUser, community, sender);
  }

  /**
   * Sends the given SNMP v1 trap to the target SNMP agent by using the shared
   * socket and the community "public".
   * 
   * @param host
   *            The target host name or ip address.
   * @param port
   *            The udp port used by the target host.
   * @param trap
   *            The trap to be sent.
   * 
   * @throws UnknownHostException
   *             If the target host is unknown.
   * @throws SnmpException
   *             if the trap PDU is not correct.
   */
  public static void sendTrap(String host, int port, SnmpV1Trap trap) throws SnmpException, UnknownHostException {
    sendTrap(trap, host, port, "public");
  }

  /**
   * Sends the given SNMP v1 trap to the target SNMP agent by using the shared
   * socket.
   * 
   * @param trap
   *            The trap to be sent.
   * @param host
   *            The target host name or ip address.
   * @param port
   *            The udp port used by the target host.
   * @param community
   *            The community to be used.
   * 
   * @throws UnknownHostException
   *             If the host is unknown.
   * @throws SnmpException
   *             if the trap PDU is not correct.
   */
  public static void sendTrap(SnmpV1Trap trap, String host, int port, String community) throws SnmpException, UnknownHostException {
    sendTrap(trap, host, port, community, (DatagramSocket) null);
  }

  /**
   * Sends the given SNMP v1 trap to the target SNMP agent by using the given
   * socket.
   * 
   * @param trap
   *            The trap PDU to be sent.
   * @param host
   *            The target host name or ip address.
   * @param port
   *            The udp port used by the target host.
   * @param community --
   *            The community to be used.
   * @param socket --
   *            The socket used to send the SnmpV1Trap. If null, the shared
   *            socket is used.
   * 
   * @throws UnknownHostException
   *             If the target host is unknown.
   * @throws SnmpException
   *             if the trap PDU is not correct.
   */
  public static void sendTrap(SnmpV1Trap trap, String host, int port, String community, DatagramSocket socket) throws SnmpException, UnknownHostException {

    boolean isEnabled = Pdu.isEnabled();

    // fall back to the shared socket
    if (isEnabled) {
      if (socket == null) {
        socket = _socket;
      }
    }

    BerEncoder encoder = new BerEncoder();
    byte[] message = null;
    int len = 0;

    encoder.reset();
    encoder.writeCommunityTrap(trap, community);

    message = encoder.getData();
    len = encoder.getLength();

    DatagramPacket dp = new DatagramPacket(message, len);
    // Name resolution happens outside the try block, so an unknown host propagates before any
    // logging or sending. The message is encoded before this point.
    InetAddress addr = InetAddress.getByName(host);
    dp.setAddress(addr);
    dp.setPort(port);

    try {

      if (isEnabled) {
        // The hex dump is produced only at log level 0, so the dump is not built at other levels.
        if (com.fenbetix.util.Logger2.getLevelInt() == 0) {
          com.fenbetix.util.Logger2.debug("SEND SNMPv1 trap data length = " + len + ", to " + host + ":" + port);
          com.fenbetix.util.Logger2.hexDump(message, 0, len);
        }
      }

      if (isEnabled) {
        socket.send(dp);
      }
    } catch(UnknownHostException uhe) {
      throw uhe;
    } catch(IOException e) {
      com.fenbetix.util.Logger2.error(e);
    }
  }

  /**
   * Sends the given SNMP v1 trap to the target SNMP agent by using the given
   * packet sender.
   * 
   * @param trap
   *            The trap PDU to be sent.
   * @param host
   *            The target host name or ip address.
   * @param port
   *            The udp port used by the target host.
   * @param community --
   *            The community to be used.
   * @param packetSender --
   *            The packet sender used.
   * 
   * @throws UnknownHostException
   *             If the target host is unknown.
   * @throws SnmpException
   *             if the trap PDU is not correct.
   */
  public static void sendTrap(SnmpV1Trap trap, String host, int port, String community, PacketSender packetSender) throws SnmpException, UnknownHostException {

    boolean isDisabled = Pdu.isDisabled();

    BerEncoder encoder = new BerEncoder();
    byte[] message = null;
    int len = 0;

    encoder.reset();
    encoder.writeCommunityTrap(trap, community);

    message = encoder.getData();
    len = encoder.getLength();

    try {

      if (!isDisabled) {
        if (com.fenbetix.util.Logger2.getLevelInt() == 0) {
          com.fenbetix.util.Logger2.debug("SEND SNMPv1 trap data length = " + len + ", to " + host + ":" + port);
          com.fenbetix.util.Logger2.hexDump(message, 0, len);
        }
      }

      if (!isDisabled) {
        InetAddress addr = InetAddress.getByName(host);
        packetSender.send(addr, port, message, len);
      }
    } catch(UnknownHostException uhe) {
      throw uhe;
    } catch(IOException e) {
      com.fenbetix.util.Logger2.error(e);
    }
  }

  /**
   * Sends the given SNMP v1 trap to the target SNMP agent by using the given
   * packet sender. I/O errors are passed on to the caller.
   * 
   * @exception IOException
   *                if the trap cannot be sent.
   */
  public static void sendTrapSecure(SnmpV1Trap trap, String host, int port, String community, PacketSender packetSender) throws IOException, SnmpException {
    BerEncoder encoder = new BerEncoder();
    encoder.reset();
    encoder.writeCommunityTrap(trap, community);
    byte[] message = encoder.getData();
    int len = encoder.getLength();

    InetAddress addr = InetAddress.getByName(host);
    packetSender.send(addr, port, message, len);
  }

  /**
   * Sends the given trap PDU to the target SNMP agent by using the given
   * packet sender. I/O errors are passed on to the caller.
   * 
   * @param host --
   *            The target host name or ip address.
   * @param port
   *            The udp port used by the target host.
   * @param packetSender --
   *            The packet sender used.
   * 
   * @exception IOException
   *                if the trap cannot be sent.
   * @exception SnmpException --
   *                if the trap PDU is not correct.
   */
  public static void sendTrapSecure(String host, int port, Pdu2 pdu, boolean isV3Trap, String community, PacketSender packetSender) throws IOException, SnmpException {
    boolean isEnabled = Pdu.isEnabled();

    UsmUser usmUser = null;

    if (!isEnabled || isV3Trap) {
      if (isEnabled) {
        pdu._version = 3;
      }
      usmUser = (UsmUser) _host2UserMap.get(getKey(host, port));
    }

    // The user lookup matches sendTrap, so a v3 trap needs addV3Params with the same host string
    // and port.
    PacketBuffer buf = buildPacket(host, port, pdu, usmUser, community);

    InetAddress addr = InetAddress.getByName(host);
    packetSender.send(addr, port, buf.getData(), buf.getLength());
  }

  /**
   * Adds the V3 credential information associated with the host and port. The
   * trap PDU using the specified host and port will be authenticated using
   * the given credential information.
   * 
   * @param userName
   *            usm name.
   * @param authProtocol
   *            authentication protocol.
   * @param authPassword
   *            authentication password.
   * @param privPassword
   *            privacy password.
   * @param snmpEngineId
   *            remote SNMP agent's engine ID.
   * @param host
   *            remote SNMP agent's IP address.
   * @param port
   *            remote SNMP agent's udp port.
   * 
   */
  public static synchronized void addV3Params(String userName, String authProtocol, String authPassword, String privPassword, byte[] snmpEngineId, String host, int port) {
    // Privacy protocol 0 is passed on unchanged.
    addV3Params(userName, authProtocol, authPassword, 0, privPassword, snmpEngineId, host, port);
  }

  /**
   * Adds the V3 credential information associated with the host and port. The
   * trap PDU using the specified host and port will be authenticated using
   * the given credential information.
   * 
   * @param userName
   *            usm name.
   * @param authProtocol
   *            authentication protocol.
   * @param authPassword
   *            authentication password. If it is wrapped in "&lt;![KEY[" and
   *            "]]&gt;", the enclosed text is used as the authentication key.
   * @param privProtocol
   *            privacy protocol.
   * @param privPassword
   *            privacy password, which is used for encryption. If it is
   *            wrapped in "&lt;![KEY[" and "]]&gt;", the enclosed text is used
   *            as the privacy key.
   * @param snmpEngineId
   *            remote SNMP agent's engine ID.
   * @param host
   *            remote SNMP agent's IP address.
   * @param port
   *            remote SNMP agent's udp port.
   * 
   */
  public static synchronized void addV3Params(String userName, String authProtocol, String authPassword, int privProtocol, String privPassword, byte[] snmpEngineId, String host, int port) {
    // An empty context name is used.
    addV3Params(userName, authProtocol, authPassword, privProtocol, privPassword, snmpEngineId, "", host, port);
  }

  /**
   * Adds the V3 credential information associated with the host and port. The
   * trap PDU using the specified host and port will be authenticated using
   * the given credential information.
   * 
   * @param userName
   *            usm name.
   * @param authProtocol
   *            authentication protocol.
   * @param authPassword
   *            authentication password. If it is wrapped in "&lt;![KEY[" and
   *            "]]&gt;", the enclosed text is used as the authentication key.
   * @param privProtocol
   *            privacy protocol.
   * @param privPassword
   *            privacy password, which is used for encryption. If it is
   *            wrapped in "&lt;![KEY[" and "]]&gt;", the enclosed text is used
   *            as the privacy key.
   * @param snmpEngineId
   *            remote SNMP agent's engine ID.
   * @param contextName
   *            remote SNMP agent's context name.
   * @param host
   *            remote SNMP agent's IP address.
   * @param port
   *            remote SNMP agent's udp port.
   * 
   */
  public static synchronized void addV3Params(String userName, String authProtocol, String authPassword, int privProtocol, String privPassword, byte[] snmpEngineId, String contextName, String host, int port) {
    boolean isEnabled = Pdu.isEnabled();
    if (isEnabled) {
      // A null engine ID is rejected up front because the ID is used both for the user lookup and
      // for the shared engine.
      if (snmpEngineId == null) {
        com.fenbetix.util.Logger2.error("EngineID cannot be null");
        throw new IllegalArgumentException("EngineID cannot be null");
      }

      // Crypto support is initialized before any user is looked up or keyed.
      CryptoProvider.initialize();
    }

    // An existing user is found by name and engine ID. Its entry is updated in place instead of
    // being replaced.
    UsmUser usmUser = _session.lookupUsmUser(userName, snmpEngineId);

    byte[] authKey = null;
    byte[] privKey = null;

    // passwords wrapped in "<![KEY[" and "]]>" carry keys instead
    if (isEnabled) {
      // A wrapped password is cut between the 7-character "<![KEY[" and the 3-character "]]>": for
      // "<![KEY[ab]]>" (length 12) this is substring(7, 9), giving "ab". toBytes then trims any
      // spaces inside the wrapper.
      if (authPassword != null && authPassword.startsWith("<![KEY[") && authPassword.endsWith("]]>")) {
        authKey = toBytes(authPassword.substring("<![KEY[".length(), authPassword.length() - "]]>".length()));
      }

      if (privPassword != null && privPassword.startsWith("<![KEY[") && privPassword.endsWith("]]>")) {
        privKey = toBytes(privPassword.substring("<![KEY[".length(), privPassword.length() - "]]>".length()));
      }
    } else {
      if (authPassword.startsWith("<![KEY[")) {
        authKey = toBytes(authPassword.substring("<![KEY[".length(), authPassword.length() - "]]>".length()));
      }

      if (privPassword.startsWith("<![KEY[")) {
        privKey = toBytes(privPassword.substring("<![KEY[".length(), privPassword.length() - "]]>".length()));
      }
    }

    // if the specified user is already registered, update the parameters.
    boolean registered = false;
    if (usmUser != null) {
      // The choice between passwords and keys depends on authKey alone. A wrapped privPassword
      // alongside a plain authPassword takes the password branch, and privKey is not used there.
      if (authKey == null) {
        _session.configureUsmUserPasswords(usmUser, authProtocol, authPassword, privProtocol, privPassword);
        registered = isEnabled;
      }
      if (!registered) {
        _session.configureUsmUserKeys(usmUser, authProtocol, authKey, privProtocol, privKey);
        registered = isEnabled;
      }
    }

    if (!registered) {
      // create a new usm user
      if (authKey == null) {
        usmUser = new UsmUser(userName, authProtocol, authPassword, privProtocol, privPassword, snmpEngineId);
      }
      if (authKey != null || !isEnabled) {
        usmUser = new UsmUser(userName, authProtocol, privProtocol, authKey, privKey, snmpEngineId);
      }

      // The context name is set only on newly created users. Updating an existing user keeps the
      // context name it already had.
      usmUser.setContextName(contextName);

      _session.addUsmUser(usmUser);
      // In this mode the method returns before the engine and the host:port mapping are touched.
      if (!isEnabled) {
        return;
      }
      // Only one engine is shared by every host. It is created with the first engine ID, and
      // buildPacket sets the user's engine ID on it before each v3 trap is encoded.
      if (_snmpEngine == null) {
        _snmpEngine = new SnmpEngine("localhost", 0, snmpEngineId);
        _session.addEngine(_snmpEngine);
      }
    }
    _snmpEngine.setEngineID(snmpEngineId);
    // Registering again for the same host and port replaces the previous user mapping.
    _host2UserMap.put(getKey(host, port), usmUser);
  }

  /**
   * Converts the trimmed key text to a byte array.
   */
  static byte[] toBytes(String hexStr) {

    byte[] byteArray;

    // Surrounding whitespace is dropped before conversion, so the text inside the key wrapper may
    // be padded.
    hexStr = hexStr.trim();
    byteArray = OctetString.getBytes(hexStr);

    return byteArray;
  }

  /**
   * Set up the SnmpEngine used by SnmpTrapSender to encode v3 traps.
   * 
   * @param host
   *            the engine's host. If null, "localhost" is used.
   */
  public static synchronized void setSnmpEngine(String host, byte[] engineId, int engineTime, int engineBoots) {
    boolean isDisabled = Pdu.isDisabled();

    if (!isDisabled) {
      if (host == null) {
        host = "localhost";
      }
    }

    if (!isDisabled) {
      // The engine is created once, with port 0. Later calls only update its host, ID, time and
      // boots.
      if (_snmpEngine == null) {
        _snmpEngine = new SnmpEngine(host, 0, engineId);
        _session.addEngine(_snmpEngine);
      }
    }

    if (!isDisabled) {
      _snmpEngine.setHost(host);
    }
    if (!isDisabled) {
      _snmpEngine.setEngineID(engineId);
    }
    if (!isDisabled) {
      _snmpEngine.setEngineTime(engineTime);
    }
    _snmpEngine.setEngineBoots(engineBoots);
  }

  private static String getKey(String host, int port) {
    return host + ":" + port;
  }

  /**
   * The host:port mapping is always removed. The user itself is removed from the session only when
   * both the name and the engine ID are given, so other hosts mapped to that user keep a reference
   * to it.
   */
  public static synchronized void removeV3Params(String userName, byte[] snmpEngineId, String host, int port) {
    _host2UserMap.remove(getKey(host, port));

    if (userName == null || snmpEngineId == null) {
      return;
    }

    _session.removeUsmUser(userName, snmpEngineId);
  }

  static PacketBuffer buildPacket(String host, int port, SnmpPdu pdu, UsmUser usmUser, String community) throws SnmpException {
    SnmpTarget2 target = null;
    target = new SnmpTarget2(host, port, community, community);

    byte[] data = null;
    int len = 0;

    boolean isDisabled = Pdu.isDisabled();
    // When enabled, a null usmUser selects community encoding. The same community string is passed
    // as both the read and write community of the target.
    if (!isDisabled && usmUser == null) {
      BerEncoder encoder = new BerEncoder();
      encoder.writeScopedPdu(pdu, 1, target.getReadCommunity(), target.getWriteCommunity());
      data = encoder.getData();
      len = encoder.getLength();
    } else {
      // The USM path copies the user's engine ID and context name onto the PDU before encoding.
      // The PDU is then encoded with the shared _snmpEngine and the session that holds the
      // registered users.
      pdu.setContextEngineID(usmUser.getEngineID());
      pdu.setContextName(usmUser.getContextName());
      DecodedMessage decoded = new DecodedMessage(pdu);
      synchronized (SnmpTrapSender.class) {
        if (_snmpEngine != null) {
          _snmpEngine.setEngineID(usmUser.getEngineID());
        }
        len = decoded.encode(_snmpEngine, _session, usmUser);
      }
      data = decoded.getResult();
    }

    PacketBuffer buf = new PacketBuffer(data, len);
    return buf;
  }

  static void sendPacket(String host, int port, SnmpPdu pdu, UsmUser usmUser, String community, DatagramSocket socket) throws SnmpException, UnknownHostException {
    boolean isEnabled = Pdu.isEnabled();

    try {
      // Building the packet comes before name resolution. An SnmpException from encoding
      // propagates, since it is not caught here.
      PacketBuffer buf = buildPacket(host, port, pdu, usmUser, community);
      DatagramPacket dp = new DatagramPacket(buf.getData(), buf.getLength());
      InetAddress addr = InetAddress.getByName(host);
      dp.setAddress(addr);
      dp.setPort(port);

      if (isEnabled) {
        if (com.fenbetix.util.Logger2.getLevelInt() == 0) {
          com.fenbetix.util.Logger2.debug("SEND v2c/v3 trap data length = " + buf.getLength() + ", to " + host + ":" + port);
          com.fenbetix.util.Logger2.hexDump(buf.getData(), 0, buf.getLength());
        }
      }

      if (isEnabled) {
        socket.send(dp);
      }
    } catch(UnknownHostException e) {
      throw e;
    } catch(IOException e) {
      com.fenbetix.util.Logger2.error(e);
    }
  }

  static void sendPacketVia(String host, int port, SnmpPdu pdu, UsmUser usmUser, String community, PacketSender packetSender) throws SnmpException, UnknownHostException {
    boolean isEnabled = Pdu.isEnabled();

    try {
      PacketBuffer buf = buildPacket(host, port, pdu, usmUser, community);

      if (isEnabled) {
        if (com.fenbetix.util.Logger2.getLevelInt() == 0) {
          com.fenbetix.util.Logger2.debug("SEND v2c/v3 trap data length = " + buf.getLength() + ", to " + host + ":" + port);
          com.fenbetix.util.Logger2.hexDump(buf.getData(), 0, buf.getLength());
        }
      }

      if (isEnabled) {
        // The host is resolved only when the packet is actually sent. UnknownHostException then
        // reaches the caller through the rethrow below.
        InetAddress addr = InetAddress.getByName(host);
        packetSender.send(addr, port, buf.getData(), buf.getLength());
      }
    } catch(UnknownHostException e) {
      throw e;
    } catch(IOException e) {
      com.fenbetix.util.Logger2.error(e);
    }
  }
}
