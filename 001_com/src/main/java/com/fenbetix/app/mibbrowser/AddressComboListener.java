/*
 * Turns a choice or typed text in the address combo into agent properties, lets the user edit
 * them, and records the result. An existing AgentProperties item is used as is. A typed string is
 * split into address and port, filled from AgentSettings defaults, and given the main frame's
 * community when one is set. Unless flowFlag is set or the address is blank, a properties dialog
 * is shown. If it is confirmed and the entry is new, its port changed or the dialog reports a
 * change, the entry is put at the top of the shared combo, selected, and added to the config.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.talvanix.WindowUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

class AddressComboListener implements ActionListener
{
    private JComboBox addressCombo = null;

    public AddressComboListener(JComboBox addressCombo)
    {
        this.addressCombo = addressCombo;
    }

    /**
     *
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent e)
    {
        AgentProperties agentProp = null;

        boolean needFill = false;

        // The item is either a stored AgentProperties entry or the raw text typed into the
        // editable combo.
        Object oITem = addressCombo.getSelectedItem();
        if(oITem instanceof AgentProperties)
        {
            agentProp = (AgentProperties) oITem;
        }

        else  
        {
            String sysName = (String) oITem;             
            int atSymbolIndex = sysName.indexOf("@");

            int colonIndex = sysName.indexOf(":");


            if((atSymbolIndex > 0) || (colonIndex > 0))
            {
                // Port used when no port is split off.
                int port_temp = 161;
                String sysNameWithoutContextOrPort = sysName;
                try
                {
                    if(atSymbolIndex > 0)
                    {
                        sysNameWithoutContextOrPort = sysName.substring(0, atSymbolIndex);
                        // '@' is checked before ':'. Text such as "host@abc" throws here, shows
                        // the error and leaves the combo and config unchanged.
                        port_temp = Integer.parseInt(sysName.substring(atSymbolIndex + 1));
                    }
                    else
                    {
                        // a second colon means the address itself contains colons, so no port is split off
                        int lastColonIndex = sysName.indexOf(":", colonIndex + 1);
                        if(lastColonIndex < 0)
                        {
                            sysNameWithoutContextOrPort = sysName.substring(0, colonIndex);
                            port_temp = Integer.parseInt(sysName.substring(colonIndex + 1));
                        }
                    }
                }
                catch(NumberFormatException ex1)
                {
                    Logger2.error(ex1);
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), "Invalid value.\nPort must be an Integer.", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                agentProp = new AgentProperties(sysNameWithoutContextOrPort);

                // Defaults are filled first, so the parsed port and the community set after them
                // override the default values.
                agentProp = AgentSettings.getInstance().fillAgentPropWithDefault(agentProp);

                agentProp.setPort(port_temp);
                if(MainFrame.getCommunity() != null)
                {
                    agentProp.setCommunity(MainFrame.getCommunity());
                }
            }
            else   
            {
                agentProp = new AgentProperties(sysName);

                agentProp = AgentSettings.getInstance().fillAgentPropWithDefault(agentProp);
                if(MainFrame.getCommunity() != null)
                {
                    agentProp.setCommunity(MainFrame.getCommunity());
                }

            }
            // Marks an entry built from text, which is inserted later without removing anything.
            needFill = true;
        }

        // Captured before the dialog so a port edited in it can be detected.
        int oldPort = agentProp.getPort();

        if(MainFrame.flowFlag)
        {
            return;
        }

        // Rejects a null or whitespace-only address and returns focus to the combo.
        if(agentProp.getIpAddress() == null || agentProp.getIpAddress().trim().length() < 1)
        {                       
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Address is empty. Please input an IP address or host name."));

            addressCombo.requestFocus();

            return;                
        }

        AgentPropertiesDialog propDialog = new AgentPropertiesDialog(MainFrame.getFrame(), true, false, agentProp);

        WindowUtil.centerOnScreen(propDialog);
        
        propDialog.setVisible(true);
        // Cancelling leaves the combo and config untouched.
        if(!propDialog.isOk())
        {
            return;
        }
        agentProp = propDialog.getAgentProp();

        if(!propDialog.isOk())
        {
            return;
        }

        agentProp = propDialog.getAgentProp();

        // A port edit counts as needing insertion even for an existing entry.
        if(oldPort != agentProp.getPort())
        {
            needFill = true;
        }

        boolean isChanged = propDialog.isChanged();

        if(!isChanged && !needFill)
        {
            return;
        }

        // An existing, edited entry is removed first, so it moves to index 0 instead of appearing
        // twice.
        if(needFill == false)
        {
            AddressComboHolder.getAddressCombo().removeItem(agentProp);
        }

        AddressComboHolder.getAddressCombo().insertItemAt(agentProp, 0);
        AddressComboHolder.getAddressCombo().setSelectedItem(agentProp);
        AddressComboHolder.getAddressCombo().updateUI();

        // Adds the entry to the config after the combo is updated.
        MainFrame.getConfig().addAgent(agentProp);
    }
}
