/*
 * Compares the discovered topology with its baseline. It first asks the TopoDiscovery MBean,
 * through the JNDI RMI adaptor, for a web port; if the port is positive, it opens the comparison
 * page for the configured server in the desktop browser. When there is no port, or any step
 * throws, showComparison fetches a JasperPrint report over RMI and shows either that report or a
 * message.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.common.util.RmiResponse;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.discovery.TopoDiscoveryMBeanInvoker;
import com.bratavik.mainframe.util.ClientConfig;
import com.bratavik.mainframe.util.JNDIClient;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.net.URI;

import org.jboss.jmx.adaptor.rmi.RMIAdaptor;
import javax.management.ObjectName;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewer;

import org.apache.log4j.Logger;
import org.jboss.mx.util.ObjectNameFactory;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.Presenter;
import org.openide.util.actions.SystemAction;

/**
 * The action of compare topologies.
 */
public class CompareTopologyAction extends SystemAction 
	implements Presenter.Menu {

	private static final Logger logger =
		Logger.getLogger(CompareTopologyAction.class.getName());

    public String getName() {
        return getMessage("action_compareTopology");
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

	/**
	 * A port of 0 or less goes straight to showComparison; a failure in the port lookup, URI
	 * building or browser launch is logged and then falls back the same way.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			int port = getWebPort();
			if(port>0) {
				String server = ClientConfig.getProperty("server");
				URI uri = URI.create("http://" + server + ":" + port
					+ "/server/com/bratavik/web/discovery/CompareTopology?action=compare");
				Desktop.getDesktop().browse(uri);
				if(!FindNodeAction.breakLoops) return;
			}
			showComparison();
		} catch(Exception ex) {
			logger.error("", ex);
			showComparison();
		}
	}

	/**
	 * Invokes getWebPort with no arguments on the TopoDiscovery MBean and unboxes the Integer
	 * result, so a null result throws and is caught in actionPerformed.
	 */
	private int getWebPort() throws Exception {
		RMIAdaptor mbsc = JNDIClient.getSingletonRMIAdaptor();
		String managerName = "nMaster:service=TopoDiscovery";
		ObjectName name = ObjectNameFactory.create(managerName);
		String operationName = "getWebPort";
		return (Integer)mbsc.invoke(name, operationName,
			null, null);
	}

	/**
	 * Checks the response in order: the error text "no baseline", the error text "exception", then
	 * a non-null report shown in a JasperViewer whose closing does not exit the application. A
	 * null report means no differences; any exception, including a failed cast, shows the generic
	 * message.
	 */
	private void showComparison() {
		boolean a = FindNodeAction.breakLoops;
		try {
			RmiResponse response =
				TopoDiscoveryMBeanInvoker.compareTopology();
			if("no baseline".equals(response.getErrorMessage())) {
				JOptionPane.showMessageDialog(Startup.getFrame(),
					getMessage("msp_noBaseline"));
				if(!a) return;
			}
			if("exception".equals(response.getErrorMessage())) {
				JOptionPane.showMessageDialog(Startup.getFrame(),
					"Exception occurs. ");
				if(!a) return;
			}
			JasperPrint print = (JasperPrint)response.getValue();
			if(print!=null) {
				JasperViewer.viewReport(print, false);
				if(!a) return;
			}
			JOptionPane.showMessageDialog(Startup.getFrame(),
				getMessage("msp_noDifference"));
		} catch(Exception e) {
			JOptionPane.showMessageDialog(Startup.getFrame(),
				"Exception occurs. ");
		}
	}

	/**
	 * Builds the menu item from this action, so the item takes its label from getName.
	 */
	public JMenuItem getMenuPresenter() {
		return new JMenuItem(this);
	}

    private static String getMessage(String key) {
        return NbBundle.getMessage(CompareTopologyAction.class, key);
    }

}
