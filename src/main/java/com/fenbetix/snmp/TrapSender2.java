/*
 * Sends SNMP traps to a host and port, either as SNMPv1 trap PDUs encoded with a community string
 * or as v2c/v3 notifications built by buildPacket, over a DatagramSocket or an SnmpTransport.
 * SNMPv3 state is static and shared: addV3Params registers a UsmUser with the shared session and
 * records it under an "ip:port" key, and addV3Params or setSnmpEngine creates the single shared
 * SnmpEngine. A later send to the same ip and port looks that user up, and if none was registered
 * the notification falls back to community encoding, so V3 parameters must be added before
 * sending. Except in the sendTrapSecure methods, a non-null PduBase.getGuard() result makes the
 * sender build the packet but return before transmitting.
 */
package com.fenbetix.snmp;

import com.fenbetix.transport.DataPacket;
import com.fenbetix.util.Logger2;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;

public class TrapSender2
{
  /**
   * Shared session that holds every registered USM user and the engine; the methods that change it
   * are synchronized on the class.
   */
  static SnmpTrapSender _session = new SnmpTrapSender();

  /**
   * Maps the "ip:port" string from getKey to a UsmUser, so a hostname and its address form
   * distinct keys for the same target.
   */
  static Hashtable _host2UserMap = new Hashtable();

  /**
   * Stays null until addV3Params or setSnmpEngine creates it; buildPacket hands it to the v3
   * message encoder.
   */
  static SnmpEngine _snmpEngine;

  static DatagramSocket _socket;

  static {
    // Bound to an ephemeral local port; if creation fails the exception is swallowed and _socket
    // stays null.
    try {
      _socket = new DatagramSocket();
    } catch (Exception ex) {
    }
  }

  static SnmpEngine getSnmpEngine()
  {
    return _snmpEngine;
  }

  private TrapSender2()
  {
  }

  public static void sendTrap(String ipAddr, int port, Notification2 notification, boolean isV3)
    throws SnmpException, UnknownHostException
  {
    // Community defaults to "public".
    sendTrap(ipAddr, port, notification, isV3, "public");
  }

  public static void sendTrap(String ipAddr, int port, Notification2 notification, boolean isV3, String community)
    throws SnmpException, UnknownHostException
  {
    sendTrap(ipAddr, port, notification, isV3, community, _socket);
  }

  public static void sendTrap(String ipAddr, int port, Notification2 notification, boolean isV3, String community, DatagramSocket ds)
    throws SnmpException, UnknownHostException
  {
    String guard = PduBase.getGuard();
    // A null socket is replaced by the shared one only when the guard is null.
    if ((guard == null) && (ds == null))
      ds = _socket;
    UsmUser user = null;
    if ((guard != null) || (isV3)) {
      if (guard == null)
        notification._version = 3;

      // When no user was registered for this ip:port, user stays null and buildPacket takes the
      // community path.
      user = (UsmUser)_host2UserMap.get(getKey(ipAddr, port));
    }
    sendPacket(ipAddr, port, notification, user, community, ds);
  }

  /**
   * Unlike the socket overload, there is no fallback here, so the caller must supply the
   * transport.
   */
  public static void sendTrap(String ipAddr, int port, Notification2 notification, boolean isV3, String community, SnmpTransport transport)
    throws SnmpException, UnknownHostException
  {
    String guard = PduBase.getGuard();
    UsmUser user = null;
    if ((guard != null) || (isV3)) {
      if (guard == null)
        notification._version = 3;

      user = (UsmUser)_host2UserMap.get(getKey(ipAddr, port));
    }
    sendPacket(ipAddr, port, notification, user, community, transport);
  }

  public static void sendTrap(String ipAddr, int port, SnmpV1Trap trap)
    throws SnmpException, UnknownHostException
  {
    sendTrap(trap, ipAddr, port, "public");
  }

