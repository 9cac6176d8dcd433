/*
 * Adds an SNMP performance monitor for the MIB object selected on the selected device.
 * actionPerformed checks the tree selection and the device's probe. For subtree-like nodes it
 * first opens a getsubtree result dialog whose OK button, through ButtonListener, adds a monitor
 * for the chosen row. Otherwise it sends one test query through ActionSession on a background
 * thread while a modal wait dialog is shown. A successful or user-confirmed query leads to
 * addMonitor, which fills a Monitor with the SNMP query parameters and opens the schedule dialog.
 * The static MibSNMPData.flag decides at several points whether a path ends early.
 */
package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.BrowserConfig;
import com.fenbetix.app.mibbrowser.ac;
import com.fenbetix.app.mibbrowser.nn;
import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibTreeNode;
import com.fenbetix.util.AppUtils;
import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.MonitorHelper;
import com.bratavik.common.performance.ServiceNameElement;
import com.bratavik.common.performance.TargetFactory;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.msp.ClientProxy;
import com.bratavik.mainframe.performance.DialogConstants;
import com.bratavik.mainframe.performance.DialogProvider;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.jboss.logging.Logger;
import org.openide.util.NbBundle;

/**
 * Add an MIB OID to monitor, it will open a new performance window to add your monitor
 *
 */
public class MibAddMonitorAction implements ActionListener {
	static Logger logger = Logger.getLogger(MibAddMonitorAction.class);
	
	private static String getLocalizedString(String stringKey) {
		return NbBundle.getMessage(MibAddMonitorAction.class, stringKey);
	}

	/**
	 * Resolved once, when the class is loaded, from this class's bundle.
	 */
	public static final String addMonitorText  = getLocalizedString("Add_monitor_action");
	
