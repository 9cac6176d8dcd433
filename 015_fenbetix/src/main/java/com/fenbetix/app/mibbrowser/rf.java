/*
 * Handles the save action for an agent group. It reads the address text and the selected group
 * name and splits the text on commas. Each piece is turned into AgentProperties, and the list is
 * registered under the name through gb.getInstance().addAgentGroup. Afterwards the address area
 * and the save button are disabled and modify is enabled.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.StringSplitter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextArea;

class rf implements ActionListener{
    final JList _nameCombo;

    final JTextArea _addrArea;

    final JButton _save;

    final JButton _modify;

    final mo this$0;

    rf( mo outer,
             JTextArea addressArea,
             JList aNameCombo,
             JButton save,
             JButton modify){
        this.this$0 = outer;
        _addrArea = addressArea;
        _nameCombo = aNameCombo;
        _save = save;
        _modify = modify;
    }

    public void actionPerformed( ActionEvent event){
        String addrStr = _addrArea.getText().trim();

        // Blank text or a missing or empty name returns early and leaves all three controls as
        // they were.
        if(addrStr.length() == 0) return;

        Object oo = _nameCombo.getSelectedValue();
        if(oo == null) return;
        String name = oo.toString();
        if(name == null) return;
        if(name.length() == 0) return;
        String[] addrs = StringSplitter.parse(addrStr, ',', true);
        List agents = new ArrayList();
        for(int i=0; i<addrs.length; i++){
            AgentProperties ap = AgentProperties.fromString(addrs[i]);
            agents.add(ap);
        }
        // Control states change only after registration returns, so an exception from fromString
        // or addAgentGroup leaves the form editable.
        gb.getInstance().addAgentGroup(name,agents);
        _addrArea.setEnabled(false);
        _save.setEnabled(false);
        _modify.setEnabled(true);
    }
}