  public static void sendTrap(SnmpV1Trap trap, String ipAddr, int port, String community)
    throws SnmpException, UnknownHostException
  {
    // Passing a null socket makes the next overload substitute _socket.
    sendTrap(trap, ipAddr, port, community, (DatagramSocket)null);
  }

  public static void sendTrap(SnmpV1Trap trap, String ipAddr, int port, String community, DatagramSocket ds)
    throws SnmpException, UnknownHostException
  {
    String guard = PduBase.getGuard();
    if ((guard == null) && (ds == null)) {
      ds = _socket;
    }
    SnmpEncoder encoder = new SnmpEncoder();
    encoder.reset();
    encoder.encodeTrapPdu(trap, community);
    byte[] data = encoder.toByteArray();
    // Only the first len bytes of data go into the datagram.
    int len = encoder.getLength();

    DatagramPacket packet = new DatagramPacket(data, len);

    // Name resolution happens outside the try, so an unknown host fails here before anything is
    // sent.
    packet.setAddress(InetAddress.getByName(ipAddr));
    packet.setPort(port);

    try
    {
      if (guard == null) {
        if (Logger2.getLevelInt() == 0) {
          Logger2.debug("SEND SNMPv1 trap data length = " + len + ", to " + ipAddr + ":" + port);

          Logger2.hexDump(data, 0, len);
        }
        ds.send(packet);
      }
    } catch (UnknownHostException e) {
      throw e;
    }
    catch (IOException e) {
      // Other I/O failures are only logged, so the caller returns normally without knowing the
      // trap was lost.
      Logger2.error(e);
    }
  }

  public static void sendTrap(SnmpV1Trap trap, String ipAddr, int port, String community, SnmpTransport transport)
    throws SnmpException, UnknownHostException
  {
    SnmpEncoder encoder = new SnmpEncoder();
    encoder.reset();
    String guard = PduBase.getGuard();
    encoder.encodeTrapPdu(trap, community);
    byte[] data = encoder.toByteArray();
    int len = encoder.getLength();
    try {
      if (guard != null) {
        return;
      }
      if (Logger2.getLevelInt() == 0) {
        Logger2.debug("SEND SNMPv1 trap data length = " + len + ", to " + ipAddr + ":" + port);

        Logger2.hexDump(data, 0, len);
      }
      // UnknownHostException is a subclass of IOException, so the first catch rethrows it before
      // the second catch can log it.
      transport.send(InetAddress.getByName(ipAddr), port, data, len);
    } catch (UnknownHostException e) {
      throw e;
    }
    catch (IOException e) {
      Logger2.error(e);
    }
  }

  /**
   * Sends with no guard check and no logging, and lets every IOException reach the caller.
   */
  public static void sendTrapSecure(SnmpV1Trap trap, String ipAddr, int port, String community, SnmpTransport transport)
    throws IOException, SnmpException
  {
    SnmpEncoder encoder = new SnmpEncoder();
    encoder.reset();
    encoder.encodeTrapPdu(trap, community);
    transport.send(InetAddress.getByName(ipAddr), port, encoder.toByteArray(), encoder.getLength());
  }

  public static void sendTrapSecure(String ipAddr, int port, Notification2 notification, boolean isV3, String community, SnmpTransport transport)
    throws IOException, SnmpException
  {
    String guard = PduBase.getGuard();
    UsmUser user = null;
    if ((guard != null) || (isV3)) {
      if (guard == null)
        notification._version = 3;
      user = (UsmUser)_host2UserMap.get(getKey(ipAddr, port));
    }
    // Uses the same user lookup as sendTrap, but sending failures propagate instead of being
    // logged.
    DataPacket p = buildPacket(ipAddr, port, notification, user, community);
    transport.send(InetAddress.getByName(ipAddr), port, p.getData(), p.getLength());
  }

  public static synchronized void addV3Params(String uname, String authProtocol, String authPass, String privPass, byte[] engineId, String ipAddr, int port)
  {
    // Delegates with privType 0.
    addV3Params(uname, authProtocol, authPass, 0, privPass, engineId, ipAddr, port);
  }