	@Override
	public void actionPerformed(ActionEvent e){
		// Only a selection of type nn goes on; anything else ignores the event.
		Object obj = MibTreeComponent.getInstance().getTree().a();
		if(!(obj instanceof nn) ){
			return;
		}
		MibSNMPData mibSNMPData = new MibSNMPData();
		if (!prepareBean(mibSNMPData.getBean())) return;
		ButtonListener buttonListener = new ButtonListener();
		JButton ok;
		JButton close;
		nn node = (nn) obj;
		MibTreeNode mibTreeNode = node.g();
		MibActionProxy mibActionProxy = new MibActionProxy();
			
		// For nodes where w(), z() or x() holds, the user first picks a value in a getsubtree
		// result dialog. Its OK and Cancel buttons are handled by ButtonListener.
		if (mibTreeNode.w() || mibTreeNode.z() || mibTreeNode.x()) {
			ok = new JButton(ICommonBundle.OK);
			ok.addActionListener(buttonListener);
			ok.setActionCommand("ok");
			close = new JButton(ICommonBundle.CANCEL);
			close.setActionCommand("close");
			close.addActionListener(buttonListener);
	
			mibActionProxy.goAction("getsubtree", false, true, ok, close);
			// While the flag is zero the flow ends after that dialog; otherwise it goes on with
			// the single-OID query below.
			if(MibSNMPData.flag == 0) return;
		}

		// Read from the same MibSNMPData, so the OID comes from the current MIB tree selection.
		final String oid = mibSNMPData.getOID();
		final AgentProperties agentProperties = mibSNMPData.getAgentProperties();
		if(oid==null || agentProperties==null){
			return;
		}
		
		// Modal wait dialog: setVisible(true) at the end blocks this handler until the query
		// thread or the Cancel action disposes it.
		final JDialog dialog = new JDialog(Startup.getFrame() ,true);
		dialog.setTitle(getLocalizedString("TITLE_wait"));
		dialog.getContentPane().setLayout(new BorderLayout());
		JProgressBar progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		progressBar.setPreferredSize(new Dimension(300,30));
		dialog.getContentPane().add(progressBar, BorderLayout.CENTER);
		JButton cancelWaitButton = new JButton(ICommonBundle.CANCEL);
		JPanel panel = new JPanel();
		panel.add(cancelWaitButton);
		dialog.getContentPane().add(panel, BorderLayout.SOUTH);
		// Shared by the query thread and the Cancel action: the thread fills in the session and
		// the error message, and the button sets the stop flag.
		final ActionSession session = new ActionSession(agentProperties, oid);
		Thread runSnmpQuery = new Thread() {
			@Override
			public void run() {
				session.query();
				dialog.dispose();
				// A monitor is added directly only when the user did not cancel and the query left
				// no error text.
				if (!session.getStopByButtonStatus() && 
					(session.getErrorMessage() == null || session.getErrorMessage().trim().length() == 0)){
					addMonitor(oid,agentProperties);
					if(MibSNMPData.flag == 0) return;
				}
				// Otherwise, if not canceled, the user is asked whether to add the monitor anyway,
				// with the error text at the start of the question. Answering no adds nothing.
				if (!session.getStopByButtonStatus()
						&& JOptionPane.showConfirmDialog(Startup.getFrame(), 
								session.getErrorMessage() +"." +getLocalizedString("Add_monitor_continue"),
								getLocalizedString("TITLE_message"), JOptionPane.YES_NO_OPTION)
								== JOptionPane.YES_OPTION){
					addMonitor(oid,agentProperties);				
				}
			}
		};
		
		AbstractAction stopActionWaitButtons = new AbstractAction(){
			@Override
			public void actionPerformed(ActionEvent event) {
				// The stop flag is set before d() is called on the session, so when the query
				// thread returns it neither adds a monitor nor asks.
				session.setStopByButtonStatus(true);
				SnmpSession oldSession = session.getSession();
				try{
					if(oldSession!=null){			
						oldSession.d();
					}
				}catch(Throwable e){
					logger.error(e);
				}
				
				try {
					if (dialog != null) {
						dialog.dispose();
					}
				} catch (Exception e) {
					logger.error("Exception - actionPerformed : " , e);
				}
			}
		};
		
		cancelWaitButton.addActionListener(stopActionWaitButtons);
		
		// Started before setVisible, which blocks on the modal dialog; the thread's dispose() is
		// what lets the handler return.
		runSnmpQuery.start();
		dialog.pack();
		SwingUtil.centerOnFrame(Startup.getFrame(), dialog);	
		dialog.setVisible(true);
	}
	
	
	/**
	 * Returns false when there is no device bean or when ClientProxy reports the probe inactive.
	 * The bean's customer ID serves as the probe ID and must parse as a long; Long.parseLong
	 * throws NumberFormatException otherwise. On the master, the client proxy is set to that probe
	 * before a monitor is created.
	 */
	private boolean prepareBean(NetworkNodeBean networkNodeBean) {
		//allow fenbetix Add-Monitor only in active probe subtree
		if (networkNodeBean ==null) return false;
		long probeId = Long.parseLong(networkNodeBean.getCustomerID());
		if (!ClientProxy.getInstance().isActive(probeId)) return false;
		if (Startup.isMaster())
			ClientProxy.getInstance().setProbe(Startup.getProbeById(probeId));
		return true;
	}



