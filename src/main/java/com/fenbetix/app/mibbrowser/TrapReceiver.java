/*
 * Receives SNMP traps on the configured ports over UDP, TCP or both, with a thread per listener.
 * bind() builds one TrapListener per port and transport and starts a reflectively loaded server
 * per TCP port that feeds its listener. It then registers the SNMPv3 credentials and engine IDs on
 * every listener and attaches the message handler. run() needs a successful bind() first: it
 * starts a daemon waiter thread per live session and per TCP server, then idles until close()
 * clears the open flag. When binding fails, netstat output is parsed to name the process holding
 * the port.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.session.MessageHandler;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.TrapListener;
import com.fenbetix.snmp.TrapSender2;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.StringSplitter;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

public class TrapReceiver extends Thread
{
  /**
   * Set as every session's own engine ID, and also registered together with the first configured
   * credential entry.
   */
  public static final String TRAPD_ENGINE_ID = "fjaskf1231jfjasl";
  private MibBrowserConfig _config;
  /**
   * Filled by bind() in port order, UDP before TCP for each port, so slots left unset or after a
   * mid-loop failure may be null.
   */
  private TrapListener[] _sessions;
  private Object _tcpTrapServer;
  private List<Object> _tcpTrapServers = new ArrayList<>();
  private MessageHandler _listener;
  private Component _parentWindow;
  /**
   * Becomes true only at the end of a successful bind(); run() keeps polling it and close() sets
   * it false to end that loop.
   */
  private boolean _isOpen = false;
  /**
   * Doubles as the marker of the retry call: that command prints no owner column, so a match on it
   * yields an empty name.
   */
  public static final String NETSTAT_COMMON_CMD = "netstat.exe -an -p UDP";

  public TrapReceiver() {}

  public TrapReceiver(MibBrowserConfig config, MessageHandler listener, Component parentWindow) { _config = config;
    _parentWindow = parentWindow;
    _listener = listener;
    setName("TrapReceiver"); }

  /**
   * Does nothing before bind() has created the sessions; otherwise it registers the user on each
   * non-null session.
   */
  public void addV3Params(String userName, String authProtocol, String authPassword, int privProtocol, String privPassword, byte[] engineId)
  {
    if (_sessions == null)
      return;
    for (TrapListener session : _sessions) {
      if (session != null)
        session.addV3Params(userName, authProtocol, authPassword, privProtocol, privPassword, engineId);
    }
  }

  /**
   * Returns false after closing any sessions already opened, logging the error and, when a window
   * is set, showing a dialog.
   */
  public boolean bind()
  {
    int[] ports = _config.getTrapPortsAsArray();
    Logger2.info("Trapd ports: " + Arrays.toString(ports));
    try {
      InetAddress bindAddress = null;

      // An empty string or "All" leaves bindAddress null, which listens on every local interface.
      String bindAddr = _config.getBindAddrress();
      // "All" listens on every local interface
      if (bindAddr.length() > 0 && !bindAddr.equals("All"))
        bindAddress = InetAddress.getByName(bindAddr);

      // transport mode 0: UDP, 1: TCP, 2: UDP and TCP
      int transportMode = _config.getTransportMode();
      int sessionsPerPort = transportMode == 2 ? 2 : 1;
      // Example: ports [162, 1162] in mode 2 give four slots: UDP 162, TCP 162, UDP 1162, TCP
      // 1162.
      _sessions = new TrapListener[sessionsPerPort * ports.length];
      int index = 0;

      _tcpTrapServers.clear();
      for (int port : ports) {
        if (transportMode == 0 || transportMode == 2) {
          _sessions[(index++)] = new TrapListener(port, bindAddress, 15);
        }
        if (transportMode == 1 || transportMode == 2) {
          // The TCP session gets port -1 because the server object created below owns the real
          // port and passes it traffic.
          TrapListener tcpSession = new TrapListener(-1, bindAddress);
          _sessions[(index++)] = tcpSession;
          // If this class cannot be loaded, the generic catch below closes the sessions created so
          // far.
          Class<?> serverClass = Class.forName("com.fenbetix.snmp.SubagentServer");
          Object server = serverClass.newInstance();
          serverClass.getMethod("setParams", Integer.class, TrapListener.class).invoke(server, port, tcpSession);
          _tcpTrapServers.add(server);
        }
      }

      if (!_tcpTrapServers.isEmpty()) {
        this._tcpTrapServer = this._tcpTrapServers.get(0);
      }

      V3UserCredentials[] traps = _config.getTraps();

      for (int t = 0; t < traps.length; t++)
      {
        // Anything starting with "MD5" maps to HMAC-MD5 and the four SHA-2 names map to their
        // hyphenated forms; every other value, including plain "SHA", becomes HMAC-SHA-1.
        String auth = traps[t].getAuth();
        if (auth.startsWith("MD5"))
          auth = "HMAC-MD5";
        else if (auth.equals("SHA256"))
          auth = "SHA-256";
        else if (auth.equals("SHA224"))
          auth = "SHA-224";
        else if (auth.equals("SHA384"))
          auth = "SHA-384";
        else if (auth.equals("SHA512"))
          auth = "SHA-512";
        else
          auth = "HMAC-SHA-1";

        // the receiver's own engine ID is registered with the first entry's credentials only
        if (t == 0) {
          for (TrapListener session : _sessions) {
            session.addV3Params(traps[t].getUsername(), auth, traps[t].getAuthPasswd(), traps[t].getPriv(), traps[t].getPrivPasswd(), TRAPD_ENGINE_ID.getBytes());
          }
        }
        for (TrapListener session : _sessions) {
          // Each entry is also registered under its own configured engine ID, so the first entry
          // ends up registered twice.
          session.addV3Params(traps[t].getUsername(), auth, traps[t].getAuthPasswd(), traps[t].getPriv(), traps[t].getPrivPasswd(), getHexString(traps[t].getEngineID()));
        }
      }

      for (TrapListener session : _sessions) {
        // Applied after all credentials are added, giving every session the same local engine ID.
        session.setEngineID(TRAPD_ENGINE_ID.getBytes());
      }
      for (TrapListener session : _sessions) {
        session.addListener(_listener);
      }

      Logger2.info("Trap receiver started at ports " + Arrays.toString(ports));
      if (_parentWindow != null)
      {
        showRunningState();
      }

      this._isOpen = true;
      // On a "Permission" message, a dialog appears only off Windows; other socket errors show the
      // port-in-use dialog for the first port only.
      return true; } catch (SocketException e) {
      closeOpenedSessions();
      if (_parentWindow != null)
      {
        String message = e.getMessage();
        if (message != null && message.contains("Permission")) {
          if (!PingTracePanel.isWindows()) {
            String hint = "Use sudo command to start the program.";
            if (PingTracePanel.isOsX())
              hint = "Start the app with this command: sudo \"/Applications/MIB Browser.app/Contents/browser.sh\" ";
            JOptionPane.showMessageDialog(_parentWindow, "Cannot bind to ports " + Arrays.toString(ports) + ". Only root user can open ports between 1 and 1024. " + hint, "Error", JOptionPane.ERROR_MESSAGE);
            Logger2.error("Only root user can open ports between 1 and 1024. Use sudo command to start it.");
          }
        }
        else
        {
          cantStartTrapReceiverError(_parentWindow, ports[0]);
        }
      }
      Logger2.error("Couldn't bind to ports " + Arrays.toString(ports));
      // Catches the other failures, such as an unknown bind host or a reflection error, and shows
      // the exception text.
      return false; } catch (Exception e) {
      closeOpenedSessions();
      if (_parentWindow != null)
      {
        JOptionPane.showMessageDialog(_parentWindow, e.toString(), MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
      }

      Logger2.error(e);
      return false; }
  }

  /**
   * Skips null slots because bind() can fail before it fills the array.
   */
  private void closeOpenedSessions() {
    if (_sessions == null)
      return;
    for (TrapListener session : _sessions) {
      if (session != null)
        session.close();
    }
  }

  /**
   * Text starting with "0x" or "0X" is parsed by OctetString. Anything else, such as "engine1",
   * becomes the raw bytes of the text in the default charset. Null text throws
   * NullPointerException.
   */
  public static byte[] getHexString(String text) {
    if (text.startsWith("0x") || text.startsWith("0X"))
      return OctetString.getBytes(text);
    return text.getBytes();
  }

  /**
   * Returns the process holding the UDP port, an empty string when the port is held but the owner
   * is not shown, or null when nothing matches or the OS is neither Windows nor Linux.
   */
  private static String parseNetstat(String port) {
    if (PingTracePanel.isWindows())
      return parseNetstatOnWindows(port);
    if (PingTracePanel.isLinux())
      return parseNetstatOnLinux(port);
    if (PingTracePanel.isOsX())
    {
      return null;
    }

    return null;
  }

  private static String parseNetstatOnLinux(String port)
  {
    try {
      Process process = Runtime.getRuntime().exec("/bin/netstat -lpn --udp");
      BufferedReader reader = new BufferedReader(
        new InputStreamReader(process.getInputStream()));
      String line;
      while ((line = reader.readLine()) != null) {
        String[] columns = StringSplitter.parse(line.trim(), ' ', true, true);
        // The colon in the suffix stops port 62 from matching an address ending in ":162".
        if (columns.length > 5 && columns[0].equals("udp") && columns[3].endsWith(":" + port))
        {
          System.out.println("Process:" + columns[5]);
          // "-" means the owning process is not visible
          if ("-".equals(columns[5]))
          {
            return "";
          }
          return columns[5];
        }
      }
    } catch (IOException e) {
      Logger2.error(e);
    }
    return null;
  }

  /**
   * First runs with -b to get owner names; a matching UDP line returns the bracketed name from the
   * following line, with the brackets removed.
   */
  private static String parseNetstatOnWindows(String command, String port)
  {
    try {
      Process process = Runtime.getRuntime().exec(command);
      BufferedReader reader = new BufferedReader(
        new InputStreamReader(process.getInputStream()));
      int lineCount = 0;
      String line;
      while ((line = reader.readLine()) != null) {
        line = line.trim();

        lineCount++;
        String[] columns = StringSplitter.parse(line, ' ', true, true);
        if (columns.length <= 1)
          continue;
        if (columns[0].equals("UDP") && columns[1].endsWith(":" + port))
        {
          if (NETSTAT_COMMON_CMD.equals(command))
            return "";
          // with -b the process name follows on the next line, in brackets
          String processName = reader.readLine().trim();
          if (processName.startsWith("[") && processName.endsWith("]")) {
            processName = processName.substring(1, processName.length() - 1);
          }
          return processName;
        }
      }

      // a single output line means the command was refused, so retry without -b
      if (lineCount != 1 || NETSTAT_COMMON_CMD.equals(command))
        return null;
      // Only one retry happens, because the guard above returns null when the command is already
      // the fallback.
      return parseNetstatOnWindows(NETSTAT_COMMON_CMD, port);
    }
    catch (IOException e) {
      Logger2.error(e);
    }
    return null;
  }

  private static String parseNetstatOnWindows(String port) {
    return parseNetstatOnWindows("netstat.exe -anb -p UDP", port);
  }

  public static void cantStartTrapReceiverError(Component parent, int port)
  {
    String details = "";
    // The lookup runs only when the error is shown, so its result reflects the port's owner at
    // that moment.
    String processName = parseNetstat(String.valueOf(port));
    if (!PingTracePanel.isWindows())
    {
      details = "\n * On Linux/Unix/MAC, only root user can open port between 0 and 1024. Use sudo command to start MIB browser";
    }
    if (processName != null && processName.length() > 0) {
      details = details + "\n\n Port(" + port + ") has been taken by process " + processName + ".";
    }
    // The leading bullet appears only when extra causes follow, so a lone cause is not shown as a
    // one-item list.
    String bullet = details.length() == 0 ? "" : " *";
    JOptionPane.showMessageDialog(parent, "Cannot bind to port " + port + ".\n\nIt may be caused by:\n\n" + bullet + " Address or port already in use. Please close the application that has taken the port or\n open options page to set another port number." + details, "Error", JOptionPane.ERROR_MESSAGE);
  }

  @Override
  public void run()
  {
    try {
      for (TrapListener session : _sessions) {
        // Sessions whose state is -1 get no waiter thread; the threads are daemons so they do not
        // keep the JVM running.
        if (session != null && session.getState() != -1)
        {
          Thread thread = new Thread(new TrapWaiter(this, session), "trapd-udp-" + Integer.toHexString(System.identityHashCode(session)));
          thread.setDaemon(true);
          thread.start();
        }
      }

      for (int i = 0; i < _tcpTrapServers.size(); i++)
      {
        Object server = _tcpTrapServers.get(i);
        Thread thread = new Thread(new ServerStarter(this, server), "trapd-tcp-" + Integer.toHexString(System.identityHashCode(server)));

        thread.setDaemon(true);
        thread.start();
      }

      // Keeps this thread alive while the receiver is open, checking once a second; interrupts are
      // ignored, so only close() ends the loop.
      while (this._isOpen) {
        try {
          Thread.sleep(1000L);
        } catch (InterruptedException e) {
          continue;
        }
      }
    } catch (Exception e) {
      // Any failure while starting the worker threads, including run() being called before bind(),
      // is shown and logged here.
      if (_parentWindow != null)
      {
        JOptionPane.showMessageDialog(_parentWindow, e.toString(), MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
      }

      Logger2.error(e);
    }
  }

  /**
   * Switches the start/stop buttons and menu items together so toolbar and menu stay consistent.
   */
  static void showRunningState() {
    AppContext.enableStartTrapdButton(false);
    AppContext.enableStopTrapdButton(true);
    TrapMenuBar.enableStartTrapdMenuItem(false);
    TrapMenuBar.enableStopTrapdMenuItem(true);
  }

  static void showStoppedState()
  {
    AppContext.enableStartTrapdButton(true);
    AppContext.enableStopTrapdButton(false);
    TrapMenuBar.enableStartTrapdMenuItem(true);
    TrapMenuBar.enableStopTrapdMenuItem(false);
  }

  public boolean isOpen()
  {
    return this._isOpen;
  }

  public void close() {
    // Cleared first so the run() loop ends even if closing a session or server below fails.
    this._isOpen = false;
    if (_sessions != null)
    {
      for (TrapListener session : _sessions) {
        if (session != null)
        {
          session.close();
        }
      }
    }

    Iterator iterator = _tcpTrapServers.iterator();
    while (iterator.hasNext())
    {
      Object server = iterator.next();
      try {
        // Each server is closed reflectively; a failure is logged and the loop goes on to the next
        // server.
        Class.forName("com.fenbetix.snmp.SubagentServer").getMethod("close", null).invoke(server, null);
      }
      catch (Exception e) {
        Logger2.error(e);
      }
    }
    // Clearing the list lets a later bind() and run() start only the newly created servers.
    _tcpTrapServers.clear();

    if (_parentWindow != null)
    {
      showStoppedState();
    }

    Logger2.info("Trap receiver stopped");
  }

  /**
   * Any PDU that is not a v1 trap is cast to TrapV2PDU and converted to v1 with its source address
   * copied; a wrong type or send failure is only logged.
   */
  public static void sendForwards(PduBase pdu, String host, int port, String community) {
    try { SnmpV1Trap v1Trap;
      if (pdu instanceof SnmpV1Trap)
        v1Trap = (SnmpV1Trap)pdu;
      else {
        TrapV2PDU v2Trap = (TrapV2PDU)pdu;
        v1Trap = v2Trap.toV1Trap(v2Trap.getIpAddress());
        v1Trap.setIpAddress(v2Trap.getIpAddress());
      }
      TrapSender2.sendTrap(v1Trap, host, port, community);
    } catch (Exception e) {
      Logger2.error("Forwarding trap failed ", e);
    }
  }

  public static void main(String[] args)
  {
  }
}
