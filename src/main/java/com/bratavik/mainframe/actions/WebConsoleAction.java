package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.util.ClientConfig;

import java.awt.Desktop;
import java.net.URI;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.openide.util.NbBundle;

/**
 * Base of the menu actions whose screens belong to the server's web console (performance
 * monitors, reports, mediation, performance settings): opens the console's main page
 * (/app/main.html, the page the web tier's licence servlet leads to) in the browser, at the
 * server and web port the client uses, as UserGuideAction reaches the manual.
 */
public abstract class WebConsoleAction extends BundleAction {

    private static final Logger logger = Logger.getLogger(WebConsoleAction.class.getName());

    @Override
    public void performAction() {
        openWebConsole();
    }

    /** Opens the web console's main page; a failure is shown with the address tried. */
    public static void openWebConsole() {
        String url = null;
        try {
            int port = UserGuideAction.getWebPort();
            url = "http://" + ClientConfig.getProperty("server") + ":" + port + "/app/main.html";
            Desktop.getDesktop().browse(URI.create(url));
        } catch (Exception e) {
            logger.error(url, e);
            JOptionPane.showMessageDialog(Startup.getFrame(),
                    NbBundle.getMessage(WebConsoleAction.class, "msg_open_web_console_fail") + (url == null ? "" : " " + url));
        }
    }
}