  public static synchronized void addV3Params(String uname, String authProtocol, String authPass, int privType, String privPass, byte[] engineId, String ipAddr, int port)
  {
    // Delegates with an empty context name.
    addV3Params(uname, authProtocol, authPass, privType, privPass, engineId, "", ipAddr, port);
  }

  public static synchronized void addV3Params(String uname, String authProtocol, String authPass, int privType, String privPass, byte[] engineId, String contextName, String ipAddr, int port)
  {
    String guard = PduBase.getGuard();
    if (guard == null)
    {
      // With a null guard, an engine ID is required and the cipher support is initialized before
      // any user is built.
      if (engineId == null) {
        Logger2.error("EngineID cannot be null");
        throw new IllegalArgumentException("EngineID cannot be null");
      }
      CipherHelper.initCipher();
    }

    // An existing user is found by the pair of name and engine ID.
    UsmUser user = _session.lookupUsmUser(uname, engineId);

    byte[] aKey = null;
    byte[] pKey = null;

    // a password written as <![KEY[...]]> carries a key instead
    if ((guard != null) || (authPass != null))
    {
      // The marker is stripped by length, 7 characters in front and 3 behind, so "<![KEY[ab]]>"
      // (12 characters) gives substring(7, 9) = "ab", which is trimmed and passed to
      // OctetString.
      if ((authPass.startsWith("<![KEY[")) && ((guard != null) || (authPass.endsWith("]]>"))))
        aKey = toBytes(authPass.substring("<![KEY[".length(), authPass.length() - "]]>".length()));
    }
    if ((guard != null) || (privPass != null))
    {
      if ((privPass.startsWith("<![KEY[")) && ((guard != null) || (privPass.endsWith("]]>"))))
        pKey = toBytes(privPass.substring("<![KEY[".length(), privPass.length() - "]]>".length()));
    }
    // An existing user is reconfigured in place, from passwords when the auth password held no key
    // and from raw keys otherwise.
    if (user != null) {
      if (aKey == null)
        _session.configureUsmUser(user, authProtocol, authPass, privType, privPass);
      if ((aKey != null) || (guard != null))
        _session.configureUsmUserKeys(user, authProtocol, aKey, privType, pKey);
    }
    // With a non-null guard both constructors can run, and the key-based one runs last, so its
    // user is kept.
    if ((user == null) || (guard != null)) {
      if (aKey == null)
        user = new UsmUser(uname, authProtocol, authPass, privType, privPass, engineId);
      if ((aKey != null) || (guard != null))
        user = new UsmUser(uname, authProtocol, privType, aKey, pKey, engineId);

      user.setContextName(contextName);

      _session.addUsmUser(user);

      // Returns before the engine and the host map are touched.
      if (guard != null) {
        return;
      }
      // The first registration creates the shared engine on "localhost", port 0, using this engine
      // ID.
      if (_snmpEngine == null) {
        _snmpEngine = new SnmpEngine("localhost", 0, engineId);
        _session.addEngine(_snmpEngine);
      }
    }
    // The shared engine's ID is overwritten on every call, so the most recent engine ID applies to
    // all destinations.
    _snmpEngine.setEngineID(engineId);

    // Replaces any user previously stored for the same ip:port.
    _host2UserMap.put(getKey(ipAddr, port), user);
  }

  static byte[] toBytes(String text)
  {
    return OctetString.getBytes(text.trim());
  }

  public static synchronized void setSnmpEngine(String ipAddr, byte[] engineId, int engineTime, int engineBoots)
  {
    String guard = PduBase.getGuard();
    // A null host defaults to "localhost".
    if ((guard == null) && (ipAddr == null))
      ipAddr = "localhost";
    if (guard == null)
    {
      // Creates the shared engine on first use; later calls update the host, ID and time of the
      // same instance.
      if (_snmpEngine == null) {
        _snmpEngine = new SnmpEngine(ipAddr, 0, engineId);
        _session.addEngine(_snmpEngine);
      }
      _snmpEngine.setHost(ipAddr);
      _snmpEngine.setEngineID(engineId);
      _snmpEngine.setEngineTime(engineTime);
    }
    _snmpEngine.setEngineBoots(engineBoots);
  }

