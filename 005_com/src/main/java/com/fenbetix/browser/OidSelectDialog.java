/*
 * Opens the MIB browser to pick an OID and keeps the outcome: whether Ok was pressed, and the OID
 * that OperationBar held when MainFrame.open returned. Each open clears ok, registers a listener
 * on the Ok button that sets it, and opens the browser only while the shared nestingLevel is 0.
 * nestingLevel and MibBrowserUtil.overrideFlag are shared with BrowserLauncher, which toggles the
 * flag at nonzero levels.
 */
package com.fenbetix.browser;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.OperationBar;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Frame;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;

public class OidSelectDialog {
    public OidSelectDialog() {
    }

    public void open(Frame owner) {
        open(owner, null, null, null, null);
    }

    public void open(AgentProperties agent, Frame owner, boolean showConfig, boolean showMenuBar, boolean showMibTree, JPanel panel, AbstractButton ok, AbstractButton cancel, String oid, File mibDir) {
        this.ok = false;
        if (nestingLevel == 0) {
            if (ok != null) {
                // A new listener is added on every call, so reusing one button across calls adds
                // one more listener each time.
                ok.addActionListener(new ConfirmListener(this));
            }
            MainFrame.open(agent, owner, showConfig, showMenuBar, showMibTree, panel, ok, cancel, null, null, oid, null, true, mibDir);
            this.oid = OperationBar.getOID();
        }
    }
    
    public void open(Frame owner, boolean showConfig, boolean showMenuBar, boolean showMibTree, JPanel panel, AbstractButton ok, AbstractButton cancel, String oid, String s) {
        this.ok = false;
        if (nestingLevel == 0) {
            if (ok != null) {
                ok.addActionListener(new SelectListener(this));
            }
            MainFrame.open(owner, showConfig, showMenuBar, showMibTree, panel, ok, cancel, null, null, oid, s);
            this.oid = OperationBar.getOID();
        }
    }

    public void open(
            Frame owner, String oid, String function, String dimName, String dimValue) {
        int level = nestingLevel;
    	ok = false;
        // Builds the Ok and Cancel buttons itself, so callers of the one-argument and
        // five-argument forms supply none.
        JPanel panel = new JPanel();
        JButton okButton = new JButton("Ok");
        JButton cancel = new JButton("Cancel");
        panel.add(okButton);
        panel.add(cancel);
        if (level == 0) {
            if (okButton != null) {
                okButton.addActionListener(new DismissListener(this));
            }
            MainFrame.open(owner, true, true, false, panel, okButton, cancel, oid, function, dimName, dimValue);
            this.oid = OperationBar.getOID();
        }
        // The level grows only when overrideFlag is set; once it is above 0, later open calls skip
        // the browser, leave ok false and keep the earlier oid.
        if (MibBrowserUtil.overrideFlag) {
            level++;
            nestingLevel = level;
        }
    }

    public boolean isOK() {
        return ok;
    }

    public String getOID() {
        return oid;
    }

    boolean ok;
    String oid;
    public static final String NO = "no";

    static {
        // Runs once when the class loads, before any open can run, so the browser starts with
        // these three properties set to no.
        System.setProperty("browser.showConfig", "no");
        System.setProperty("browser.showTrapReceiver", "no");
        System.setProperty("browser.showLogWin", "no");
    }

    public static int nestingLevel = 0;
}
