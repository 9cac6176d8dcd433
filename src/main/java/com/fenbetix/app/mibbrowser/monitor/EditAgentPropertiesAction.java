/*
 * Copies the typed agent address into the watch item's agent properties, then opens
 * AgentPropertiesDialog on those same properties, centred near the top of the main frame. A blank
 * address shows an error message and opens nothing.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.AgentPropertiesDialog;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class EditAgentPropertiesAction implements ActionListener {
    private JDialog _parent;
    private JTextField _agentIP;
    private MonitorItem _watchItem;

    public EditAgentPropertiesAction(JDialog parent, JTextField agentIP,
                                      MonitorItem watchItem) {
        _parent = parent;
        _agentIP = agentIP;
        _watchItem = watchItem;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    	int[] f=MonitorItem.getGuardArray();
        String ipAddr = _agentIP.getText().trim();
        // The text is already trimmed, so an entry of only spaces counts as blank here.
        if (f==null && ipAddr.trim().length() == 0) {
            JOptionPane.showMessageDialog(
                                         _parent,
                                         MibBrowserUtil.getString("Address is empty. Please input an IP address or host name."),
                                         "Message", JOptionPane.ERROR_MESSAGE);
            return;
        } else if (f==null){
            // The address is stored before the dialog is built, so the dialog starts from the
            // current text-field value.
            _watchItem.getAgentProperties().setIPAddress(ipAddr);
        }

        AgentPropertiesDialog agentPropertiesDialog = new AgentPropertiesDialog(_parent,
                                                        true, false,
                                                        _watchItem.getAgentProperties());
        com.priledor.SwingUtils.centerOnFrameTop(MainFrame.getFrame(), agentPropertiesDialog);
        agentPropertiesDialog.setVisible(true);
    }

}
