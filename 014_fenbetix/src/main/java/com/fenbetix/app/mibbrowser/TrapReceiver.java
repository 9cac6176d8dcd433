/*
 * Receives SNMP traps on a background thread. First, bind builds one or two UdpSocketOptions
 * receivers for the configured port according to the transport mode, registers every configured
 * SNMPv3 user on them, attaches the TrapListener and marks the receiver open. After that, start
 * runs run, which blocks in waitForTrap on each receiver in turn. close shuts the receivers and
 * the reflectively created trapdEngine and resets the start/stop controls. When the port can't be
 * bound, the static helpers run netstat to name the process holding it, and sendForwards relays a
 * trap as SNMPv1 to another host.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.core.TrapListener;
import com.fenbetix.snmp.AbstractSnmpValue;
import com.fenbetix.snmp.Pdu;
import com.fenbetix.core.snmp.TrapSender;
import com.fenbetix.snmp.UdpSocketOptions;
import com.fenbetix.core.snmp.V1TrapPdu;
import com.fenbetix.core.snmp.V2TrapPdu;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.StringUtil;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.SocketException;

import javax.swing.JOptionPane;

public class TrapReceiver extends Thread
{
    /**
     * The same literal is also written out directly in bind, both as the engine ID set on every
     * receiver and as the extra engine ID for the first configured user.
     */
    public static final String TRAPD_ENGINE_ID = "fjaskf1231jfjasl";
    private TrapConfig config;
    /**
     * Null until bind runs; one slot for modes 0 and 1, two for mode 2, where the socket receiver
     * takes index 0 and the engine-backed receiver index 1.
     */
    private UdpSocketOptions[] receivers;
    /**
     * Created only for transport modes 1 and 2; being non-null decides whether bind starts a
     * TrapdEngineRunner and whether close invokes its close method.
     */
    private Object trapdEngine;
    private TrapListener listener;
    /**
     * When null, bind and close show no dialogs and leave the start/stop buttons and menu items
     * untouched.
     */
    private Component parent;
    /**
     * Set true only at the end of a successful bind and set false at the start of close.
     */
    private boolean open = false;
    /**
     * Fallback command without -b; findProcessWithCommand compares against the same literal to
     * stop retrying and to know that no process names will follow.
     */
    public static final String NETSTAT_COMMON_CMD = "netstat.exe -an -p UDP";

    /**
     * Leaves config null, so bind on this instance throws NullPointerException at
     * getDefaultTrapPort, which sits outside its try block.
     */
    public TrapReceiver()
    {
    }

    public TrapReceiver(TrapConfig config, TrapListener listener, Component parent)
    {
        this.config = config;
        this.parent = parent;
        this.listener = listener;
        this.setName("TrapReceiver");
    }

    /**
     * Registers one more SNMPv3 user on the bound receivers; with MainFrame.flowFlag false, a call
     * before bind (receivers still null) does nothing. A null engineId is passed through
     * unchanged.
     */
    public void addV3Params(String username, String authProtocol, String authPassword, int privProtocol, String privPassword, byte[] engineId)
    {
        boolean flowFlag = MainFrame.flowFlag;
        if (!flowFlag && this.receivers == null) {
            return;
        }

        UdpSocketOptions[] targets = this.receivers;
        int count = targets.length;

        for(int i = 0; i < count; ++i) {
            UdpSocketOptions receiver = targets[i];
            receiver.addV3Params(username, authProtocol, authPassword, privProtocol, privPassword, engineId);
            if (flowFlag) {
                break;
            }
        }

    }

    /**
     * Returns true once receivers are built, users are registered and the listener is attached. On
     * any exception it logs, shows a dialog if there is a parent, and returns false; receivers
     * created before the failure stay in the array, where close still reaches them.
     */
    public boolean bind() {
        int port = this.config.getDefaultTrapPort();
        Logger2.info("Trapd port: " + port);

        try {
            int transportMode = this.config.getTransportMode();
            // Mode 2 listens with both receivers
            if (transportMode == 2) {
                this.receivers = new UdpSocketOptions[2];
            } else {
                this.receivers = new UdpSocketOptions[1];
            }

            int index = 0;
            // Mode 0 creates only the socket receiver and mode 1 only the engine-backed one, which
            // gets the port through setParams; mode 2 runs both branches in this order.
            if (transportMode == 0 || transportMode == 2) {
                this.receivers[index++] = new UdpSocketOptions(port, null, 15);
            }

            if (transportMode == 1 || transportMode == 2) {
                UdpSocketOptions engineReceiver = new UdpSocketOptions(-1);
                this.receivers[index++] = engineReceiver;
                // The class is loaded by name, so a missing class or a missing setParams(Integer,
                // UdpSocketOptions) method lands in the generic catch, which shows e.toString()
                // and returns false.
                Class engineClass = Class.forName("com.fenbetix.c.a.td");
                this.trapdEngine = engineClass.newInstance();
                Method setParams = engineClass.getMethod("setParams", Integer.class, UdpSocketOptions.class);
                setParams.invoke(this.trapdEngine, port, engineReceiver);
            }

            ParamsListener[] traps = this.config.getTraps();

            // Auth names are mapped as in AddV3UserListener, except that any name starting with
            // MD5 counts as MD5; SHA384 becomes SHA-384, and anything unlisted becomes HMAC-SHA-1.
            for(int i = 0; i < traps.length; ++i) {
                String authProtocol = traps[i].getAuth();
                if (authProtocol.startsWith("MD5")) {
                    authProtocol = "HMAC-MD5";
                } else if (authProtocol.equals("SHA256")) {
                    authProtocol = "SHA-256";
                } else if (authProtocol.equals("SHA224")) {
                    authProtocol = "SHA-224";
                } else if (authProtocol.equals("SHA384")) {
                    authProtocol = "SHA-384";
                } else if (authProtocol.equals("SHA512")) {
                    authProtocol = "SHA-512";
                } else {
                    authProtocol = "HMAC-SHA-1";
                }

                // The first user is also registered under the receiver's own engine ID
                if (i == 0) {
                    // With users A and B on two receivers, A is registered twice on each receiver
                    // (fixed ID and its own) and B once, so addV3Params is called six times.
                    for (UdpSocketOptions receiver : this.receivers) {
                        receiver.addV3Params(traps[i].getUsername(), authProtocol, traps[i].getAuthPasswd(), traps[i].getPriv(), traps[i].getPrivPasswd(), "fjaskf1231jfjasl".getBytes());
                    }
                }

                for (UdpSocketOptions receiver : this.receivers) {
                    // Each user's configured engine ID is converted by getHexString, so a 0x
                    // prefix and plain text are handled differently.
                    receiver.addV3Params(traps[i].getUsername(), authProtocol, traps[i].getAuthPasswd(), traps[i].getPriv(), traps[i].getPrivPasswd(), getHexString(traps[i].getEngineID()));
                }
            }

            // Every receiver uses the same fixed engine ID that the first user was also registered
            // under.
            for (UdpSocketOptions receiver : this.receivers) {
                receiver.setEngineID("fjaskf1231jfjasl".getBytes());
            }

            for (UdpSocketOptions receiver : this.receivers) {
                receiver.addListener(this.listener);
            }

            Logger2.info("Trap receiver started at port " + this.config.getDefaultTrapPort());

            if (this.parent != null) {
                setTrapdStarted();
            }

            // Only modes 1 and 2 create trapdEngine, so only they start a TrapdEngineRunner, which
            // receives this object.
            if (this.trapdEngine != null) {
                (new TrapdEngineRunner(this)).start();
            }

            this.open = true;
            return true;
        } catch (SocketException e) {
            // A null message, or one without "Permission", gets the port-in-use dialog with the
            // netstat lookup. A permission message on a non-Windows system gets a run-as-root
            // hint, with its own command on macOS. A permission message on Windows shows no
            // dialog. Every case logs and returns false.
            if (this.parent != null) {
                String message = e.getMessage();
                if (message == null) {
                    cantStartTrapReceiverError(this.parent, port);
                } else if (!message.contains("Permission")) {
                    cantStartTrapReceiverError(this.parent, port);
                } else if (!OsUtil.isWindows()) {
                    String hint = "Use sudo command to start the program.";
                    if (OsUtil.isOsX()) {
                        hint = "Start the app with this command: sudo \"/Applications/MIB Browser.app/Contents/browser.sh\" ";
                    }

                    JOptionPane.showMessageDialog(this.parent, "Cannot bind to port " + port + ". Only root user can open port between 1 and 1024. " + hint, "Error", 0);
                    Logger2.error("Only root user can open port between 1 and 1024. Use sudo command to start it.");
                }
            }

            Logger2.error("Couldn't bind to port " + port);
            return false;
        } catch (Exception e) {
            if (this.parent != null) {
                JOptionPane.showMessageDialog(this.parent, e.toString(), MibBrowserUtil.getString("Error"), 0);
            }

            Logger2.error(e);
            return false;
        }
    }

    /**
     * With MainFrame.flowFlag false, a value starting with 0x or 0X is handed to
     * AbstractSnmpValue.getBytes, and any other value becomes String.getBytes of the text in the
     * default charset, so "engine1" gives its seven characters as bytes. A null value throws
     * NullPointerException.
     */
    public static byte[] getHexString(String value) {
        boolean flowFlag = MainFrame.flowFlag;
        if (!flowFlag) {
            if (value.startsWith("0x")) {
                return AbstractSnmpValue.getBytes(value);
            }

            if (value.startsWith("0X")) {
                return AbstractSnmpValue.getBytes(value);
            }

            if (!flowFlag) {
                return value.getBytes();
            }
        }

        return AbstractSnmpValue.getBytes(value);
    }

    /**
     * Windows and Linux are looked up with netstat; macOS and any other system return null, which
     * cantStartTrapReceiverError treats as no known process.
     */
    private static String findProcessByPort(String port) {
        boolean flowFlag = MainFrame.flowFlag;
        if (!flowFlag) {
            if (OsUtil.isWindows()) {
                return findProcessWindows(port);
            }

            if (!flowFlag && OsUtil.isLinux()) {
                return findProcessLinux(port);
            }

            if (!flowFlag && OsUtil.isOsX()) {
                return null;
            }
        }

        return null;
    }

    private static String findProcessLinux(String port) {
        boolean flowFlag = MainFrame.flowFlag;

        try {
            Process process = Runtime.getRuntime().exec("/bin/netstat -lpn --udp");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            while(true) {
                String line = reader.readLine();
                if (line == null) {
                    return null;
                }

                String[] tokens = StringUtil.parse(line.trim(), ' ', true, true);
                if (flowFlag) {
                    return null;
                }

                if (tokens.length > 5 && tokens[0].equals("udp") && tokens[3].endsWith(":" + port)) {
                    System.out.println("Process:" + tokens[5]);
                    // netstat shows "-" when the owning process is not visible
                    if ("-".equals(tokens[5])) {
                        return "";
                    }

                    return tokens[5];
                }
            }
        } catch (IOException e) {
            Logger2.error(e);
            return null;
        }
    }

    /**
     * The -b switch makes netstat print the owning executable on the line after each connection.
     */
    private static String findProcessWindows(String port) {
        String command = "netstat.exe -anb -p UDP";
        return findProcessWithCommand(command, port);
    }

    private static String findProcessWithCommand(String command, String port) {
        try {
            Process process = Runtime.getRuntime().exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            int lineCount = 0;

            while(true) {
                String line = reader.readLine();
                if (line == null) {
                    // A single output line means the command failed; retry without process names
                    if (lineCount != 1) {
                        return null;
                    }

                    if ("netstat.exe -an -p UDP".equals(command)) {
                        return null;
                    }

                    return findProcessWithCommand("netstat.exe -an -p UDP", port);
                }

                line = line.trim();
                ++lineCount;
                String[] tokens = StringUtil.parse(line, ' ', true, true);

                if (tokens.length > 1 && tokens[0].equals("UDP") && tokens[1].endsWith(":" + port)) {
                    if ("netstat.exe -an -p UDP".equals(command)) {
                        return "";
                    }

                    // The process name follows the matching line, enclosed in brackets
                    String processName = reader.readLine().trim();
                    if (processName.startsWith("[") && processName.endsWith("]")) {
                        processName = processName.substring(1, processName.length() - 1);
                    }

                    return processName;
                }
            }
        } catch (IOException e) {
            Logger2.error(e);
            return null;
        }
    }

    /**
     * Runs the process lookup synchronously before showing the dialog. With MainFrame.flowFlag
     * false, non-Windows systems get a root hint, a known process name adds a sentence naming it,
     * and the " *" bullet appears only when some hint exists; on Windows with no process found,
     * both the bullet and the hint are empty.
     */
    public static void cantStartTrapReceiverError(Component parent, int port) {
        boolean flowFlag = MainFrame.flowFlag;
        String hint = "";
        String processName = findProcessByPort(String.valueOf(port));
        if (!OsUtil.isWindows()) {
            hint = "\n * On Linux/Unix/MAC, only root user can open port between 0 and 1024. Use sudo command to start MIB browser";
        }

        if (flowFlag) {
            hint = processName;
        } else if (processName != null && processName.length() > 0) {
            hint = hint + "\n\n Port(" + port + ") has been taken by process " + processName + ".";
        }

        String bullet = hint;
        if (!flowFlag) {
            bullet = hint.length() == 0 ? "" : " *";
        }

        JOptionPane.showMessageDialog(parent, "Cannot bind to port " + port + ".\n\nIt may be caused by:\n\n" + bullet + " Address or port already in use. Please close the application that has taken the port or\n open options page to set another port number." + hint, "Error", 0);
    }

    /**
     * Walks the receivers in array order, blocking in waitForTrap on each one whose state is not
     * -1 and switching the controls to stopped after it returns. In mode 2 the second receiver is
     * therefore waited on only after the first returns. Exceptions, including a
     * NullPointerException when bind never ran, are logged and, with a parent, shown.
     */
    @Override
    public void run() {
        boolean flowFlag = MainFrame.flowFlag;

        try {
            UdpSocketOptions[] targets = this.receivers;
            int count = targets.length;
            int i = 0;

            while(true) {
                if (i >= count) {
                    return;
                }

                UdpSocketOptions receiver = targets[i];
                if (flowFlag) {
                    break;
                }

                if (!flowFlag) {
                    if (receiver.getState() != -1) {
                        receiver.waitForTrap();
                        if (this.parent != null) {
                            setTrapdStopped();
                        }
                    }

                    ++i;
                }

                if (flowFlag) {
                    break;
                }
            }
        } catch (Exception e) {
            if (flowFlag || this.parent != null) {
                JOptionPane.showMessageDialog(this.parent, e.toString(), MibBrowserUtil.getString("Error"), 0);
            }

            Logger2.error(e);
        }

    }

    /**
     * Buttons and menu items are switched together so only the stop control is enabled;
     * setTrapdStopped below is the mirror image.
     */
    static void setTrapdStarted() {
        SwitchPortWindow.enableStartTrapdButton(false);
        SwitchPortWindow.enableStopTrapdButton(true);
        MainMenu.enableStartTrapdMenuItem(false);
        MainMenu.enableStopTrapdMenuItem(true);
    }

    static void setTrapdStopped() {
        SwitchPortWindow.enableStartTrapdButton(true);
        SwitchPortWindow.enableStopTrapdButton(false);
        MainMenu.enableStartTrapdMenuItem(true);
        MainMenu.enableStopTrapdMenuItem(false);
    }

    public boolean isOpen() {
        return this.open;
    }

    /**
     * Works before bind or after a failed bind, because a null array and null slots are skipped. A
     * failure in the reflective close is only logged, so the controls are still reset and the stop
     * is still logged.
     */
    public void close() {
        this.open = false;
        if (this.receivers != null) {
            for (UdpSocketOptions receiver : this.receivers) {
                if (receiver != null) {
                    receiver.close();
                }
            }
        }

        if (this.trapdEngine != null) {
            try {
                Class engineClass = Class.forName("com.fenbetix.c.a.td");
                Method closeMethod = engineClass.getMethod("close");
                closeMethod.invoke(this.trapdEngine);
            } catch (Exception e) {
                Logger2.error(e);
            }
        }

        if (this.parent != null) {
            setTrapdStopped();
        }

        Logger2.info("Trap receiver stopped");
    }

    /**
     * Always forwards as SNMPv1: with MainFrame.flowFlag false, a V1TrapPdu is sent as is, and
     * anything else is cast to V2TrapPdu, converted using its own IP address, and given that
     * address. Any failure, including a ClassCastException for other PDU types, is only logged.
     */
    public static void sendForwards(Pdu trap, String host, int port, String community) {
        try {
            V1TrapPdu v1Trap = null;
            if (MainFrame.flowFlag) {
                V2TrapPdu v2Trap = (V2TrapPdu)trap;
                v1Trap = v2Trap.toV1Trap(v2Trap.getIpAddress());
                v1Trap.setIpAddress(v2Trap.getIpAddress());
            } else {
                if (trap instanceof V1TrapPdu) {
                    v1Trap = (V1TrapPdu)trap;
                } else {
                    V2TrapPdu v2Trap = (V2TrapPdu)trap;
                    v1Trap = v2Trap.toV1Trap(v2Trap.getIpAddress());
                    v1Trap.setIpAddress(v2Trap.getIpAddress());
                }
            }

            TrapSender.sendTrap(v1Trap, host, port, community);
        } catch (Exception e) {
            Logger2.error("Forwarding trap failed ", e);
        }

    }

    public static void main(String[] args) {
    }

    /**
     * Gives code in the same package access to the private trapdEngine, which is null unless bind
     * ran in mode 1 or 2.
     */
    static Object getTrapdEngine(TrapReceiver receiver) {
        return receiver.trapdEngine;
    }
}
