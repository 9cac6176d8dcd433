/*
 * Reads a comma-separated list of agents from the text area and takes the group name from the
 * list's selected entry. It then turns each entry into an AgentProperties and registers the whole
 * list under that name with the shared AgentGroupManager singleton. Afterwards the text area and
 * add button are disabled and the done button is enabled.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.StringParser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextArea;

class AddAgentGroupListener implements ActionListener
{
    final JTextArea textArea;
    final JList list;
    final JButton addButton;
    final JButton doneButton;
    final AgentGroupDialog owner;

    AddAgentGroupListener(AgentGroupDialog owner, JTextArea textArea, JList list, JButton addBtn,
            JButton doneBtn)
    {
        this.owner = owner;
        this.textArea = textArea;
        this.list = list;
        this.addButton = addBtn;
        this.doneButton = doneBtn;
    }

    public void actionPerformed(ActionEvent e)
    {
        String address = textArea.getText().trim();
        String agentGroupName = address;
        // Empty or whitespace-only input returns before anything is read from the list or
        // registered.
        if (address.length() == 0)
            return;

        Object selectedValue = list.getSelectedValue();
        // With no selected entry there is no group name, so nothing is added and the buttons keep
        // their state.
        if (selectedValue == null)
            return;
        agentGroupName = selectedValue.toString();
        if (agentGroupName == null)
            return;

        if (agentGroupName.length() == 0)
            return;

        // Each piece split off at a comma becomes one AgentProperties below, in input order.
        String[] agents = StringParser.parse(address, ',', true);

        ArrayList agentsVec = new ArrayList();
        for (int i = 0; i < agents.length; i++)
        {
            AgentProperties ap = AgentProperties.fromString(agents[i]);
            agentsVec.add(ap);
        }

        AgentGroupManager.getInstance().addAgentGroup(agentGroupName, agentsVec);
        textArea.setEnabled(false);
        addButton.setEnabled(false);
        doneButton.setEnabled(true);
    }
}
