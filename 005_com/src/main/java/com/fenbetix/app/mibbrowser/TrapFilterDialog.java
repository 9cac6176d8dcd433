/*
 * Modal dialog for editing trap block lists, with one text pane for source IP patterns and one for
 * snmpTrapOID patterns. Both panes are filled from the trap daemon configuration when the dialog
 * is built. OK normalizes each list and saves both through that configuration, and Cancel only
 * hides the dialog. The dialog starts hidden and is reused by toggling visibility, so text typed
 * before a cancel stays in the panes.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.StringParser;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextPane;

public class TrapFilterDialog extends JDialog implements ActionListener 
{
	private JButton okButton, cancelButton;
	private JTextPane blockedIPsPane = new JTextPane();
	private JTextPane blockedOIDsPane = new JTextPane();

	public TrapFilterDialog()
	{
		// Being modal over the main frame, a call to setVisible(true) blocks the caller until the
		// dialog is hidden.
		super(MainFrame.getFrame(), true);
		setTitle(MibBrowserUtil.getString("Trap Filter"));
		getContentPane().add(createFilterPanel(), BorderLayout.CENTER);
        getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
        setVisible(false);
		setSize(600, 300);
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// One listener serves both buttons, so the event source decides the branch.
		if(e.getSource().equals(okButton))
		{
			saveFilters();
			this.setVisible(false);
		}
		else if(e.getSource().equals(cancelButton))
		{
			this.setVisible(false);
		}
	}
	
	private JPanel createFilterPanel()
	{
		// The layout has 11 columns, of which only the seventh grows with the dialog, and 24 rows.
		// Each pane spans columns 2 to 10 and four rows.
		FormLayout  layout = new FormLayout( "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:GROW(1.0),FILL:74PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE", 
											 "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE"  );
		PanelBuilder builder = new PanelBuilder( layout );
		CellConstraints cc = new CellConstraints();
		
		// Block by IP addresses
		builder.addSeparator(MibBrowserUtil.getString("  Block traps by source IP addresses, separated by comma. Regular expression allowed."),
			cc.xywh( 1, 2, 11, 1 ));
		builder.add(blockedIPsPane, cc.xywh(2,4,9,4));
		
		// Block by snmpTrapOIDs
		builder.addSeparator(MibBrowserUtil.getString("  Block traps by snmpTrapOIDs, separated by comma. Regular expression allowed."),
			cc.xywh( 1, 10, 11, 1 ));			
		builder.add(blockedOIDsPane, cc.xywh(2,12,9,4));
		
		// Every column gets a 10 by 10 spacer in row 1 and every row gets one in column 1, which
		// fixes the minimum border and cell sizes.
		addSpacers(builder.getPanel(), new int[]{1,2,3,4,5,6,7,8,9,10,11},
			new int[]{1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24});
		
		
		// A null value from the configuration leaves the pane empty.
		String text = TrapdConfig.getInstance().getBlockedIPs();
		if(text != null)
		{
			blockedIPsPane.setText(text);
		}
		
		text = TrapdConfig.getInstance().getBlockedOIDs();
		if(text != null)
		{
			blockedOIDsPane.setText(text);
		}
		
		return builder.getPanel();
	}
	
	private JPanel createButtonPanel()
	{
		JPanel buttonPanel = new JPanel();
		okButton = new JButton(MibBrowserUtil.getString("OK"));
		buttonPanel.add(okButton);
		okButton.addActionListener(this);
		// As the default button, OK is triggered by Enter anywhere in the dialog.
		getRootPane().setDefaultButton(okButton);
		
		cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));
		buttonPanel.add(cancelButton);
		cancelButton.addActionListener(this);
		
		return buttonPanel;
	}
	
	/**
	  * Adds spacers to the given <code>container</code>.
	  *
	  * @param container the container to be filled with spacers
	  * @param columns   an array with the columns that shall get a spacer
	  * @param rows      an array with the rows that shall get a spacer
	  */
	private void addSpacers(Container container, int[] columns, int[] rows) {
		Dimension spacer = new Dimension(10, 10);
		boolean topLeftAdded = false;
		CellConstraints cc = new CellConstraints();
		// The top-left spacer is placed once, and both loops then skip index 1, so cell (1,1)
		// never holds two spacers. For example, columns {1,2} and rows {1,3} give spacers at
		// (1,1), (2,1) and (1,3).
		if (columns.length > 0 && rows.length > 0 && columns[0] == 1 && rows[0] == 1) {
			container.add(Box.createRigidArea(spacer), cc.xy(1, 1));
			topLeftAdded = true;
		}
		for (int i = 0; i < columns.length; i++) {
			// the top left cell is already filled
			if (columns[i] != 1 || !topLeftAdded) {
				container.add(Box.createRigidArea(spacer), cc.xy(columns[i], 1));
			}
		}
		for (int i = 0; i < rows.length; i++) {
			if (rows[i] != 1 || !topLeftAdded) {
				container.add(Box.createRigidArea(spacer), cc.xy(1, rows[i]));
			}
		}
	}
	
	/**
	 * Saves the blocked source IP addresses and snmpTrapOIDs
	 */
	private void saveFilters()
	{
		// Entries split on commas are joined again with a comma and a space between them. An empty
		// pane is saved as the empty string.
		String blockedIPs = blockedIPsPane.getText().trim();
		if(blockedIPs.trim().length() > 0)
		{
			String[] ips = StringParser.parse(blockedIPs, ',', 
				true, true);
			StringBuffer buffer = new StringBuffer();
			for(int i = 0; i < ips.length; i ++)
			{
				buffer.append(ips[i]);
				if(i != ips.length - 1)
					buffer.append(", ");
			}
			blockedIPs = buffer.toString();
		}
		
		
		String blockedOIDs = blockedOIDsPane.getText().trim();
		if(blockedOIDs.trim().length() > 0)
		{			
			String[] oids = StringParser.parse(blockedOIDs, ',',
				true, true);
			StringBuffer buffer = new StringBuffer();

			for(int i = 0; i < oids.length; i++)
			{
				String oid = oids[i];
				
				if(!oid.startsWith("."))
				{
					oids[i] = "." + oids[i];
				}
				buffer.append(oids[i]);
				
				if(i != oids.length - 1)
				{
					buffer.append(", ");
				}
			}
			blockedOIDs = buffer.toString();
		}
		
		// Both lists are saved together, even if only one pane changed.
		TrapdConfig.getInstance().saveBlocks(blockedIPs, blockedOIDs);
	}
	
	public void showFilterFrame()
	{
		
	}
}
