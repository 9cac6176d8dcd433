/*
 * A JTable whose doLayout first runs the standard layout and then refits column widths to
 * columnWeights through VacmPanel.fitColumnsToWidth, skipping the refit while a header column is
 * being resized unless VacmPanel.checkState() returns nonzero.
 */
package com.fenbetix.app.mibbrowser.vacm;

import javax.swing.JTable;
import javax.swing.table.TableModel;

class ColumnFitTable
  extends JTable
{
  final int[] columnWeights;
  final VacmPanel vacmPanel;
  
  ColumnFitTable(VacmPanel vacmPanel, TableModel model, int[] columnWeights)
  {
    super(model);
    this.vacmPanel = vacmPanel;
    this.columnWeights = columnWeights;
  }
  
  @Override
  public void doLayout()
  {
    int i = VacmPanel.checkState();
    super.doLayout();
    if ((i != 0) || (getTableHeader().getResizingColumn() == null)) {
      VacmPanel.fitColumnsToWidth(this, this.columnWeights);
    }
  }
}