	/**
	 * Builds an SNMP monitor for one OID on the agent's IP address and opens the new-schedule
	 * dialog with it.
	 */
	void addMonitor(String oid, AgentProperties agentProperties) {
		int loopIndex = MibSNMPData.flag;
		ServiceNameElement parentElement = new ServiceNameElement(
				"network", 
				"SNMP", 
				"SNMP", 
				"SNMP", 
				"SNMP");
		Monitor monitor = TargetFactory.getSchedule();
		monitor.setProtocolType(MonitorHelper.getConstantId(
				"SNMP").shortValue());
		monitor.addScheduleHost(agentProperties.getIpAddress());
		short protocolType = monitor.getProtocolType();
		IQueryParameter queryParameter = null;
		try {
			queryParameter = MonitorHelper
					.getMetricsParameterClass(protocolType);
			// Parameter order: OID, port, read community, "5000", "1", version. For SNMPv3 these
			// follow: user, auth protocol name, auth password, privacy name, numeric privacy
			// value, privacy password. For example, port 161 and getVersion() 2 give [oid, "161",
			// community, "5000", "1", "2"].
			List parameters = new ArrayList();
			parameters.add(oid);
			parameters.add(String.valueOf(agentProperties.getPort()));
			parameters.add(agentProperties.getReadCommunity());
			parameters.add(String.valueOf(5000));
			parameters.add(String.valueOf(1));
			parameters.add(String.valueOf(agentProperties.getVersion()));
			if (agentProperties.isSnmpV3()) {
				parameters.add(agentProperties.getUser());
				// An auth string containing MD5 anywhere maps to "MD5", and any other string to
				// "SHA". While the flag is zero, exactly one name is added.
				if (agentProperties.getAuth().indexOf("MD5") != -1) {
					parameters.add("MD5");
					if (loopIndex != 0) {
						parameters.add("SHA");
					}
				} else {
					parameters.add("SHA");
				}
				parameters.add(agentProperties.getAuthPasswd());
				// A privacy value of 0 maps to "DES" and any other value to "AES". The number
				// itself is added after the name.
				if (agentProperties.getPriv() == 0) {
					parameters.add("DES");
					if (loopIndex != 0) {
						parameters.add("AES");
					}
				} else {
					parameters.add("AES");
				}
				parameters.add(String.valueOf(agentProperties.getPriv()));
				parameters.add(agentProperties.getPrivPasswd());
			}
			queryParameter.addAll(parameters);
			monitor.setQueryParameters(queryParameter);
		} catch (Exception e) {
			logger.error(e);
			return;
		}

		// The dialog title is DialogConstants.BUTTON_NEW plus the parent element's locale string,
		// and the dialog starts from the prefilled monitor.
		DialogProvider.createScheduleDialog(Startup.getFrame(),
				DialogConstants.BUTTON_NEW + parentElement.getLocale(),
				parentElement, null, -1, monitor);
		
	}
	
	/**
	 * Handles the OK and Cancel buttons that are placed in the getsubtree result dialog, telling
	 * them apart by action command.
	 */
	class ButtonListener implements ActionListener{
		
		@Override
		public void actionPerformed(ActionEvent e){
			Object source = e.getSource();
			if(e.getActionCommand().equals("ok")){
				if(!(source instanceof AbstractButton)){
					return;
				}
				// OK adds a monitor for the OID selected in the result table, using the agent held
				// by that dialog, after disposing the dialog.
				SysSNMPDialog sysSNMPDialog = findDialog((AbstractButton)source);
				if(sysSNMPDialog != null){
					String oid = sysSNMPDialog.getSelectValueInTable();
					AgentProperties agentProperties = sysSNMPDialog.getAgentProperties();
					sysSNMPDialog.dispose();
					addMonitor(oid, agentProperties);
				}
				// The SNMP operation is stopped whether or not an enclosing dialog was found.
				SysSNMPDialog.stopSnmpOperation();
				if(MibSNMPData.flag == 0) return;
			}
			if(e.getActionCommand().equals("close")){
				SysSNMPDialog.stopSnmpOperation();
				if(source instanceof AbstractButton){
					closeDialog((AbstractButton)source);
				}
			}
		}
		
		/**
		 * Walks up the parent chain to the first JDialog and returns it as a SysSNMPDialog.
		 * Returns null when the button has no dialog ancestor.
		 */
		private SysSNMPDialog findDialog(AbstractButton okButton){
			Container container = okButton;
			while(true){
				container = container.getParent();
				if(container == null) return null;
				if(container instanceof JDialog){
					return (SysSNMPDialog)container;
				}
			}			
		}
		
		/**
		 * While the flag is zero, disposes every JDialog among the button's ancestors until the
		 * chain ends. Otherwise it stops after disposing the first one.
		 */
		private void closeDialog(AbstractButton closeButton){
			int loopIndex = MibSNMPData.flag;
			Container container = closeButton;
			while(true){
				container = container.getParent();
				if(container == null && loopIndex == 0)break;
				if(container instanceof JDialog){
					((JDialog)container).dispose();
					if(loopIndex!=0)break;
				}
			}
		}
		
	}
	
