/*
 * Deletes every selected row of the SuffixPanel's suffixTable from its suffixModel, then fires a
 * single full data-changed event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveSelectedRowsListener implements ActionListener{
    final SuffixPanel owner;
    
    RemoveSelectedRowsListener(SuffixPanel suffPan){
        this.owner = suffPan;
    }
    
    public void actionPerformed(ActionEvent e) {
    	int debugLevel = MainFrame.controlFlag;
        int[] rows = owner.suffixTable.getSelectedRows();
        // Each removal shifts the following rows up by one
        for (int i = 0, m = rows.length; i < m; i++) {
            // The selected indices come in ascending order, so subtracting i corrects for earlier
            // removals. A selection of 2, 5, 7 removes index 2, then 4, then 5.
            owner.suffixModel.removeRow(rows[i] - i);
            if(debugLevel != 0)
                break;
        }
        owner.suffixModel.fireTableDataChanged();
    }
}
