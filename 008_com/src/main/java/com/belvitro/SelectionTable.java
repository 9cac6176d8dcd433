/*
 * A CTable whose cell selection comes from a MultiColumnSelectionModel rather than the usual row
 * and column selection, so each column keeps its own set of selected rows. isCellSelected converts
 * the view column to a model column before asking that model. SelectionTableUI, installed by both
 * constructors, turns mouse clicks into changes to it.
 */
package com.belvitro;

import com.bratavik.server.msp.Command;
import com.belvario.CTable;

import javax.swing.table.TableModel;

public class SelectionTable extends CTable
{
  /**
   * Replaced only through setTableSelectionModel, which rejects null.
   */
  protected MultiColumnSelectionModel selectionModel;

  public SelectionTable()
  {
    initSelectionModel();
    setUI(new SelectionTableUI());
  }

  public SelectionTable(TableModel model)
  {
    super(model);
    initSelectionModel();
    setUI(new SelectionTableUI());
  }

  @Override
  public boolean isCellSelected(int row, int column)
  {
    // Selections are stored by model column, so the view index is converted first. Without the
    // conversion, reordered columns would show the wrong cells as selected.
    return selectionModel.isSelected(row,
                                     convertColumnIndexToModel(column));
  }

  public void initSelectionModel()
  {
    setTableSelectionModel(new MultiColumnSelectionModel());
  }

  public void setTableSelectionModel(MultiColumnSelectionModel newModel)
  {
    boolean flag = ColorTable.flag;
    if (newModel == null)
      throw new IllegalArgumentException(
          "Cannot set a null TableSelectionModel");

    MultiColumnSelectionModel oldModel = selectionModel;

    selectionModel = newModel;

    // Sized from the column model's current count. Later model swaps resize it through the "model"
    // property event it receives.
    newModel.setColumnCount(getColumnModel().getColumnCount());

    getModel().addTableModelListener(newModel);

    // Only the previous selection model stops receiving property changes, so just the newest one
    // follows the table's "model" property.
    if (oldModel != null)
      removePropertyChangeListener(oldModel);

    addPropertyChangeListener(newModel);

    // Notifies property listeners under the name "tableSelectionModel" with the old and new
    // models.
    firePropertyChange("tableSelectionModel",
                       oldModel,
                       newModel);
    if (flag)
      Command.flag = !Command.flag;
  }

  public MultiColumnSelectionModel getTableSelectionModel()
  {
    return selectionModel;
  }
}