	/**
	 * State of one test query for the wait dialog: the SNMP session, the error text, and whether
	 * the user canceled.
	 */
	class ActionSession{
		public ActionSession(AgentProperties agentProperties, String oid){
			stopByButtonStatus = false;
			this.agentProperties = agentProperties;
			this.oid = oid;
		}
		
		/**
		 * Builds a session from the agent properties and the ac configuration, sends h(oid) and
		 * records any failure in errorMessage instead of throwing it.
		 */
		private void query(){
			BrowserConfig browserConfig = ac.s();
			if(browserConfig == null){
				ac.t();
				browserConfig = ac.s();
			}
			try{
				 int version = agentProperties.getVersion(); 
				 // Versions below 3 are lowered by one before they reach SnmpSession, so 2 becomes
				 // 1. Version 3 is passed unchanged.
				 if(version<3){
					 version--;
				 }
				 session = new SnmpSession(
						 agentProperties.getIpAddress(), 
						 agentProperties.getPort(),
						 agentProperties.getReadCommunity(), 
						 agentProperties.getWriteCommunity(),
						 version );
				 session.setRetries(browserConfig.getSnmpRetries());
				 // The configured timeout is multiplied by 1000, so 5 becomes 5000.
				 session.setTimeout(1000 * browserConfig.getSnmpTimeout());				 
				 if(agentProperties.isSnmpV3()){
					 // Auth defaults to HMAC-SHA-1. Only an exact "MD5" value selects HMAC-MD5,
					 // and only while the flag is zero. addMonitor, by contrast, matches MD5
					 // anywhere in the string.
					 String hmacSha = "HMAC-SHA-1";
					 if(agentProperties.getAuth().equals("MD5")){
						 hmacSha = "HMAC-MD5";
						 if(MibSNMPData.flag != 0){
							 hmacSha = "HMAC-SHA-1";
						 }
					 }
					 session.setV3Params(
							 agentProperties.getUser(),
							 hmacSha , 
							 agentProperties.getAuthPasswd(), 
							 agentProperties.getPriv(), 
							 agentProperties.getPrivPasswd(),
							 agentProperties.getContextName(),
							 new byte[0]);
				 }
				 if (session == null) {
						 JOptionPane.showMessageDialog(Startup.getFrame(), AppUtils.msgConnectFailed,
									ICommonBundle.ERROR, JOptionPane.ERROR_MESSAGE);
						 return;
				 }
				 SnmpPdu response = session.h(oid);
				 checkResponse(response);				 
			}catch (TimeoutException e){
			    errorMessage = getLocalizedString("SNMP_request_error");
				logger.error("time out " + e);
			}catch (IOException e){
				errorMessage = e.getMessage();
				logger.error(e);
			}finally{
				// d() is called on any created session unless its j() returns 3.
				if(session!=null){
					if(session.j()!=3){
						session.d();
					}
				}
			}
		}
		
		/**
		 * The auth-failure check comes last, so its message replaces an error-status message when
		 * both apply.
		 */
		private void checkResponse(SnmpPdu response){
			if(response.getErrorStatus() > 0){
				errorMessage = SnmpPdu.getErrorStatusString(response.getErrorStatus());
			}
			if(response.isSnmpV3AuthenticationFailed()){
				errorMessage = getLocalizedString("SNMPV3_failed");
			}
		}

		public String getErrorMessage() {
			return errorMessage;
		}
		
		public SnmpSession getSession(){
			return session;
		}
		
		/**
		 * Written by the Cancel action and read by the query thread once its query returns.
		 */
		public void setStopByButtonStatus(boolean stop){
			stopByButtonStatus = stop;
		}
		
		public boolean getStopByButtonStatus(){
			return stopByButtonStatus;
		}
		
		private SnmpSession session;
		private AgentProperties agentProperties;
		private String oid;
		private String errorMessage;
		private boolean stopByButtonStatus;
	}
	
}
