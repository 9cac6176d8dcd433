/*
 * Lets the user view and change a public and a private service port through
 * ProxyMBeanInvoker.INSTANCE. On construction, loadPorts fetches the current PortMap into two text
 * fields. doOK builds a new PortMap from the field text, sends it with setServicePorts, and closes
 * the dialog only when that call returns true. The fields are created in getCenterPane, so
 * loadPorts depends on that having run first.
 */
package com.bratavik.mainframe.msp;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.msp.PortMap;
import com.bratavik.mainframe.util.ConfirmDialog;
import com.bratavik.mainframe.util.FormUtils;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jboss.logging.Logger;

public class ServicePortDialog extends ConfirmDialog{	
	private static final Logger logger = Logger.getLogger(ServicePortDialog.class.getName());
	/**
	 * These fields have no initializer, so values assigned while the superclass constructor runs
	 * are kept rather than reset to null.
	 */
	private JTextField publicPortField;
	private JTextField privatePortField;
	
	public ServicePortDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		loadPorts();
	}
	
	public ServicePortDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		loadPorts();
	}
	
	private void loadPorts() {
		// Any failure, including a null PortMap, is only logged and leaves both fields as they
		// were.
		try {
			PortMap portMap = ProxyMBeanInvoker.INSTANCE.getPortMap();
			
			publicPortField.setText(portMap.getPublicPort());
			privatePortField.setText(portMap.getPrivatePort());
		}
		catch(Exception e) {
			logger.error("getPortMap", e);
		}
	}
	
	private void createFields() {
		publicPortField = new JTextField();
		privatePortField = new JTextField();
	}

	@Override
	protected JPanel getCenterPane() {
		createFields();
		
		JPanel panel = new JPanel();
		// Seven columns by seven rows: labels go in column 3 and fields in the 150-pixel column 5,
		// on rows 3 and 5.
		FormLayout panelLayout = new FormLayout(
			"FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:150PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
			"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		CellConstraints cc = new CellConstraints();
		panel.setLayout(panelLayout);
		
		JLabel label;
		
		label = new JLabel();
		label.setText("Public Port");
		panel.add(label, cc.xy(3,3));
		panel.add(publicPortField, cc.xy(5,3));
		
		label = new JLabel();
		label.setText("Private Port");
		panel.add(label, cc.xy(3,5));
		panel.add(privatePortField, cc.xy(5,5));
		
		FormUtils.addFillComponents(panel, new int[] { 1, 2, 3, 4, 5, 6, 7 }, new int[] { 1, 2, 3, 4, 5, 6, 7 });
		
		return panel;
	}

	@Override
	protected void doOK() {
		String publicPort = publicPortField.getText();
		String privatePort = privatePortField.getText();
		
		PortMap portMap = new PortMap();
		portMap.setPublicPort(publicPort);
		portMap.setPrivatePort(privatePort);
		
		// A false result shows a message and keeps the dialog open for another try; an exception
		// is only logged and also leaves it open.
		try {
			if(ProxyMBeanInvoker.INSTANCE.setServicePorts(portMap)) {
				dispose();
			}
			else {
				JOptionPane.showMessageDialog(this, "failed.");
			}
		}
		catch(Exception e) {
			logger.error("setServicePorts", e);
		}
	}
}
