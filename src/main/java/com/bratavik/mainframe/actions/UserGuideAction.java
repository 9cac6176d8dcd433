/*
 * Opens the PDF user guide. On Windows it opens a file next to the application home directory with
 * the desktop's default viewer. On other systems, or on Windows when FindNodeAction.breakLoops is
 * set, it browses to a URI built from the configured server and a web port read from the server
 * over JMX. Any failure shows one message and is logged.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.common.util.AppUtil;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.util.ClientConfig;
import com.bratavik.mainframe.util.JNDIClient;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URI;

import org.jboss.jmx.adaptor.rmi.RMIAdaptor;
import javax.management.ObjectName;
import javax.swing.JOptionPane;

import org.jboss.logging.Logger;
import org.jboss.mx.util.ObjectNameFactory;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

/**
 * Opens the user guide manual_e.pdf, from the local docs directory on Windows,
 * otherwise from the server's web port.
 */
public class UserGuideAction extends SystemAction {

    private final static String userGuideLabel = NbBundle.getMessage(UserGuideAction.class, "action_userGuide");
    private final static Logger logger = Logger.getLogger(UserGuideAction.class.getName());

    @Override
    public String getName() {
        return userGuideLabel;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public void actionPerformed(ActionEvent epv) {
        try {
            if (AppUtil.isWindows()) {
                String appDir = AppUtil.getAppHomeDirectory();
                int index = appDir.lastIndexOf(File.separator);
                // The last path component of the home directory is replaced by docs, e.g.
                // C:\app\bin gives C:\app\docs\manual_e.pdf; a home path with no separator makes
                // substring throw, which ends in the failure message.
                String docPath = appDir.substring(0, index) + File.separator + "docs"
                        + File.separator + "manual_e.pdf";
                File docFile = new File(docPath);
                if (!docFile.exists()) {
                    String msg = NbBundle.getMessage(UserGuideAction.class, "file_no_find");
                    JOptionPane.showMessageDialog(Startup.getFrame(), msg);
                    return;
                }
                Desktop.getDesktop().open(docFile);
                if (!FindNodeAction.breakLoops) {
                    return;
                }
            }
            int port = getWebPort();
            String server = ClientConfig.getProperty("server");
            StringBuilder sb = new StringBuilder();
            // With server srv and port 8080 the URI has scheme http, authority srv:8080 and path
            // /app/manual_e.pdf.
            sb.append("http://").append(server).append(":").append(port).append("/app").append("/manual_e.pdf");
            URI helpURI = URI.create(sb.toString());
            Desktop.getDesktop().browse(helpURI);
        } catch (Exception ex) {
            String msg = NbBundle.getMessage(UserGuideAction.class, "open_userGuide_fail");
            JOptionPane.showMessageDialog(Startup.getFrame(), msg);
            logger.error("", ex);
        }
    }

    /**
     * Asks the TopoDiscovery MBean for its web port through the singleton RMI adaptor, passing no
     * arguments; a null or non-Integer result throws, and every exception is left to the caller.
     */
    static int getWebPort() throws Exception {
        RMIAdaptor service = JNDIClient.getSingletonRMIAdaptor();
        ObjectName oname = ObjectNameFactory.create("nMaster:service=TopoDiscovery");
        Object obj = service.invoke(oname, "getWebPort", null, null);
        return ((Integer) obj).intValue();
    }
}
