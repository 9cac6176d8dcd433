package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.util.ClientConfig;
import com.bratavik.mainframe.util.JNDIClient;

import java.awt.Desktop;
import java.net.URI;

import javax.management.ObjectName;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * Base of the menu actions whose screens belong to the server's web console (performance
 * monitors, reports, mediation, performance settings): opens the console's main page
 * (/app/main.html, the page the web tier's licence servlet leads to) in the browser, at the
 * server and web port the client uses, as UserGuideAction reaches the manual.
 */
public abstract class WebConsoleAction extends CallableSystemAction {

    private static final Logger logger = Logger.getLogger(WebConsoleAction.class.getName());

    /** Bundle key of the action's label. */
    protected abstract String getNameKey();

    @Override
    public void performAction() {
        openWebConsole();
    }

    /** Opens the web console's main page; a failure is shown with the address tried. */
    public static void openWebConsole() {
        String url = null;
        try {
            Integer port = (Integer) JNDIClient.getSingletonRMIAdaptor().invoke(
                    new ObjectName("nMaster:service=TopoDiscovery"), "getWebPort", null, null);
            url = "http://" + ClientConfig.getProperty("server") + ":" + port + "/app/main.html";
            Desktop.getDesktop().browse(URI.create(url));
        } catch (Exception e) {
            logger.error(url, e);
            JOptionPane.showMessageDialog(Startup.getFrame(),
                    NbBundle.getMessage(WebConsoleAction.class, "msg_open_web_console_fail") + (url == null ? "" : " " + url));
        }
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(getClass(), getNameKey());
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    protected boolean asynchronous() {
        return false;
    }
}
