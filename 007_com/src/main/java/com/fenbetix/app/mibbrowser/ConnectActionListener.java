/*
 * Prepares and opens a CompareSettingsDialog for the agent entered in the main agent combo. It
 * refuses to start while CompareWorker reports a comparison or SnmpRequestThread is busy. It then
 * sets the comparing flag; every error return below clears it, and it stays set while the dialog
 * is open. The typed text either matches the selected AgentProperties or is parsed into a new
 * agent that gets SnmpSettings defaults and is added to the combo. Once the host resolves, both
 * agent boxes of the dialog are filled and preselected, and the selected OID is carried over.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.AppUtils;
import com.belvario.ColoredTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

//Opens the device comparison settings for the agent entered in the toolbar
public class ConnectActionListener
    implements ActionListener
{
	/**
	 * Table and model handed to each CompareSettingsDialog this listener creates.
	 */
	private ColoredTable parentWindow;
	private VarBindTableModel viewModel;
    public ConnectActionListener(ColoredTable parent, VarBindTableModel model){
    	viewModel=model;
    	parentWindow=parent;
    }

    public void actionPerformed(ActionEvent e)
    {
        int s =MainFrame.controlFlag;
        if (CompareWorker.isComparing())
        {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), AppUtils.getMessage(
                "Operation cannot be performed at this moment (" +
                " comparing devices: " + CompareWorker.getActiveOperation() + " ).") ,
                                          "Error",
                                          JOptionPane.WARNING_MESSAGE);
            return;
        }
  
        if (SnmpRequestThread.busy)
        {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), AppUtils.getMessage(
                "Operation cannot be performed at this moment (" +
                " SNMP Action: " + SnmpRequestThread.currentAction + " ).") ,
                                          "Error",
                                          JOptionPane.WARNING_MESSAGE);
            return;
}
        // Set before any parsing so a repeated action is rejected by the check above; each failure
        // path below resets it to false.
        CompareWorker.setComparing(true);
        AgentProperties ap = null;

        Object selected = AgentStore.getAgentCombo().getSelectedItem();
        String agent = ( (JTextField)AgentStore.getAgentCombo().getEditor().
                        getEditorComponent()).
            getText();
        boolean createdAgent = false;
        // The selected item is reused only if it is an AgentProperties whose toString equals the
        // editor text exactly; any edit to the text leads to a new agent.
        if ( (selected != null && agent.equals(selected.toString())) &&
            (selected instanceof AgentProperties))
        {
            ap = (AgentProperties) selected;
        }

        else
        {
            AgentProperties newAgent = null;

            int port,splitIndex1 = agent.indexOf("@"),
                splitIndex2 = agent.indexOf(":");
            if (splitIndex1 > 0 || splitIndex2 > 0)
            {
                String ip = agent;
                // Default SNMP port, kept when the colon form has a second colon: "fe80::1" has
                // colons at 4 and 5, so the whole text stays the host and the port is 161.
                port = 161;
                if (splitIndex1 > 0)
                {
                    ip = agent.substring(0, splitIndex1);
                    try
                    {
                        // Everything after '@' must parse as an int; "host@abc" shows an error,
                        // clears the comparing flag and returns.
                        port =
                            Integer.parseInt(agent.substring(splitIndex1 + 1));

                    }
                    catch (NumberFormatException nfe)
                    {
                        JOptionPane.showMessageDialog(MainFrame.getFrame(),
                            AppUtils.getMessage(
                                "Input Invalid!\n" + "Port should be an Integer."),
                            "Error",
                            JOptionPane.ERROR_MESSAGE);
                        CompareWorker.setComparing(false);
                        return;
                    }

                }
                else // splitIndex2 >0
                {
                    int secondColon = agent.indexOf(":", splitIndex2 + 1);
                    if (secondColon < 0)
                    { // IPV4
                        ip = agent.substring(0, splitIndex2);
                        try
                        {
                            port =
                                Integer.parseInt(agent.substring(splitIndex2 + 1));
                        }
                        catch (NumberFormatException nfe)
                        {
                            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                AppUtils.getMessage(
                                    "Input Invalid!\n" +
                                    "Port should be an Integer."),
                                "Error",
                                JOptionPane.ERROR_MESSAGE);
                            CompareWorker.setComparing(false);
                            return;
                        }
                    }
                }
                //configure AgentProperties
                final AgentProperties temp = new AgentProperties(ip);
                SnmpSettings setting =
                    SnmpSettings.getInstance();
                newAgent = setting.applyTo(temp);
                // The parsed port is set after applyTo, so it is the port on the returned agent.
                newAgent.setPort(port);
                // A community set in MainFrame overrides whatever the settings supplied.
                if (MainFrame.getCommunity() != null)
                    newAgent.setCommunity(MainFrame.getCommunity());
            }
            else
            {
                //apply default settings
                final AgentProperties  temp =
                    new AgentProperties(agent);
                SnmpSettings setting =
                    SnmpSettings.getInstance();
                newAgent = setting.applyTo(temp);
                if (MainFrame.getCommunity() != null)
                    newAgent.setCommunity(MainFrame.getCommunity());
            }
            // addAgentToCombo returns the agent used from here on; createdAgent later puts it at
            // the top of the dialog's first box and into the config.
            ap = AppUtils.addAgentToCombo(AgentStore.getAgentCombo(), newAgent);
            AgentStore.getAgentCombo().setSelectedItem(ap);
            createdAgent = true;
        }
        String agentIp = ap.getIpAddress();
        //check IP address

        try
        {
            // Only resolvability is checked and the result is discarded; host names pass as well
            // as address literals, provided getByName can resolve them.
            InetAddress.getByName(agentIp);
        }
        catch (UnknownHostException ex)
        {
            // Invalid IP address
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                          AppUtils.getMessage(
                "Invalid value.\n" + "Please input an IP address or host name."),
                                          "Error",
                                          JOptionPane.ERROR_MESSAGE);
            CompareWorker.setComparing(false);
            return;
        }

        CompareSettingsDialog settingD = new
            CompareSettingsDialog(this.parentWindow,this.viewModel);

        JComboBox agentBox = settingD.getAgentOneBox();
        // Box one lists the configured agents. A newly created agent is inserted at index 0 and
        // selected; an existing agent is selected by equality.
        AppUtils.fillAgentCombo(agentBox,MainFrame.getConfig().getAgentList());
        if (createdAgent)
        {
            agentBox.insertItemAt(ap,0);
            agentBox.setSelectedIndex(0);
            MainFrame.getConfig().addAgent(ap);
            if(s !=0)
                agentBox.setSelectedItem(ap);

        }
        else
            agentBox.setSelectedItem(ap);

        agentBox.updateUI();
        JComboBox cb = settingD.getAgentTwoBox();

        AppUtils.fillAgentCombo(cb,MainFrame.getConfig().getAgentList());

        cb.updateUI();

        // Box two preselects the agent last used by CompareStartListener, matched by equals
        // against each AgentProperties item; if no item matches, that agent is inserted at index 0
        // and selected.
        if (CompareStartListener.getLastAgent() != null)
        {
            boolean yes = false;
            for (int i = 0, n = cb.getItemCount(); i < n; i++)
            {
                Object item = cb.getItemAt(i);
                if ( (item instanceof AgentProperties)
                    && CompareStartListener.getLastAgent().equals( (AgentProperties) item))
                {
                    yes = true;
                    cb.setSelectedItem(item);
                    if(s ==0)
                        break;
                }
                if(s !=0)
                    break;

            }
            if (!yes)
            {
                cb.insertItemAt(CompareStartListener.getLastAgent(), 0);
                cb.setSelectedIndex(0);
            }
        }
        AgentStore.getAgentCombo().updateUI();

        Object oid = AgentStore.getOidCombo().getSelectedItem();

        // A VariableBinding is passed on with its OID shortened by MibUtil.toShortOid and its
        // value kept; any other selected item is passed as a plain OID string.
        if (oid != null && oid instanceof VariableBinding)
        {
            // symbol presentation
            String shortOid = MibUtil.toShortOid(oid.toString()).
                toString();
            settingD.setVariable(
                new VariableBinding(shortOid,
                                    ( (VariableBinding) oid).value));
if(s !=0)
            settingD.setOid(oid.toString());
        }
        else if (oid != null)
        {
            settingD.setOid(oid.toString());
        }

        settingD.getDialog().setVisible(true);

    }
}
