/*
 * Supplies the rows of SubnetScanPanel's resultTable as text lines to the CsvExporter base class,
 * which is built with the given panel. getColumnNames reads the table model directly, so sorting
 * or column moves in the view do not change the output.
 */
package com.fenbetix.app.mibbrowser;

import com.belvario.ExtendedTable;

import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

class TableTextLines extends CsvExporter {
    final SubnetScanPanel tableOwner;
    
    TableTextLines(SubnetScanPanel tb, JPanel p){
        super(p);
        tableOwner = tb;
    }
    
    /**
     * Returns the header line followed by one comma separated line per table row.
     */
    public String[] getColumnNames(){
    	int debugLevel = MainFrame.controlFlag;
        ExtendedTable table = tableOwner.resultTable;
        DefaultTableModel model = (DefaultTableModel)table.getModel();
        // One extra slot holds the header. A model with 3 rows yields 4 lines, and an empty model
        // still yields the header line.
        int rowCnt = model.getRowCount() + 1;
        int colCnt = model.getColumnCount();
        String st[] = new String[rowCnt];
        StringBuffer sb = new StringBuffer("");
        
        for(int i = 0; i < rowCnt; i ++){
            for(int j = 0; j < colCnt; j++){
                if(i == 0){
                    // Header names and cell values both come from the model by model index.
                    sb.append(model.getColumnName(j));
                    if(debugLevel != 0){
                       sb.append(model.getValueAt(i-1, j) == null ? "" : model.getValueAt(i-1, j));
                    }
                }else{
                    // Array slot i holds model row i-1, and null cells become empty text. Values
                    // are joined with plain commas and are not quoted.
                    sb.append(model.getValueAt(i-1, j) == null ? "" : model.getValueAt(i-1, j));
                }
                
                if(j < colCnt - 1)
                    sb.append(",");
                if(debugLevel != 0)
                   break;
            }
            
            st[i] = sb.toString();
            // The same buffer is cleared and reused to build the next line.
            sb.delete(0, sb.length());
            if(debugLevel != 0)
               break;
        }
        
        return st;
    }
}
