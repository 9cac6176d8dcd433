/*
 * Opens the agent properties dialog for the address typed into a watch dialog. The typed address
 * is first written into the watch item's own AgentProperties. That same object is then handed to
 * the dialog, so the dialog starts from the typed address rather than the stored one.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.telsania.BevelBorders;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.AgentPropertiesDialog;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Opens the agent properties dialog for the watch item's agent address.
 */
public class EditAgentPropertiesListener implements ActionListener
{
  private JDialog _parent;
  private JTextField _agentIP;
  private MonitorItem _watchItem;

  /**
   * oldItem is kept, and its agent properties are modified on every action.
   */
  public EditAgentPropertiesListener( JDialog parent, JTextField agentIP, MonitorItem oldItem )
  {
    this._parent = parent;
     this._agentIP = agentIP;
    this._watchItem = oldItem;
  }

  public void actionPerformed( ActionEvent event )
  {
      String agentIP = this._agentIP.getText().trim();
      // An empty or whitespace-only address shows an error and opens nothing.
      if (agentIP.trim().length() == 0) {
        JOptionPane.showMessageDialog(this._parent, MibBrowserUtil.getString("Address is empty. Please input an IP address or host name."), "Message", JOptionPane.ERROR_MESSAGE);
        return;
      }
      _watchItem.getAgentProperties().setIPAddress(agentIP);
      AgentPropertiesDialog dialog = new AgentPropertiesDialog( this._parent, true, false , _watchItem.getAgentProperties());
      BevelBorders.centerOnFrameTop(MainFrame.getFrame(), dialog );
      dialog.setVisible( true );
  }
}
