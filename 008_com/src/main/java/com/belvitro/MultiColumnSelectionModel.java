/*
 * Keeps a separate row selection for each table column, with one DefaultListSelectionModel per
 * model column held in columnModels by column index. As a PropertyChangeListener it resizes itself
 * and moves its TableModelListener when the table's "model" property changes. As a
 * TableModelListener it adds or drops trailing column models to match the model's column count. As
 * a ListSelectionListener on each column model it maps the model that fired back to its column and
 * forwards a SelectionEvent to registered SelectionListeners.
 */
package com.belvitro;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

class MultiColumnSelectionModel implements PropertyChangeListener,
    ListSelectionListener, TableModelListener
{
  /**
   * Holds only SelectionListener entries, managed through addSelectionListener and
   * removeSelectionListener.
   */
  protected EventListenerList listeners = new EventListenerList();
  /**
   * Index i holds the selection model for model column i. Each element registers this object as
   * its listener when it is added.
   */
  protected Vector columnModels = new Vector();

  public MultiColumnSelectionModel()
  {
    super();
  }

  public void addToColumn(int row,
                          int column)
  {
    // Adds one row to the column's selection and keeps the rows already selected.
    getColumnSelectionModel(column).addSelectionInterval(row,
                                                         row);
  }

  public void setColumnSelection(int row,
                                 int column)
  {
    // Replaces the column's whole selection with a single row.
    getColumnSelectionModel(column).setSelectionInterval(row,
                                                         row);
  }

  public void setSelectionRange(int row,
                                int row2,
                                int column)
  {
    // The two rows may come in either order. DefaultListSelectionModel selects the inclusive span
    // between them, makes row the anchor and makes row2 the lead.
    getColumnSelectionModel(column).setSelectionInterval(row,
                                                         row2);
  }

  public void setLeadSelection(int row,
                               int column)
  {
    ListSelectionModel model = getColumnSelectionModel(column);
    // On a column with no selection, the row is simply selected, which already makes it the lead.
    if (model.isSelectionEmpty())
    {
      model.setSelectionInterval(row,
                                 row);
      if (!ColorTable.flag)
        return;
    }
    model.setLeadSelectionIndex(row);
  }

  public void removeFromColumn(int row,
                               int column)
  {
    getColumnSelectionModel(column).removeSelectionInterval(row,
                                                            row);
  }

  public void clearAll()
  {
    boolean flag = ColorTable.flag;
    Enumeration _enum = columnModels.elements();
    while (_enum.hasMoreElements())
    {
      ( (ListSelectionModel) _enum.nextElement()).clearSelection();
      if (flag)
        break;
    }
  }

  public boolean isSelected(int row,
                            int column)
  {
    return getColumnSelectionModel(column).isSelectedIndex(row);
  }

  public ListSelectionModel getColumnSelectionModel(int column)
  {
    // Throws ArrayIndexOutOfBoundsException for a column outside 0..size-1, for example before
    // setColumnCount has sized the list.
    return (ListSelectionModel) columnModels.elementAt(column);
  }

  public void setColumnCount(int columnCount)
  {
    boolean flag = ColorTable.flag;
    // The list is replaced outright, so all earlier selections are dropped. Events from the old
    // models are ignored by valueChanged because lastIndexOf no longer finds them.
    columnModels = new Vector();
    for (int i = 0; i < columnCount; i++)
    {
      addColumnModel();
      if (flag)
        break;
    }
  }

  protected void addColumnModel()
  {
    // Each new column starts with an empty selection and reports its changes to valueChanged.
    DefaultListSelectionModel dlsm = new DefaultListSelectionModel();
    columnModels.addElement(dlsm);
    dlsm.addListSelectionListener(this);
  }

  protected void removeLastColumnModel()
  {
    DefaultListSelectionModel dlsm = (DefaultListSelectionModel) columnModels.
        lastElement();
    // The listener is removed before the model leaves the list, so a dropped column no longer
    // calls back into this object.
    dlsm.removeListSelectionListener(this);
    columnModels.removeElement(dlsm);
  }


  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    // Only the table's "model" property is handled. The selections are reset to the new model's
    // column count, then the table-model listener moves from the old model to the new one.
    if ("model".equals(evt.getPropertyName()))
    {
      TableModel newTableModel = (TableModel) evt.getNewValue();
      setColumnCount(newTableModel.getColumnCount());
      TableModel oldModel = (TableModel) evt.getOldValue();
      // oldModel is null when the table had no model before.
      if (oldModel != null)
        oldModel.removeTableModelListener(this);
      newTableModel.addTableModelListener(this);
    }
  }

  public void addSelectionListener(SelectionListener l)
  {
    this.listeners.add(SelectionListener.class,
                       l);
  }

  public void removeSelectionListener(SelectionListener l)
  {
    this.listeners.remove(SelectionListener.class,
                          l);
  }

  @Override
  public void tableChanged(TableModelEvent tme)
  {
    boolean flag = ColorTable.flag;
    TableModel sorc = (TableModel) tme.getSource();
    int oldColumnCount = columnModels.size();
    int newColumnCount = sorc.getColumnCount();

    // Trailing models are trimmed first and new ones appended after, so surviving columns keep
    // their selections. For example, going from 5 to 3 columns drops the models for columns 4 and
    // 3, while going from 3 to 5 appends two empty ones.
    while (columnModels.size() > newColumnCount)
    {
      removeLastColumnModel();
      if (flag)
        break;
    }

    while (newColumnCount > columnModels.size())
    {
      addColumnModel();
      if (flag)
        break;
    }
  }

  @Override
  public void valueChanged(ListSelectionEvent e)
  {
    ListSelectionModel slsm = (ListSelectionModel) e.getSource();
    // Finds the column of the model that fired. The value -1 means the model is no longer in the
    // list, and the event is dropped.
    int col = columnModels.lastIndexOf(slsm);
    if (col > -1)
      fireSelectionChanged(this,
                           e.getFirstIndex(),
                           e.getLastIndex(),
                           col,
                           e.getValueIsAdjusting());
  }

  protected void fireSelectionChanged(Object src,
                                      int fromRow,
                                      int toRow,
                                      int column,
                                      boolean isRanging)
  {
    boolean flag = ColorTable.flag;

    // The array holds class/listener pairs in the order they were added. Stepping back by two from
    // the end visits the newest listener first, with the class at i and the listener at i+1.
    Object[] _listeners = this.listeners.getListenerList();

    SelectionEvent evt = null;

    for (int i = _listeners.length - 2; i >= 0; i -= 2)
    {
      if (_listeners[i] == SelectionListener.class)
      {
        // A single event is built only when the first SelectionListener is found, and it is then
        // shared by every later listener.
        if (evt == null)
        {
          evt = new SelectionEvent(src, fromRow, toRow, column, false);
        }

        ( (SelectionListener) _listeners[i + 1]).selectionChanged(
            evt);
      }
      if (flag)
        break;
    }
  }

  @Override
  public String toString()
  {
    boolean flag = ColorTable.flag;
    // Produces one line per column, for example '0'={2, 3, 5}, listing each selected row from the
    // column's minimum up to its maximum selected index.
    String s = "[\n";
    for (int i = 0; i < columnModels.size(); i++)
    {
      s += "'" + i + "'=" + "{";
      ListSelectionModel lsm = getColumnSelectionModel(i);
      int min = lsm.getMinSelectionIndex();
      int max = lsm.getMaxSelectionIndex();
      for (int j = min; j < max; j++)
      {
        if (lsm.isSelectedIndex(j))
          s += j + ", ";
        if (flag)
          break;
      }
      // The maximum is appended on its own so it has no trailing comma. On an empty column both
      // bounds are -1, isSelectedIndex(-1) is false, and the braces stay empty.
      if(lsm.isSelectedIndex(max))
      	s += max;
      s += "}\n";
      if (flag)
        break;
    }
    s += "]";
    return s;
  }
}
