/*
 * Action labelled "Telnet" that opens a telnet session to the host given at construction, using
 * xterm on Linux or cmd.exe start on Windows; unlike TelnetAction it does not check the host for
 * null.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.common.util.AppUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.apache.log4j.Logger;

public class TelnetNodeAction extends AbstractAction {

    private static final Logger logger = Logger.getLogger(TelnetNodeAction.class.getName());
    private String host;

    public TelnetNodeAction(String host) {
        super("Telnet");
        this.host = host;
    }

    @Override
    public void actionPerformed(ActionEvent event) {

        try {
            Runtime rt = Runtime.getRuntime();
            if (AppUtil.isLinux()) {
                rt.exec(new String[]{"xterm", "-e", "telnet", host});
                // Unless FindNodeAction.breakLoops is set, a Linux launch ends the method here.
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
