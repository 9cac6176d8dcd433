/*
 * Action handler that takes the agent address typed into a text field, writes it onto the watch
 * item's agent properties and opens an AgentDialog on those properties. Afterwards it stores the
 * dialog's agent properties back on the same watch item.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.valnedor.SwingUtils;
import com.fenbetix.app.mibbrowser.AgentDialog;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class AgentAddressListener implements ActionListener
{
    private JDialog owner;
    private JTextField addressField;
    private WatchItem watchItem;

    public AgentAddressListener(JDialog owner,JTextField addressField, WatchItem watchItem)
    {
        this.owner = owner;
        this.addressField = addressField;
        this.watchItem = watchItem;
    }

    public void actionPerformed(ActionEvent e)
    {
        String address = addressField.getText().trim();
        // A blank or whitespace-only address shows an error dialog and returns, leaving the item's
        // agent properties unchanged.
        if (address.trim().length() == 0)  // input address
        {
            JOptionPane.showMessageDialog(owner, MibBrowserUtil.getString("Address is empty. Please input an IP address or host name."), "Message",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        watchItem.getAgentProperties().setIPAddress(address);

        AgentDialog ad = new AgentDialog(owner, true, false,
                                         watchItem.getAgentProperties());

        SwingUtils.centerOnScreen(ad);
        ad.setVisible(true);
        // Whatever the dialog returns from getAgentProp replaces the item's agent properties.
        watchItem.setAgentProperties(ad.getAgentProp());
    }
}
