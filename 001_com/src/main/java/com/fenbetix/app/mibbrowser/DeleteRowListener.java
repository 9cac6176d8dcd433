/*
 * Removes the selected row from an agent table when the listener fires, and does nothing on an
 * empty table or with no row selected. For a v3 agent table, it first rebuilds an AgentProperties
 * from the row's cells and removes the matching entry from the command bar's address combo.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.talvanix.ObjectTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

class DeleteRowListener implements ActionListener {
    
    private ObjectTable table;
    private boolean isV3Agent;
    final AgentTablePanel owner;
    
    public DeleteRowListener (AgentTablePanel owner, ObjectTable table, boolean isV3Agent) {
        this.owner = owner;
        this.table = table;
        this.isV3Agent = isV3Agent;
    }
    
    public void actionPerformed(ActionEvent ev) {
        
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        int i = table.getSelectedRow();
        if(model.getRowCount()>0){
          if(i!=-1){
            // Cells 0 to 4 go to the AgentProperties constructor, with cells 1 and 2 parsed as
            // integers. Cells 5 to 10 are read only when the rebuilt agent reports SNMPv3.
            Vector v = (Vector)model.getDataVector().get(i);
            try{
              if(isV3Agent){
                AgentProperties ap1 = new AgentProperties(v.get(0).toString(),
                        Integer.parseInt(v.get(1).toString()),Integer.parseInt(v.get(2).toString()),
                        v.get(3).toString(),v.get(4).toString());
                if(ap1.isSnmpV3()){
                  ap1.setV3Params(v.get(5).toString(),
                          v.get(6).toString(),v.get(7).toString(),
                          v.get(8).toString(),v.get(9).toString(),
                          v.get(10).toString());  
                }
                // removeItem matches by equals, so the rebuilt object has to compare equal to the
                // entry held in the combo.
                CommandBar.getAddressCombo().removeItem(ap1);
              }
            }catch(Exception excp){
              excp.printStackTrace();
            }
            model.removeRow(i);
          }
        }
    }
}
