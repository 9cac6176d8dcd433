package com.fenbetix.app.mibbrowser.license;

import com.fenbetix.util.Logger2;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Base dialog for license requests. It holds the request mode and two text fields for the server
 * IP and port, which getCenterPanel fills from LicenseManager. It also owns a static mode value
 * shared by all the license classes. getCheckValue gives 11 for mode 0 and 0 for any other mode,
 * and the other classes branch on one value or the other.
 */
public abstract class LicenseBaseDialog extends JDialog{
	protected int _requestMode = -1;
	protected JTextField _serverIP = new JTextField();
	protected JTextField _serverPort = new JTextField();
	private static int mode;
	
	static{
		int check = getCheckValue();
		if(check==0)setMode(119);
	}
	
	public LicenseBaseDialog(Frame frame,boolean modal) {
        super(frame, modal);
    }
	
	abstract void createDialogContent();
	
	/**
	 * Reads the mode before building the panel. If Logger2 has a token, it stores that value plus
	 * one: mode 0 becomes 1, which makes getCheckValue return 0 from then on.
	 */
	protected JPanel getCenterPanel(){
		JPanel centerPane = new JPanel();
		int check = getMode();
		JLabel ipLable = new JLabel("Server IP     :");
		JLabel portLable = new JLabel("Server Port :");
		
			_serverIP.setPreferredSize(new Dimension(160, 22));
			_serverPort.setPreferredSize(new Dimension(160,22));
		
		
			_serverIP.setText(LicenseManager.getServerIP());
			_serverPort.setText(LicenseManager.getServerPort());
		

		centerPane.add(ipLable);
		centerPane.add(_serverIP);
		centerPane.add(portLable);
		centerPane.add(_serverPort);
		if(Logger2.getToken()!=null)setMode(check+1);
		return centerPane;
	}
	
	public static void setMode(int m){
		mode=m;
	}
	public static int getMode(){
		return mode;
	}
	
	public static int getCheckValue(){
		if(LicenseBaseDialog.getMode()==0) return 11;
		else return 0;
	}
}
