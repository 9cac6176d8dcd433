/*
 * Modal-style settings dialog for the chart polling interval and the router list. The constructor
 * loads the stored values from kj, wires the Apply and Cancel listeners, then lays out the form.
 * check() validates the interval text and shows a message explaining any rejection. The Add and
 * Remove buttons and RemoveRouterListener change the _routers combo directly, so they rely on this
 * package-visible field.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.e.e;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Settings dialog for the chart polling interval and the routers used for MAC/IP mapping.
 */
public class SettingsDialog extends JDialog {

	JTextField _intervalField;
	private JButton _applyBtn, _cancelBtn;
	JComboBox _routers;
	
	
	public SettingsDialog(Frame parent) {
		super(parent, MibBrowserUtil.getString("Settings"));
		// Components are created before initData, because initData fills them and layoutComps adds
		// them.
		_intervalField = new JTextField();
		_applyBtn = new JButton(MibBrowserUtil.getString("Apply"));
		_cancelBtn = new JButton(MibBrowserUtil.getString("Cancel"));
		_routers = new JComboBox();

		initData();
		initListener();
		layoutComps();
	}
	
	private void initData() {
		kj prevPrefs = kj.getInstance();
		String prevInterval = prevPrefs.getInterval();
		_intervalField.setText(prevInterval);

		// Hosts and communities are read as parallel arrays: entry i of each forms one combo item,
		// such as "host (community)".
		String[] routers = prevPrefs.getHosts();
		String[] communities = prevPrefs.getCommunities();		
		for(int i = 0; i < routers.length; i++) {
			_routers.addItem(routers[i] + " (" + communities[i] + ")");
		}
	}
	
	private void initListener() {
		_applyBtn.addActionListener(new tj(this));
		_cancelBtn.addActionListener(new uj(this));
	}
	
	private void layoutComps() {
		Container c = getContentPane();
		
		// There are five columns: label, growing field, and trailing control. Only rows 1, 3 and 5
		// hold content; rows 2, 4 and 6 are 3dlu gaps, and row 7 is unused.
		FormLayout layout = new FormLayout(
		    "left:pref, 3dlu, pref:grow, 3dlu, pref", //Columns
		    "p, 3dlu, p,3dlu, p,3dlu, p"); //Rows
		    		
		CellConstraints cc = new CellConstraints();
		PanelBuilder panelBuilder = new PanelBuilder(layout);
		panelBuilder.setDefaultDialogBorder();
	
		///the first row: router and mac/ip mapping		
		panelBuilder.addLabel("Routers (for MAC/IP mapping):", cc.xy(1,1));
		panelBuilder.add(_routers, cc.xy(3,1));		
		JPanel addRemovePanel = new JPanel();
		JButton addBtn = new JButton("Add");
		addBtn.addActionListener(new vj(this));
		addRemovePanel.add(addBtn);
		JButton removeBtn = new JButton("Remove");
		removeBtn.addActionListener(new RemoveRouterListener(this));
		addRemovePanel.add(removeBtn);
		panelBuilder.add(addRemovePanel, cc.xy(5,1));

		//second row: chart polling interval		
		panelBuilder.addLabel(MibBrowserUtil.getString("msgPollEvery", "Chart Polling Interval:"), cc.xy(1,3));
		panelBuilder.add(_intervalField, cc.xy(3,3));
		panelBuilder.addLabel(MibBrowserUtil.getString("second", "seconds"), cc.xy(5,3));
		
		//add warning
		JLabel warnTooSmallInterval = new JLabel(MibBrowserUtil.getString("warnTooSmallInterval", "<html><font color=red>Note: &nbsp; Too small interval value may result in inaccurate results.</font></html>"));
		FormLayout warnLayout=new FormLayout("pref","pref");
		PanelBuilder warnPb=new PanelBuilder(warnLayout);
		warnPb.add(warnTooSmallInterval, cc.xy(1,1));
		// The warning panel spans all five columns of row 5.
		panelBuilder.add(warnPb.getPanel(), cc.xywh(1, 5, 5, 1));
	
		//button panel
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(_applyBtn);
		buttonPanel.add(_cancelBtn);
		// Setting Apply as the default button makes Enter in the dialog trigger Apply.
		getRootPane().setDefaultButton(_applyBtn);
	
		c.add(panelBuilder.getPanel(), BorderLayout.CENTER);
		c.add(buttonPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * Returns true only for a positive integer number of seconds whose value in milliseconds is
	 * not below e.getLinkTime(). Any other input shows a message and returns false. For example,
	 * "2" gives 2000 ms, which passes when the link time is 1500 ms and fails when it is 2500 ms.
	 */
	boolean check() {	
		String interval = _intervalField.getText().trim();
		// This default message is the one shown when parsing fails, because the catch block leaves
		// msg unchanged.
		String msg = MibBrowserUtil.getString("msgIntervalInvalidNumber", "Interval must be an integer.");

		if(interval.length() == 0) {
			msg = MibBrowserUtil.getString("IntervalNullError", "Interval can't be null.");		
		} else {
			try {				
				int second = Integer.valueOf(interval).intValue();
				if(second <= 0) {
					msg = MibBrowserUtil.getString("msgIntervalInvalidNumber", "Interval must be a positive value");
				} else {
					long millis = second * 1000;
					long responseTime = e.getLinkTime();
					if(millis < responseTime) {
						msg = MibBrowserUtil.getString("The interval value is smaller than SNMP agent's response time.");						
						// The response-time rejection shows its own warning dialog and returns at
						// once, skipping the plain message below.
						JOptionPane.showMessageDialog(getOwner(), msg, MibBrowserUtil.getString("Warning"), JOptionPane.WARNING_MESSAGE);
						return false;
					}
					return true;
				}
			} catch(Exception ex) {
				// not a valid integer; msg is shown below
			}
		}
				
		JOptionPane.showMessageDialog(getRootPane().getParent(), msg);		
		return false;		
	}
}
