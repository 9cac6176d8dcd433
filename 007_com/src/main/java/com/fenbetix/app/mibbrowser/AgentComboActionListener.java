/*
 * Turns the agent combo box's current selection into agent properties and opens an edit dialog for
 * them. A selected AgentProperties item is edited as it is. Typed text is parsed into a host and
 * an optional port, filled in from SnmpSettings and the main frame's community, and marked as new.
 * After a confirmed dialog, the properties are put at the top of the combo and saved to the
 * configuration when they are new, when their port changed, or when the dialog reports cancelled.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.AppUtils;
import com.fenbetix.util.Logger;
import com.belvario.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

class AgentComboActionListener implements ActionListener
{
    private JComboBox agentCombo = null;

    public AgentComboActionListener(JComboBox combo)
    {
        this.agentCombo = combo;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        Object selected = agentCombo.getSelectedItem();
        AgentProperties properties = null;
        boolean cancelled = false;
        if (selected instanceof AgentProperties)
        {
            properties = (AgentProperties) selected;
        } else
        {
            // Text typed in by hand arrives as a String rather than as an AgentProperties item.
            String otherEntry = (String) selected;
            int atIndex = otherEntry.indexOf("@");
            int colonIndex = otherEntry.indexOf(":");
            // Index 0 does not count. Text such as "switch1", or text that begins with "@" or ":",
            // is used whole as the agent name, with the port that applyTo supplies.
            if ((atIndex > 0) || (colonIndex > 0))
            {
                String agentName = otherEntry;
                int port = 161;
                portParsing:
                {
                    try
                    {
                        // In the "host@port" form, "fe80::1@162" gives host "fe80::1" and port
                        // 162. With controlFlag at zero the colon check below is skipped.
                        if (atIndex > 0)
                        {
                            agentName = otherEntry.substring(0, atIndex);

                            port = Integer.parseInt(otherEntry.substring(atIndex + 1));
                            if (MainFrame.controlFlag == 0)
                            {
                                break portParsing;
                            }
                        }
                        // a second colon means an IPv6 address without a port
                        int otherColonIndex = otherEntry.indexOf(":", colonIndex + 1);
                        // With exactly one colon, "router:1161" gives host "router" and port 1161.
                        // "fe80::1" has a second colon, so it keeps the whole text and port 161.
                        if (otherColonIndex < 0)
                        {
                            agentName = otherEntry.substring(0, colonIndex);
                            port = Integer.parseInt(otherEntry.substring(colonIndex + 1));
                        }
                    } catch (NumberFormatException ex)
                    {
                        // A non-numeric port, as in "router:abc", shows an error and returns
                        // without opening the dialog.
                        Logger.error(ex);
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), "Invalid value.\nPort must be an Integer.", "Error",
                                JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
                properties = new AgentProperties(agentName);
                properties = SnmpSettings.getInstance().applyTo(properties);
                // The parsed port, or 161 when none was given, overrides the port that applyTo
                // set.
                properties.updatePort(port);
                // A community set in the main frame replaces the one taken from the settings.
                if (MainFrame.getCommunity() != null)
                {
                    properties.setCommunity(MainFrame.getCommunity());
                }
            } else
            {
                properties = new AgentProperties(otherEntry);
                properties = SnmpSettings.getInstance().applyTo(properties);
                if (MainFrame.getCommunity() != null)
                {
                    properties.setCommunity(MainFrame.getCommunity());
                }
            }
            // a typed-in entry is not yet in the combo box
            cancelled = true;
        }
        // Kept so that a port changed in the dialog can be detected afterwards.
        int origPort = properties.getPort();
        if ((properties.getIpAddress() == null) || (properties.getIpAddress().trim().length() < 1))
        {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    AppUtils.getMessage("Address is empty. Please input an IP address or host name."));
            agentCombo.requestFocus();
            return;
        }
        AgentEditDialog dialog = new AgentEditDialog(MainFrame.getFrame(), true, false, properties);
        SwingUtils.centerOnScreen(dialog);
        dialog.setVisible(true);
        if (dialog.isConfirmed())
        {
            dialog.getProperties();
            if (dialog.isConfirmed())
            {
                AgentProperties agentTempProperties = dialog.getProperties();
                // A changed port is handled like a new entry: it is inserted without removing the
                // old item, so both ports stay listed.
                if (origPort != agentTempProperties.getPort())
                {
                    cancelled = true;
                }
                if ((dialog.isCancelled()) || (cancelled))
                {
                    // Only an existing, unchanged entry is removed first, so an edited agent moves
                    // to the top instead of being listed twice.
                    if (!cancelled)
                    {
                        AgentStore.getAgentCombo().removeItem(agentTempProperties);
                    }
                    AgentStore.getAgentCombo().insertItemAt(agentTempProperties, 0);
                    AgentStore.getAgentCombo().setSelectedItem(agentTempProperties);
                    AgentStore.getAgentCombo().updateUI();
                    // The agent is also added to the saved configuration, not only to the combo.
                    MainFrame.getConfig().addAgent(agentTempProperties);
                }
            }
        }
    }
}
