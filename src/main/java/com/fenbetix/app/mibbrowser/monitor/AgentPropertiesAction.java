/*
 * Handles the button that opens agent properties for a watch item. It reads the address typed into
 * the watch dialog and rejects a blank one with an error box. Otherwise it stores the address as
 * the IP of the item's AgentProperties and shows an AgentPropertiesDialog on that same
 * AgentProperties object, centred on the main frame.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.valnedor.SwingUtils;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.AgentPropertiesDialog;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Class provides service for setting agent properties from watch dialog.
 */
public class AgentPropertiesAction implements ActionListener
{
    private JDialog _parent;
    private JTextField _agentIP;
    private MonitorItem _watchItem;

    /**
     * Constructor:
     *
     * @param parent    Parent dialog.
     * @param agentIP   Agent IP address.
     * @param watchItem Instance of class MonitorItem.
     */
    public AgentPropertiesAction(JDialog parent, JTextField agentIP, MonitorItem watchItem)
    {
        _parent = parent;
        _agentIP = agentIP;
        _watchItem = watchItem;
    }

    /**
     * This method should be called in setting agent properties for watch item. It will popup a dialog named "AgentPropertiesDialog".
     *
     * @param e ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Input is trimmed, so an address of only spaces counts as empty and the method returns
        // before it touches the watch item.
        String ip = _agentIP.getText().trim();
        if (ip.trim().length() == 0)
        {
            JOptionPane.showMessageDialog(_parent, MibBrowserUtil.getString("Address is empty. Please input an IP address or host name."), "Message", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The address is written before the dialog is built, so the dialog receives properties
        // that already carry the typed address.
        _watchItem.getAgentProperties().setIPAddress(ip);
        AgentPropertiesDialog agentPropertiesDialog = new AgentPropertiesDialog(_parent, true, false, _watchItem.getAgentProperties());
        SwingUtils.centerOnFrameTop(MainFrame.getFrame(), agentPropertiesDialog);
        agentPropertiesDialog.setVisible(true);
    }
}
