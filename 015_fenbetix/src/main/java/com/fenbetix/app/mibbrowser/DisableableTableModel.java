/*
 * Table model that refuses edits in one chosen column and one chosen row, each set by index; both
 * start at -1, so every cell stays editable until a setter runs.
 */
package com.fenbetix.app.mibbrowser;

final class DisableableTableModel extends com.a.ne

{
 private int _column;
 private int _row;
 final mg owner;

 public DisableableTableModel(mg owner,Object[][] values,Object[] headers)
 {
  super(values,headers);
  _column = -1;
  _row = -1;
  this.owner=owner;
 }

 public void setColumnDisable(int column)
 {
  _column = column;
 }
 
 public void setRowDisable(int row)
 {
  _row = row;
 }

 @Override
 public boolean isCellEditable(int row, int column)
 {
  if(column == _column) return false;
  if(row == _row) return false;
  return true;
 }
}