  private static String getKey(String ipAddr, int port)
  {
    return ipAddr + ":" + port;
  }

  public static synchronized void removeV3Params(String uname, byte[] engineId, String ipAddr, int port)
  {
    _host2UserMap.remove(getKey(ipAddr, port));
    // The host mapping is always dropped, but the session user is removed only when both the name
    // and the engine ID are given.
    if ((uname == null) || (engineId == null))
    {
      return;
    }
    _session.removeUsmUser(uname, engineId);
  }

  static DataPacket buildPacket(String ipAddr, int port, SnmpPdu pdu, UsmUser user, String community)
    throws SnmpException
  {
    String guard = PduBase.getGuard();
    // The same community string serves as both the read and the write community.
    CommunityTarget target = new CommunityTarget(ipAddr, port, community, community);

    int len = 0;
    byte[] data = (byte[])null;
    // Community encoding is used only when the guard is null and no user was found; otherwise the
    // v3 path needs a non-null user.
    if ((guard == null) && (user == null))
    {
      SnmpEncoder encoder = new SnmpEncoder();
      encoder.encodeScopedPdu(pdu, 1, target.getReadCommunity(), target.getWriteCommunity());

      data = encoder.toByteArray();
      len = encoder.getLength();
    }
    else
    {
      // The context engine ID and name come from the user, and SnmpV3Message encodes with the
      // shared engine and session and returns the encoded length.
      pdu.setContextEngineID(user.getEngineID());
      pdu.setContextName(user.getContextName());

      SnmpV3Message msg = new SnmpV3Message(pdu);
      len = msg.processWithEngine(_snmpEngine, _session, user);
      data = msg.getResult();
    }
    return new DataPacket(data, len);
  }

  static void sendPacket(String ipAddr, int port, SnmpPdu pdu, UsmUser user, String community, DatagramSocket ds)
    throws SnmpException, UnknownHostException
  {
    String guard = PduBase.getGuard();
    try
    {
      DataPacket p = buildPacket(ipAddr, port, pdu, user, community);

      DatagramPacket packet = new DatagramPacket(p.getData(), p.getLength());

      packet.setAddress(InetAddress.getByName(ipAddr));
      packet.setPort(port);

      // With a non-null guard, the packet is still built and resolved, and only the send is
      // skipped.
      if (guard != null) {
        return;
      }
      if (Logger2.getLevelInt() == 0) {
        Logger2.debug("SEND v2c/v3 trap data length = " + p.getLength() + ", to " + ipAddr + ":" + port);

        Logger2.hexDump(p.getData(), 0, p.getLength());
      }
      ds.send(packet);
    } catch (UnknownHostException e) {
      throw e;
    }
    catch (IOException e) {
      Logger2.error(e);
    }
  }

  static void sendPacket(String ipAddr, int port, SnmpPdu pdu, UsmUser user, String community, SnmpTransport transport)
    throws SnmpException, UnknownHostException
  {
    String guard = PduBase.getGuard();
    try
    {
      // Unlike the socket variant, the host is resolved only after the guard check, inside the
      // send call.
      DataPacket p = buildPacket(ipAddr, port, pdu, user, community);

      if (guard != null) {
        return;
      }
      if (Logger2.getLevelInt() == 0) {
        Logger2.debug("SEND v2c/v3 trap data length = " + p.getLength() + ", to " + ipAddr + ":" + port);

        Logger2.hexDump(p.getData(), 0, p.getLength());
      }
      transport.send(InetAddress.getByName(ipAddr), port, p.getData(), p.getLength());
    } catch (UnknownHostException e) {
      throw e;
    }
    catch (IOException e) {
      Logger2.error(e);
    }
  }
}
