/*
 * Receives SNMP traps on the configured ports over UDP listeners, TCP servers created by
 * reflection, or both, and can forward a trap elsewhere as v1. A caller builds it with the config,
 * a message handler and an optional parent window, calls bind() to create the listeners, register
 * the v3 users and attach the handler, and then starts the thread. run() starts one daemon thread
 * per usable listener and per TCP server, then idles while _isOpen stays true. close() clears that
 * flag, closes the listeners and TCP servers, and resets the start and stop controls. When a
 * parent window is set, a bind failure is shown in a dialog that may name the process holding the
 * port, found by parsing netstat output.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.session.MessageHandler;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpTrapSender;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.snmp.TrapListener;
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

public class TrapReceiver2 extends Thread {

  /**
   * bind() uses the bytes of this same text as the local engine ID of every session and as the
   * engine ID of the first v3 user.
   */
  public static final String TRAPD_ENGINE_ID = "fjaskf1231jfjasl";

  private MibBrowserConfig _config;
  /**
   * Filled by bind(). For each port the UDP listener comes before the TCP-backed one, so the
   * length is the port count times one or two.
   */
  private TrapListener[]  _sessions;

  /**
   * Set to the first element of _tcpTrapServers when that list is not empty.
   */
  private Object _tcpTrapServer;
  /**
   * One server per port in transport modes 1 and 2, of a class loaded by name and reached only
   * through reflection.
   */
  private List<Object> _tcpTrapServers = new ArrayList<>();

  private MessageHandler _listener;
  private Component _parentWindow;
  /**
   * Set by bind() on success and cleared by close(). run() keeps polling while it is true.
   */
  private boolean _isOpen = false;

  public static final String NETSTAT_COMMON_CMD = "netstat.exe -an -p UDP";

  public TrapReceiver2() {
  }

  public TrapReceiver2(
      MibBrowserConfig config,
      MessageHandler listener,
      Component parentWindow
  ) {
    _config = config;
    _parentWindow = parentWindow;
    _listener = listener;
    setName("TrapReceiver");
  }

  /**
   * Adds one v3 user to every session that bind() created. Before bind() has run, _sessions is
   * null and the call returns without effect. Null entries are skipped.
   */
  public void addV3Params(
      String name, String auth, String authPasswd,
      int priv, String privPasswd, byte[] engineID) {
    String[] code = RuntimeState.getState();
    boolean bReturn = code == null && _sessions == null;
    if (bReturn) {
      return;
    }
    for (TrapListener session : _sessions) {
      boolean bReturn1 = code == null && session == null;
      if (bReturn1) {
        continue;
      } else {
        boolean bBreak = code != null;
        if (bBreak) {
          break;
        }
      }
      session.addV3Params(name, auth, authPasswd, priv, privPasswd, engineID);
    }
  }

  /**
   * Returns true once all listeners exist. On a socket error or any other exception it closes the
   * sessions opened so far, shows a dialog if a window is set, logs the error and returns false.
   * Call it before start(), because run() iterates _sessions.
   */
  public boolean bind() {
    String[] code = RuntimeState.getState();
    int[] ports = this._config.getTrapPortsAsArray();
    Logger2.info("Trapd ports: " + Arrays.toString(ports));

    try {
      InetAddress bindAddr = null;
      String ipstr = this._config.getBindAddrress();
      if (code == null) {
        // An empty address or "All" leaves bindAddr null, so the listeners bind to all interfaces.
        if (ipstr.length() > 0 && !ipstr.equals("All")) {
          bindAddr = InetAddress.getByName(ipstr);
        }
      } else if (ipstr.length() == 0) {
        bindAddr = InetAddress.getByName(ipstr);
      }
      int transportMode = this._config.getTransportMode();
      int size = transportMode;
      if (code == null) {
        // Mode 2 needs two slots per port and the other modes need one. For example, three ports
        // in mode 2 give six sessions.
        size = transportMode == 2 ? 2 : 1;
      }
      this._sessions = new TrapListener[ports.length * size];
      int idx = 0;
      this._tcpTrapServers.clear();

      if (code == null) {
        for (int port : ports) {
          // transport mode 0: UDP session, 1: TCP server, 2: both
          if (transportMode == 0 || transportMode == 2) {
            this._sessions[idx++] = new TrapListener(port, bindAddr, 15);
          }
          if (transportMode == 1 || transportMode == 2) {
            // The TCP-side listener gets port -1. The server object receives the real port and
            // this session through setParams, and passes traps to the session.
            TrapListener tcpSession = new TrapListener(-1, bindAddr);
            this._sessions[idx++] = tcpSession;
            // If the class or method is not found, the error falls to the generic exception
            // handler, which closes the sessions and returns false.
            Class<?> clazz = Class.forName("com.fenbetix.c.a.aT");
            Object server = clazz.newInstance();
            clazz.getMethod("setParams", Integer.class, TrapListener.class).invoke(server, port, tcpSession);
            this._tcpTrapServers.add(server);
          }
        }
        if (!this._tcpTrapServers.isEmpty()) {
          this._tcpTrapServer = this._tcpTrapServers.get(0);
        }
      } else if (ports.length > 0 && transportMode == 0) {
        this._tcpTrapServer = this._tcpTrapServers.get(0);
      }

      // Maps each configured user's auth name to a protocol name, then adds the user to every
      // session with its own engine ID. The first user is also added once with the local engine
      // ID.
      V3TrapUser[] traps = this._config.getTraps();
      for (int i = 0; i < traps.length; i++) {
        String auth = traps[i].getAuth();
        // map configured auth names to the protocol names
        if (code != null) {
          auth = "HMAC-SHA-1";
        } else if (auth.startsWith("MD5")) {
          auth = "HMAC-MD5";
        } else if (auth.equals("SHA256")) {
          auth = "SHA-256";
        } else if (auth.equals("SHA224")) {
          auth = "SHA-224";
        } else if (auth.equals("SHA384")) {
          auth = "SHA-384";
        } else if (auth.equals("SHA512")) {
          auth = "SHA-512";
        } else {
          auth = "HMAC-SHA-1";
        }

        if (i == 0) {
          for (TrapListener sessx : this._sessions) {
            sessx.addV3Params(
                    traps[i].getUsername(),
                    auth,
                    traps[i].getAuthPasswd(),
                    traps[i].getPriv(),
                    traps[i].getPrivPasswd(),
                    "fjaskf1231jfjasl".getBytes());

            if (code != null) {
              break;
            }
          }
        }

        for (TrapListener sessy : this._sessions) {
          sessy.addV3Params(
                  traps[i].getUsername(),
                  auth,
                  traps[i].getAuthPasswd(),
                  traps[i].getPriv(),
                  traps[i].getPrivPasswd(),
                  getHexString(traps[i].getEngineID()));

          if (code != null) {
            break;
          }
        }
        if (code != null) {
          break;
        }
      }

      // The local engine ID is set on every session after all users are registered.
      if (code == null) {
        for (TrapListener session1 : this._sessions) {
          session1.setEngineID("fjaskf1231jfjasl".getBytes());
        }
      }

      // Every session delivers received traps to the same single message handler.
      for (TrapListener session : this._sessions) {
        session.addListener(this._listener);
        if (code != null) {
          break;
        }
      }

      if (code == null || this._sessions.length == 0) {
        Logger2.info("Trap receiver started at ports " + Arrays.toString(ports));
      }
      // The toolbar and menu controls are toggled only when a window exists.
      if (code == null && this._parentWindow != null) {
        setTrapdRunningState();
      }

      this._isOpen = true;
      return true;
    } catch (SocketException e) {
      if (code != null) {
        return false;
      }
      // Closes the sessions created before the failure so that their ports are released.
      closeOpenedSessions();
      if (this._parentWindow != null) {
        String str = e.getMessage();
        // A message containing "Permission" points to a privileged port. On Windows this case
        // shows no dialog. Elsewhere the hint differs for macOS.
        if (str != null && str.contains("Permission")) {
          // privileged ports need root outside Windows
          if (!PingTracePanel.isWindows()) {
            String append = "Use sudo command to start the program.";
            if (PingTracePanel.isOsX()) {
              append = "Start the app with this command: sudo \"/Applications/MIB Browser.app/Contents/browser.sh\" ";
            }

            JOptionPane.showMessageDialog(
                this._parentWindow,
                "Cannot bind to ports " + Arrays.toString(ports) + ". Only root user can open ports between 1 and 1024. " + append,
                "Error", JOptionPane.ERROR_MESSAGE
            );
            Logger2.error("Only root user can open ports between 1 and 1024. Use sudo command to start it.");
          }
        } else {
          // Only the first port is named and looked up, even when several ports are configured.
          cantStartTrapReceiverError(this._parentWindow, ports[0]);
        }
      }

      Logger2.error("Couldn't bind to ports " + Arrays.toString(ports));
      return false;
    } catch (Exception e) {
      if (code != null) {
        return false;
      }
      closeOpenedSessions();
      if (this._parentWindow != null) {
        JOptionPane.showMessageDialog(
            this._parentWindow,
            e.toString(),
            MibBrowserUtil.getString("Error"),
            JOptionPane.ERROR_MESSAGE
        );
      }

      Logger2.error(e);
      return false;
    }
  }

  private void closeOpenedSessions() {
    if (this._sessions == null) {
      return;
    }
    for (TrapListener session : this._sessions) {
      if (session != null) {
        session.close();
      }
    }
  }

  /**
   * Decodes a "0x" or "0X" prefixed string with OctetString.getBytes. Otherwise it returns the
   * text's bytes in the default charset, so "abc" gives three bytes.
   */
  public static byte[] getHexString(String b) {
    String[] code = RuntimeState.getState();
    boolean bBranch1 = code != null || b.startsWith("0x") || b.startsWith("0X");
    String hexStr = b;
    if (bBranch1) {
      return OctetString.getBytes(hexStr);
    } else {
      return hexStr.getBytes();
    }
  }

  /**
   * Returns the name of the process holding a UDP port. It returns "" when the port is in use but
   * the owner is not shown, and null when the port is not found or the system is neither Windows
   * nor Linux.
   */
  private static String parseNetstat(String port) {
    String[] code = RuntimeState.getState();

    boolean isWindows = PingTracePanel.isWindows();
    if (code == null) {
      if (isWindows) {
        return parseNetstatOnWindows(port);
      }
      if (PingTracePanel.isLinux()) {
        return parseNetstatOnLinux(port);
      }
      // no lookup on macOS
      if (PingTracePanel.isOsX()) {
        return null;
      }
    }
    return null;
  }

  private static String parseNetstatOnLinux(String port) {

    String[] code = RuntimeState.getState();
    try {
      // The -p option adds the owning process column, which shows "-" when that information is
      // unavailable.
      String cmd = "/bin/netstat -lpn --udp";
      Process process = Runtime.getRuntime().exec(cmd);
      BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
      String line;
      while ((line = br.readLine()) != null) {
        String[] split = StringSplitter.parse(line.trim(), ' ', true, true);
        if (code != null) {
          return null;
        }
        if (split.length <= 5 || !split[0].equals("udp") || !split[3].endsWith(":" + port)) {
          continue;
        }
        System.out.println("Process:" + split[5]);
        // "-" means the owning process is not shown
        if ("-".equals(split[5])) {
          return "";
        }
        return split[5];
      }
      return null;
    } catch (IOException e) {
      Logger2.error(e);
      return null;
    }
  }

  private static String parseNetstatOnWindows(String port) {
    // Tries -anb first, because that option prints the owning executable on the line after each
    // entry.
    return parseNetstatOnWindows("netstat.exe -anb -p UDP", port);
  }

  /**
   * Returns "" when the plain command finds the port, since it gives no owner. With -anb it
   * returns the owner from the next line. Otherwise it returns null.
   */
  private static String parseNetstatOnWindows(String cmd, String port) {
    String[] code = RuntimeState.getState();
    try {
      Process process = Runtime.getRuntime().exec(cmd);
      BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
      int i = 0;

      String line;
      while ((line = br.readLine()) != null) {
        ++i;
        String[] split = StringSplitter.parse(line.trim(), ' ', true, true);
        if (code != null) {
          if (split.length != 1) {
            return null;
          }
          return parseNetstatOnWindows("netstat.exe -an -p UDP", cmd);
        }
        boolean bBranch1 = split.length > 1 && split[0].equals("UDP");
        bBranch1 = bBranch1 && split[1].endsWith(":" + port);
        if (bBranch1) {
          if ("netstat.exe -an -p UDP".equals(cmd)) {
            return "";
          }
          // the next line holds the owning process, possibly in brackets
          String trim = br.readLine().trim();
          // For example, "[java.exe]" becomes "java.exe". An unbracketed line is returned trimmed.
          return (trim.startsWith("[") && trim.endsWith("]")) ? trim.substring(1, trim.length() - 1) : trim;
        }
      }

      // only one line of output: retry with the plain netstat command
      if (code != null || (i == 1 && !"netstat.exe -an -p UDP".equals(cmd))) {
        // The retry uses the plain command, so a match there can only yield "" and never a process
        // name.
        return parseNetstatOnWindows("netstat.exe -an -p UDP", port);
      }
      return null;
    } catch (IOException e) {
      Logger2.error(e);
    }
    return null;
  }

  /**
   * Shows a dialog of likely causes: the port is already in use, outside Windows a note about root
   * rights, and the owning process when netstat finds one with a non-empty name.
   */
  public static void cantStartTrapReceiverError(Component parentWindow, int port) {
    String[] code = RuntimeState.getState();
    String tip = "";
    String proc = parseNetstat(String.valueOf(port));
    if (!PingTracePanel.isWindows()) {
      tip =  "\n * On Linux/Unix/MAC, only root user can open port between 0 and 1024. Use sudo command to start MIB browser";
    }

    if (code != null) {
      tip = proc;
    } else if (proc != null && proc.length() > 0) {
      tip = tip + "\n\n Port(" + port + ") has been taken by process " + proc + ".";
    }

    String prefix = tip;
    if (code == null) {
      // The first cause gets a " *" bullet only when tip holds further bulleted causes, so the
      // list looks uniform. Otherwise it stays unbulleted.
      prefix = prefix.length() == 0 ? "" : " *";
    }
    JOptionPane.showMessageDialog(parentWindow,
            "Cannot bind to port " + port + ".\n\nIt may be caused by:\n\n" +
                    prefix + " Address or port already in use. Please close the application that has taken the port or\n open options page to set another port number." + tip,
            "Error",
            JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Starts a TrapWaitTask thread for each session that is not null and not in state -1, then a
   * TcpServerStarter thread for each TCP server. All are daemon threads named by the hex identity
   * hash of their object, so they do not keep the JVM running on their own.
   */
  @Override
  public void run() {
    String[] code = RuntimeState.getState();
    try {
      for (TrapListener trapReceiver: this._sessions) {
        if (code != null) {
          break;
        }

        if (trapReceiver != null && trapReceiver.getState() != -1) {
          Thread t = new Thread(new TrapWaitTask(this, trapReceiver), "trapd-udp-" + Integer.toHexString(System.identityHashCode(trapReceiver)));
          t.setDaemon(true);
          t.start();
        }
      }

      if (code == null || this._sessions.length == 0) {
        for (int i = 0; i < this._tcpTrapServers.size(); i++) {
          Thread t = new Thread(new TcpServerStarter(this, this._tcpTrapServers.get(i)), "trapd-tcp-" + Integer.toHexString(System.identityHashCode(this._tcpTrapServers.get(i))));
          t.setDaemon(true);
          t.start();

          if (code != null) {
            return;
          }
        }
      }

      // keep this thread alive until close() is called
      while (this._isOpen) {
        try {
          sleep(1000L);
        } catch (InterruptedException e) {
          if (code != null) {
            return;
          }
          continue;
        }
        if (code != null) {
          return;
        }
      }
    } catch (Exception e) {
      // The error dialog is shown only when a parent window is set. The error is always logged.
      Component owner = this._parentWindow;
      if (code != null || owner != null) {
        JOptionPane.showMessageDialog(owner, e.toString(), MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
      }
      Logger2.error(e);
    }
  }

  /**
   * Disables the start controls and enables the stop controls in both the toolbar and the menu.
   * setTrapdStoppedState applies the reverse.
   */
  static void setTrapdRunningState() {
    AppContext.enableStartTrapdButton(false);
    AppContext.enableStopTrapdButton(true);
    TrapMenuBar.enableStartTrapdMenuItem(false);
    TrapMenuBar.enableStopTrapdMenuItem(true);
  }

  static void setTrapdStoppedState() {
    AppContext.enableStartTrapdButton(true);
    AppContext.enableStopTrapdButton(false);
    TrapMenuBar.enableStartTrapdMenuItem(true);
    TrapMenuBar.enableStopTrapdMenuItem(false);
  }

  public boolean isOpen() {
    return this._isOpen;
  }

  /**
   * Closes each non-null session, then each TCP server through reflection. A failed server close
   * is logged and the loop goes on with the rest. The list is then emptied, so a second call finds
   * no servers to close.
   */
  public void close() {
    String[] code = RuntimeState.getState();
    this._isOpen = false;
    if (code == null && this._sessions != null) {
      for (TrapListener trapServer : this._sessions) {
        if (trapServer != null) {
          trapServer.close();
        }
      }
    }

    Iterator<Object> it = this._tcpTrapServers.iterator();
    while (it.hasNext()) {
      Object client = it.next();

      try {
        Class.forName("com.fenbetix.c.a.aT").getMethod("close").invoke(client);
      } catch (Exception e) {
        Logger2.error(e);
        if (code != null) {
          break;
        }
        continue;
      }
      if (code != null) {
        return;
      }
    }

    this._tcpTrapServers.clear();
    if (code != null) {
      return;
    }
    if (this._parentWindow != null) {
      setTrapdStoppedState();
    }

    Logger2.info("Trap receiver stopped");
  }

  /**
   * A v1 trap is sent as is. Any other PDU must be a TrapV2PDU and is converted to v1 with its agent
   * address kept. Every failure, including a wrong PDU type, is logged, not thrown.
   */
  public static void sendForwards(PduBase pdu, String ip, int port, String community) {
    String[] code = RuntimeState.getState();
    try {
      SnmpV1Trap trap;
      if (code == null && pdu instanceof SnmpV1Trap) {
        trap = (SnmpV1Trap)pdu;
      } else {
        TrapV2PDU v2Trap = (TrapV2PDU)pdu;
        trap = v2Trap.toV1Trap(v2Trap.getIpAddress());
        trap.setIpAddress(v2Trap.getIpAddress());
      }

      SnmpTrapSender.sendTrap(trap, ip, port, community);
    } catch (Exception e) {
      Logger2.error("Forwarding trap failed ", e);
    }
  }

  public static void main(String[] args) {
  }
}
