/*
 * Runs an SNMP trap listener on its own thread and keeps the start/stop buttons and menu items in
 * step with it. bind must succeed before start: it opens the receiver on the configured trap port
 * and attaches the listener. run then blocks in waitForTrap until the receiver ends. Dialogs and
 * UI updates happen only when a parent component was given. close shuts the receiver, and
 * sendForwards relays a trap as SNMPv1 to another host.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.session.TrapEventListener;
import com.fenbetix.session.TrapObject;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.session.snmp.TrapReceiver;
import com.fenbetix.session.snmp.TrapSender;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Component;
import java.net.SocketException;

import javax.swing.JOptionPane;

public class TrapReceiver3
        extends Thread {
    private MibBrowserConfig trapConfig;
    private Component parent;
    private TrapEventListener listener;
    public static final String TRAPD_ENGINE_ID = "fjaskf1231jfjasl";
    private TrapReceiver receiver;

    /**
     * Names the thread "TrapReceiver"; no socket is opened until bind is called.
     */
    public TrapReceiver3(MibBrowserConfig options, TrapEventListener listener, Component parent) {
        this.trapConfig = options;
        this.parent = parent;
        this.listener = listener;
        setName("TrapReceiver");
    }

    /**
     * With this constructor trapConfig is null, so bind ends in its catch-all branch, logs the
     * error and returns false.
     */
    public TrapReceiver3() {
    }

    /**
     * Has an effect only while a receiver exists, that is after a successful bind and before run
     * finishes; otherwise the parameters are dropped.
     */
    public void addV3Params(String name, String authPropt, String authPwd, int privProtocol, String privPwd, byte[] engineId) {
        if (this.receiver != null) {
            this.receiver.addV3Params(name, authPropt, authPwd, privProtocol, privPwd, engineId);
        }

    }

    /**
     * Returns true only when the receiver was created. A SocketException and any other exception
     * both return false after logging, and show a dialog when there is a parent.
     */
    public boolean bind() {
        try {
            this.receiver = new TrapReceiver(this.trapConfig.getDefaultTrapPort(), null, 15);
            this.receiver.addListener(this.listener);
            Logger2.info("Trap receiver started at port " + this.trapConfig.getDefaultTrapPort());
            if (this.parent != null) {
                showStarted();
            }

            return true;
        } catch (SocketException ex) {
            if (this.parent != null) {
                cantStartTrapReceiverError(this.parent, this.trapConfig.getDefaultTrapPort());

            }

            Logger2.error("Couldn't bind to port " + this.trapConfig.getDefaultTrapPort());
            // Non-Windows systems get an extra log hint about privileged ports.
            if (!PingTracePanel.isWindows()) {
                Logger2.error("Only root user can open port between 1 and 1024. Use sudo command to start it.");
            }

            return false;

        } catch (Exception ex) {
            if (this.parent != null) {
                JOptionPane.showMessageDialog(this.parent, ex.toString(), MibBrowserUtil.getString("Error"), 0);

            }

            Logger2.error(ex);
        }

        return false;
    }


    /**
     * The "*" before the port-in-use cause appears only when a second, non-Windows cause follows
     * it, so a single cause has no bullet.
     */
    public static void cantStartTrapReceiverError(Component frame, int port) {
        String note = "";


        if (!PingTracePanel.isWindows()) {
            note = "\n * On Linux/Unix/MAC, only root user can open port between 0 and 1024. Use sudo command to start MIB browser";
        }


        JOptionPane.showMessageDialog(
                frame,
                "Cannot bind to port " + port + "."
                        + "\n\nIt may be caused by:\n\n"
                        + (note.length() == 0 ? "" : " *")
                        + " Address or port already in use."
                        + " Please close the application that has taken the port or\n"
                        + " open options page to set another port number."
                        + note,
                "Error",
                JOptionPane.ERROR_MESSAGE
        );

    }

    /**
     * Needs a prior successful bind, since receiver is used without a null check. When waitForTrap
     * returns, the UI is reset and receiver is cleared, so addV3Params and close no longer reach
     * it.
     */
    public void run() {
        try {
            this.receiver.waitForTrap();
            if (this.parent != null) {

                showStopped();

            }

            this.receiver = null;
        } catch (Exception e) {

            if (this.parent != null) {

                JOptionPane.showMessageDialog(this.parent, e.toString(), MibBrowserUtil.getString("Error"), 0);

            }

            Logger2.error(e);
        }
    }

    /**
     * Disables the start controls and enables the stop controls in both the trap panel and the
     * main menu; showStopped does the reverse.
     */
    static void showStarted() {

        TrapReceiverPanel.enableStartTrapdButton(false);

        TrapReceiverPanel.enableStopTrapdButton(true);

        MainMenuBar.enableStartTrapdMenuItem(false);

        MainMenuBar.enableStopTrapdMenuItem(true);

    }

    static void showStopped() {

        TrapReceiverPanel.enableStartTrapdButton(true);

        TrapReceiverPanel.enableStopTrapdButton(false);

        MainMenuBar.enableStartTrapdMenuItem(true);

        MainMenuBar.enableStopTrapdMenuItem(false);

    }

    /**
     * Also works when bind never succeeded: closing the receiver is skipped, but the UI is still
     * set to stopped and the stop is logged.
     */
    public void close() {
        if (this.receiver != null) {
            this.receiver.close();
        }


        if (this.parent != null) {

            showStopped();

        }

        Logger2.info("Trap receiver stopped");
    }

    /**
     * Any trap that is not an SnmpV1Trap is cast to TrapV2PDU and converted to v1 using its own IP
     * address; that cast sits outside the try. A failed send is logged, not thrown.
     */
    public static void sendForwards(TrapObject trap, String tohost, int toport, String tocommunity) {
        SnmpV1Trap v1t = null;
        if (trap instanceof SnmpV1Trap) {
            v1t = (SnmpV1Trap) trap;
        } else {
            TrapV2PDU v2t = (TrapV2PDU) trap;
            v1t = v2t.toV1Trap(v2t.getIpAddress());
        }
        try {
            TrapSender.sendTrap(v1t, tohost, toport, tocommunity);
        } catch (Exception e) {
            Logger2.error("Forwarding trap failed ", e);
        }
    }

    public static void main(String[] args) {
    }


}
