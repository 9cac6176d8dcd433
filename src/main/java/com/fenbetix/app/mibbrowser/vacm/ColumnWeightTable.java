package com.fenbetix.app.mibbrowser.vacm;

import javax.swing.JTable;
import javax.swing.table.TableModel;

class ColumnWeightTable extends JTable
{
    final VacmPanel panel;

    final int[] columnWeights;

    ColumnWeightTable(VacmPanel vacm, TableModel model, int[] columnWeights)
    {
        super(model);
        
        panel=vacm;
        
        this.columnWeights = columnWeights;
    }
    
    // Keeps the columns' proportions when the table is resized
    @Override
    public void doLayout()
    {
      super.doLayout();

        // if table header is being resized then we do nothing here
        if(getTableHeader().getResizingColumn() != null)
            return;

        VacmPanel.fitColumnsToWidth(this, columnWeights);
    }

}
