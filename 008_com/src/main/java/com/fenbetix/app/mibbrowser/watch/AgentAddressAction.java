/*
 * Checks the address typed into a dialog and, if it is not blank, writes it into the watch's agent
 * properties and opens an AgentPropertiesDialog on those same properties, centred at the top of
 * the main frame.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.app.mibbrowser.AgentPropertiesDialog;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class AgentAddressAction
    implements ActionListener
{

    public AgentAddressAction(JDialog dialog, JTextField addressField, WatchItem item)
    {
        this.dialog = dialog;
        this.addressField = addressField;
        watch = item;
    }

    public void actionPerformed(ActionEvent event)
    {
        String hostStr = addressField.getText().trim();
        // A blank or whitespace-only address shows an error (message type 0, ERROR_MESSAGE) and
        // leaves the watch unchanged.
        if(hostStr.trim().length() == 0)
        {
            JOptionPane.showMessageDialog(dialog, MibBrowserUtil
                    .getString("Address is empty. Please input an IP address or host name."), "Message", 0);
            return;
        } else
        {
            // The address is stored before the properties dialog opens, so that dialog shows and
            // edits settings for the new host.
            watch.getAgentProperties().setIpAddress(hostStr);
            AgentPropertiesDialog apDialog = new AgentPropertiesDialog(dialog, true, false, watch.getAgentProperties());
            SwingUtils.centerOnFrameTop(MainFrame.getFrame(), apDialog);
            apDialog.setVisible(true);
            return;
        }
    }

    private JDialog dialog;
    private JTextField addressField;
    private WatchItem watch;
}
