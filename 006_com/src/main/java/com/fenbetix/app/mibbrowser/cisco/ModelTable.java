/*
 * BaseTable subclass that installs the given table model when it is constructed.
 */
package com.fenbetix.app.mibbrowser.cisco;

import com.fenbetix.util.BaseTable;

import javax.swing.table.AbstractTableModel;

public class ModelTable extends BaseTable
{
  public ModelTable(AbstractTableModel model)
  {
    setTableModel(model);
  }
}
