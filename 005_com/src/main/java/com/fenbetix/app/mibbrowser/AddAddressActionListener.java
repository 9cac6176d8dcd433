/*
 * Handles the add-address action. It opens an agent properties dialog filled with defaults, and
 * returns if the user does not confirm. Otherwise it rejects an address and port pair already in
 * the address table, or appends a new table row and adds the agent to the operation bar's address
 * combo.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.GridTable;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

class AddAddressActionListener implements ActionListener
{
  private GridTable table;
	final AddressPanel owner;

  public AddAddressActionListener(AddressPanel owner, GridTable table)
  {
    this.owner = owner;
    this.table = table;
  }
  
	public void actionPerformed(ActionEvent evt)
	{
		AgentProperties sp = new AgentProperties("");
    
		sp = AgentDefaults.getInstance().fillAgentPropWithDefault(sp);

		AgentPropertiesDialog dlg = new AgentPropertiesDialog(MainFrame.getFrame(), true, true, sp);
		
		SwingUtils.centerOnFrame(MainFrame.getFrame(), dlg);		

    dlg.setVisible(true);
    
    if(!dlg.isOk())
      return;

    sp = dlg.getAgentProp();

    DefaultTableModel tm = (DefaultTableModel)table.getModel();

    Vector v = tm.getDataVector();
    // Duplicate check: column 0 must equal the IP address and column 1, parsed as an int, must
    // equal the port; a non-numeric port cell throws NumberFormatException.
    for(int j = 0; j < v.size(); j++)
    {
      Vector row = (Vector)v.get(j);
      if(row.get(0).equals(sp.getIpAddress()) &&
         Integer.parseInt(row.get(1).toString()) == sp.getPort())
      {
        JOptionPane.showMessageDialog(dlg, MibBrowserUtil.getString("This data has existed."));
        return;
      }
    }
    // Cell order must match the table columns: address, port, version, communities, user, auth,
    // passwords, privacy protocol name looked up by the priv index, and context name.
    Vector vec = new Vector();
    vec.add(sp.getIpAddress());
    vec.add(sp.getPort() + "");
    vec.add(sp.getVersion() + "");
    vec.add(sp.getReadCommunity());
    vec.add(sp.getWriteCommunity());
    vec.add(sp.getUser());
    vec.add(sp.getAuth());
    vec.add(sp.getAuthPasswd());
    vec.add(AddressPanel.PRIV_PROTOCOL_NAMES[sp.getPriv()]);
    vec.add(sp.getPrivPasswd());
    vec.add(sp.getContextName());

    tm.addRow(vec);
    
    OperationBar.getAddressCombo().addItem(sp);
	}
}
