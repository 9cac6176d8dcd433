/*
 * Runs an SNMP trap receiver on its own thread and reports why it could not start. bind() opens
 * the receiver on the configured default trap port, registers the SNMPv3 trap users from the
 * settings, sets the receiver engine ID and attaches the listener; run() then blocks in
 * waitForTrap(). run() uses the receiver that bind() creates, so bind() has to succeed before the
 * thread is started. When binding fails, error dialogs are shown, and cantStartTrapReceiverError
 * tries to name the process holding the UDP port by parsing netstat output. Start and stop switch
 * the start/stop trapd buttons and menu items, and sendForwards resends a received trap as SNMPv1.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.ResponseListener;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.TextParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketException;

import javax.swing.JOptionPane;

public class TrapReceiver extends Thread
{
    /**
     * Trap session created by bind(), set back to null by run() once waitForTrap() returns, and
     * closed by close().
     */
    private com.fenbetix.protocol.snmp.SnmpTrapReceiver receiver;

    /**
     * Supplies the trap port and the list of SNMPv3 trap users read in bind().
     */
    private SnmpSettings config;

    /**
     * Attached to the session in bind() with addListener.
     */
    private ResponseListener listener;

    /**
     * Owner of the dialogs; when null, bind(), run() and close() skip the dialogs and the
     * start/stop control updates.
     */
    private java.awt.Component parent;

    /**
     * Set true only at the end of a successful bind() and false by close(); isOpen() reports it.
     */
    private boolean open = false;

    /**
     * Leaves settings, listener and parent unset; the three-argument constructor is the one that
     * supplies them.
     */
    public TrapReceiver()
    {
    }

    public TrapReceiver(SnmpSettings mibbconfig, ResponseListener ror,
                        java.awt.Component component)
    {
        config = mibbconfig;
        parent = component;
        listener = ror;
        // The thread name is the one shown in thread dumps and by getName().
        setName("TrapReceiver");
    }

    /**
     * Registers another SNMPv3 user on the bound session, with the engine ID as raw bytes; when
     * controlFlag is 0 and no session exists yet, or it has ended, the call does nothing.
     */
    public void addV3Params(String username, String authProtocol, String authPassword, int privProtocol, String privPassword, byte engineID[])
    {
        int loopy = MainFrame.controlFlag;
        if (loopy == 0) {
            if (receiver == null) {
                return;
            }
        }

        receiver.addV3Params(username, authProtocol, authPassword, privProtocol, privPassword, engineID);
    }

    /**
     * Returns true only when the session is created and set up without exception; any caught
     * failure ends at the final return false.
     */
    public boolean bind()
    {
        int looper = MainFrame.controlFlag;
        int port = config.getDefaultTrapPort();
        try {
            com.fenbetix.protocol.snmp.SnmpTrapReceiver session = new com.fenbetix.protocol.snmp.SnmpTrapReceiver(port, null,
                    15);
            receiver = session;

            // Each configured user is registered with its own engine ID, converted to the
            // session's form by AddressPanel.getHexString.
            SnmpV3TrapSink traps[] = config.getTraps();
            for (int j = 0; j < traps.length; j++) {
                String auth = traps[j].getAuth();
                if (looper == 0) {
                    // Only "MD5" maps to "HMAC-MD5"; every other value, for example "SHA", becomes
                    // "HMAC-SHA-1".
                    auth = auth.equals("MD5") ? "HMAC-MD5" : "HMAC-SHA-1";
                }
                if (looper == 0) {
                    if (j == 0) { // the first user is also registered under the receiver's own engine ID
                        session.addV3Params(traps[j].getUsername(),
                                auth,
                                traps[j].getAuthPasswd(),
                                traps[j].getPriv(),
                                traps[j].getPrivPasswd(),
                                "fjaskf1231jfjasl".getBytes());
                    }
                    // The first user is registered here a second time, under its configured engine
                    // ID, so it has two entries in total.
                    session.addV3Params(traps[j].getUsername(),
                            auth,
                            traps[j].getAuthPasswd(),
                            traps[j].getPriv(),
                            traps[j].getPrivPasswd(),
                            AddressPanel.getHexString(traps[j].getEngineID()));
                }
                // With a non-zero controlFlag the loop stops after its first pass without
                // registering anyone.
                if (looper != 0) break;
            }

            // Same text as TRAPD_ENGINE_ID; it is set after the users are added.
            session.setEngineID("fjaskf1231jfjasl".getBytes());
            session.addListener(listener);

            Logger2.info("Trap receiver started at port " + config.getDefaultTrapPort());

            // Disables Start and enables Stop once the port is bound.
            if (looper == 0) {
                if (parent != null) {
                    showTrapdRunningControls();
                }
            }

            // Set last, so isOpen() is true only when every step above has succeeded.
            open = true;
            return true;
        } catch (SocketException socketexception) {
            boolean windows = false;
            if (looper != 0) return windows;

            if (parent != null) {
                // Insufficient Permission to open port
                String message = socketexception.getMessage();
                if (looper == 0) {
                    if (message == null) {
                        cantStartTrapReceiverError(parent, port);
                        Logger2.error("Couldn't bind to port " + port);
                        return false;
                    }
                }

                boolean permissionDeny = message.contains("Permission");
                if (looper == 0) {
                    if (!permissionDeny) {
                        cantStartTrapReceiverError(parent, port);
                        Logger2.error("Couldn't bind to port " + port);
                        return false;
                    }

                    // A Windows permission failure skips the sudo advice below and ends at the log
                    // line and return false.
                    windows = PlatformUtil.isWindows();
                }

                if (looper != 0 || !windows) {
                    String extra = "Use sudo command to start the program.";
                    if (looper == 0) {
                        // On macOS the advice gives the full launch command instead of the generic
                        // sudo hint.
                        if (PlatformUtil.isOsX()) {
                            extra = "Start the app with this command: sudo \"/Applications/MIB Browser.app/Contents/browser.sh\" ";
                        }

                        JOptionPane.showMessageDialog(parent,
                                "Cannot bind to port " + port +
                                        ". Only root user can open port between 1 and 1024."
                                        + " " + extra, "Error",
                                JOptionPane.ERROR_MESSAGE);
                        Logger2.error("Only root user can open port between 1 and 1024." +
                                " Use sudo command to start it.");
                    }

                    if (looper != 0) {
                        cantStartTrapReceiverError(parent, port);
                        Logger2.error("Couldn't bind to port " + port);
                        return false;
                    }
                }
            }
            Logger2.error("Couldn't bind to port " + port);
        } catch (Exception exception) {
            if (looper == 0) {
                if (parent != null)
                    JOptionPane.showMessageDialog(parent, exception.toString(), MibBrowserUtil.getString("Error"),
                            JOptionPane.ERROR_MESSAGE);
                Logger2.error(exception);
            }
        }
        return false;
    }

    /**
     * Returns null when the owner is unknown, "" when the port is listed but no owner is shown, or
     * else the owner text; Windows and Linux are searched, and any other platform, macOS included,
     * gets null.
     */
    private static String findPortOwner(String port)
    {
        int looper = MainFrame.controlFlag;

        boolean isWindows = PlatformUtil.isWindows();
        if (looper == 0) {
            if (isWindows) {
                return findWindowsPortOwner(port);
            }

            // isWindows is reused to hold the Linux check and then the macOS check.
            isWindows = PlatformUtil.isLinux();
        }

        if (looper == 0) {
            if (isWindows) {
                return findUnixPortOwner(port);
            }

            isWindows = PlatformUtil.isOsX();
        }

        if (isWindows) {
            return null;
        } else {
            return null;
        }

    }

    private static String findUnixPortOwner(String port) {
        int looper = MainFrame.controlFlag;

        try {
            Process process = Runtime.getRuntime().exec("/bin/netstat -lpn --udp");
            BufferedReader breader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            do {
                String resp;
                // End of output without a match gives null.
                if ((resp = breader.readLine()) == null) {
                    return null;
                }
                resp = resp.trim();
                String words[] = TextParser.parse(resp, ' ', true, true);
                if (looper != 0) break;
                if (looper == 0) {
                    if (words.length <= 5 || !words[0].equals("udp")) {
                        continue;
                    }
                }

                if (looper == 0) {
                    if (words[3].endsWith(":" + port)) {
                        System.out.println("Process:" + words[5]);
                        if (looper != 0) break;
                        // netstat prints "-" when it cannot show the process, which is reported as
                        // "" (listed, owner unknown).
                        if (!"-".equals(words[5])) {
                            return words[5];
                        } else {
                            return "";
                        }
                    }
                }

            } while (true);
        } catch (IOException ioexception) {
            // A failure to run or read netstat is logged and treated as owner unknown.
            Logger2.error(ioexception);
            return null;
        }
        return null;

    }

    private static String findWindowsPortOwner(String port) {
    	// With -b, netstat lists the owning executable in brackets on the line after each
    	// connection, which searchNetstatOutput reads.
    	return searchNetstatOutput("netstat.exe -anb -p UDP", port);
    }

    /**
     * Looks for a "UDP" line whose second word, the local address, ends in ":" plus the port. With
     * the detailed command the next line is the owner, brackets stripped, so "[snmptrapd.exe]"
     * becomes "snmptrapd.exe"; with NETSTAT_COMMON_CMD no owner is listed, so a match returns "".
     * If the detailed command prints exactly one line, the search is run once more with the common
     * command; any other end of output gives null.
     */
    private static String searchNetstatOutput(String netstat_cmd, String port) {
        int looper = MainFrame.controlFlag;

        try {
			Process process = Runtime.getRuntime().exec(netstat_cmd);
            BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String owner = null;
            int idx = 0;
            String line;
            do {
                line = r.readLine();
                if (line != null) {
                    line = line.trim();
                    // Counts the lines read so that single-line output can be recognised at end of
                    // stream.
                    idx ++;
                    String words[] = TextParser.parse(line, ' ', true, true);
                    if (looper != 0) break;
					if (looper == 0) {
                        if (words.length <= 1) {
                            continue;
                        }
                        if (words.length > 1) {
                            if (words[0].equals("UDP")) {
								if (looper == 0) {
                                    if (words[1].endsWith(":" + port)) {
										if (looper == 0) {
											if (!netstat_cmd.equals(NETSTAT_COMMON_CMD)) {
												owner = r.readLine().trim();
												if (looper == 0) {
													if (owner.startsWith("[")) {
														if (looper == 0) {
															if (owner.endsWith("]")) {
																owner = owner.substring(1, owner.length() - 1);
															}
														} else {
															break;
														}
													}
												}
												return owner;
											} else {
												return "";
											}
										}
										break;
                                    } else {
                                        continue;
                                    }
                                }
								break;
                            } else {
                                continue;
                            }
                        } else {
                            break;
                        }
                    }
                } else {
					if (looper != 0) break;
					// A one-line output from the common command is not retried, so the recursion
					// goes at most one level deep.
					if (idx == 1) {
                        if (netstat_cmd.equals(NETSTAT_COMMON_CMD)) {
							break;
                        } else {
							// the detailed listing printed a single line only, retry with the plain listing
							return searchNetstatOutput(NETSTAT_COMMON_CMD, port);
                        }
                    }
					break;
                }
            } while (true);
			return null;
		} catch (IOException e) {
			Logger2.error(e);
			return null;
		}
    }

	/**
	 * Listing without owner names; comparing the command with it decides whether an owner line
	 * follows a match.
	 */
	public final static String NETSTAT_COMMON_CMD = "netstat.exe -an -p UDP";

    /**
     * Shows the bind-failure dialog, adding the root/sudo note off Windows and the port owner when
     * one is found. The " *" bullet is put before the in-use line only when more text follows, so
     * the items line up. For example on Linux with owner "1234/snmptrapd" and port 162 the text
     * ends with "Port(162) has been taken by process 1234/snmptrapd."; on Windows with no owner
     * found no bullet appears.
     */
    public static void cantStartTrapReceiverError(java.awt.Component parent,
                                                  int port) {
        int looper = MainFrame.controlFlag;
        String extra = "";
        // Runs netstat synchronously before the dialog is shown.
        String owner = findPortOwner(port + "");
        String moreInfo = "";
        if (!PlatformUtil.isWindows()) {
            extra = "\n * On Linux/Unix/MAC, only root user can open port between 0 and 1024. Use sudo command to start MIB browser";
        }
        if (looper == 0) {
            if (owner != null) {
                if (looper == 0) {
                    if (owner.length() > 0) {
                        moreInfo = extra + "\n\n Port(" + port + ") has been taken by process " + owner + ".";
                    } else {
                        moreInfo = extra;
                    }
                }
            } else {
                moreInfo = extra;
            }
        } else {
            moreInfo = owner;
        }

        String bullet = moreInfo;
        if (looper == 0) {
            if (moreInfo.length() == 0) {
                bullet = "";
            } else {
                bullet = " *";
            }
        }

        JOptionPane.showMessageDialog(parent, "Cannot bind to port " + port
                + ".\n\nIt may be caused by:\n\n" + bullet + " Address or port already in use."
                + " Please close the application that has taken the port or\n open options page to set another port number."
                + moreInfo,
                "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Blocks in waitForTrap() on the session made by bind(); when it returns, Start is re-enabled
     * and the session reference dropped. Any exception is shown in a dialog and logged.
     */
    @Override
    public void run()
    {
        int looper = MainFrame.controlFlag;
        try {
            receiver.waitForTrap();

            if (looper == 0) {
                if (parent != null) {
                    showTrapdStoppedControls();
                }
            }

            // With the reference cleared, later addV3Params calls are ignored while controlFlag is
            // 0.
            receiver = null;
        } catch (Exception exception) {
            if (looper == 0) {
                if (parent != null)
                    JOptionPane.showMessageDialog(parent, exception.toString(), MibBrowserUtil.getString("Error"),
                            JOptionPane.ERROR_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(parent, exception.toString(), MibBrowserUtil.getString("Error"),
                        JOptionPane.ERROR_MESSAGE);
            }
            Logger2.error(exception);
        }
    }

    /**
     * Leaves only Stop enabled, both in the buttons held by ActionOwner and in the RulesPanel menu
     * items.
     */
    static void showTrapdRunningControls() {
        ActionOwner.enableStartTrapdButton(false);
        ActionOwner.enableStopTrapdButton(true);
        RulesPanel.enableStartTrapdMenuItem(false);
        RulesPanel.enableStopTrapdMenuItem(true);
    }

    /**
     * Leaves only Start enabled, the reverse of showTrapdRunningControls.
     */
    static void showTrapdStoppedControls() {
        ActionOwner.enableStartTrapdButton(true);
        ActionOwner.enableStopTrapdButton(false);
        RulesPanel.enableStartTrapdMenuItem(true);
        RulesPanel.enableStopTrapdMenuItem(false);
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Clears open first, closes the session if there is one, and restores the Start controls when
     * a parent is set.
     */
    public void close() {
        int looper = MainFrame.controlFlag;
        open = false;
        if (looper == 0) {
            if (receiver != null) {
                receiver.close();
            }
        }

        if (parent != null) {
            showTrapdStoppedControls();
        }
        Logger2.info("Trap receiver stopped");
    }

    /**
     * Same text as the engine ID literal that bind() passes to the session.
     */
    public final static String TRAPD_ENGINE_ID = "fjaskf1231jfjasl";

    /**
     * Sends the trap as SNMPv1 to ip:port with the given community. A v1 trap is sent as it is;
     * any other is treated as SnmpV2Trap, converted with toV1Trap using its own IP address, which
     * is also set on the result. Every failure is logged and not rethrown.
     */
    public static void sendForwards(com.fenbetix.protocol.snmp.Options v3Options, String ip, int port, String community) {
        try {
            com.fenbetix.protocol.snmp.SnmpV1Trap v1Trap = null;
            int looper = MainFrame.controlFlag;

            if (looper == 0) {
                if (v3Options instanceof com.fenbetix.protocol.snmp.SnmpV1Trap) {
                    v1Trap = (com.fenbetix.protocol.snmp.SnmpV1Trap) v3Options;
                } else {
                    v1Trap = ((com.fenbetix.protocol.snmp.SnmpV2Trap) v3Options).toV1Trap(((com.fenbetix.protocol.snmp.SnmpV2Trap) v3Options).getIpAddress());
                    v1Trap.setIpAddress(((com.fenbetix.protocol.snmp.SnmpV2Trap) v3Options).getIpAddress());
                }
            } else {
                v1Trap = ((com.fenbetix.protocol.snmp.SnmpV2Trap) v3Options).toV1Trap(((com.fenbetix.protocol.snmp.SnmpV2Trap) v3Options).getIpAddress());
                v1Trap.setIpAddress(((com.fenbetix.protocol.snmp.SnmpV2Trap) v3Options).getIpAddress());
            }

            com.fenbetix.protocol.snmp.SnmpTrapSender.sendTrap(v1Trap, ip, port, community);
        } catch (Exception e) {
            Logger2.error("Forwarding trap failed ", e);
        }
    }


    public static void main(String[] args) {

    }
}
