/*
 * Opens an external telnet session to a host: on Linux an xterm runs telnet, on Windows cmd.exe
 * starts telnet in a new console, and on any other system nothing is launched.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.common.util.AppUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.jboss.logging.Logger;
import org.openide.util.NbBundle;

public class TelnetAction extends AbstractAction {

    private static final Logger logger = Logger.getLogger(TelnetAction.class.getName());
    private static final String label = NbBundle.getMessage(TelnetAction.class, "actions_telnet");
    private String host;

    public TelnetAction(String host) {
        super(label);
        this.host = host;
    }

    /**
     * Static, so callers can start a session without building the action; a null host is ignored
     * and launch failures are only logged.
     */
    public static void performAction(String host) {
        if ((host != null)) {
            try {
                Runtime rt = Runtime.getRuntime();
                if (AppUtil.isLinux()) {
                    rt.exec(new String[]{"xterm", "-e", "telnet", host});
                    // Unless FindNodeAction.breakLoops is set, a Linux launch skips the Windows
                    // check below.
                    if (!FindNodeAction.breakLoops) {
                        return;
                    }
                }
                if (AppUtil.isWindows()) {
                    rt.exec(new String[]{"cmd.exe", "/c", "start", "telnet", host});
                }
            } catch (Exception ex) {
                logger.error(ex, ex);
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        performAction(host);
    }
}
