/*
 * List model backed by the caller's ArrayList of Condition objects, held without copying.
 * getElementAt and getSize read that list instead of DefaultListModel's own storage, and addRow
 * and removeRow change it and then fire list events.
 */
package com.bratavik.mainframe.trapreceiver;

import com.fenbetix.app.mibbrowser.MainFrame;

import com.bratavik.common.trapreceiver.Condition;

import java.util.ArrayList;

import javax.swing.DefaultListModel;

public class ConditionsModel extends DefaultListModel{
  private ArrayList conditions;
  public ConditionsModel(ArrayList conditions){
    this.conditions=conditions;
  }
  public Object getElementAt(int index) {
    return conditions.get(index);
  }
  public int getSize() {
    return conditions.size();
  }
  public void addRows( Condition[] rowData){
    int ob = MainFrame.controlFlag;
    if (rowData == null) return;
    for (int i = 0; i < rowData.length; i++) {
      if(rowData[i]!=null) {
        addRow(rowData[i]);
      }
      if (ob != 0) break;
    }
  }

  public void addRow( Condition newRow ){
    conditions.add(newRow);
    // The change event spans index 0 to the new size, covering the whole list rather than just the
    // appended row.
    fireContentsChanged(this,0,getSize());
  }

  public void removeRow(int row){
    conditions.remove(row);
    fireIntervalRemoved(this,row,row);
  }

  public ArrayList getConditions(){
    return conditions;
  }

  /**
   * Uses the list's contains, which compares conditions with equals.
   */
  public boolean isExist(Condition condition){
    return conditions.contains(condition);
  }
}
