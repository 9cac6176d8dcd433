package com.belvario;

import java.awt.event.ComponentEvent;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 *
 * A list that automatically updates it's number of visible rows
 * when the list is resized.<br>
 *
 */
public class AutoRowsList extends JList {

  public AutoRowsList(ListModel dataModel) {
    super(dataModel);

    enableResizeEvents();
  }

  public AutoRowsList(Object[] listData) {
    super(listData);
    enableResizeEvents();
  }

  public AutoRowsList(Vector listData) {
    super(listData);
    enableResizeEvents();
  }

  public AutoRowsList() {
    enableResizeEvents();
  }

  private void enableResizeEvents() {
    enableEvents(101L);
  }

  /**
   * Resize events call updateRowCount; every component event is then passed on to the registered
   * component listeners.
   */
  protected void processComponentEvent(ComponentEvent e) {
    switch (e.getID()) {
      case ComponentEvent.COMPONENT_RESIZED:

        updateRowCount();

        break;
    }
    super.processComponentEvent(e);
  }

  /**
   * Subclass hook called on every resize. It does nothing here.
   */
  protected void updateRowCount() {
  }

   /**
    * Rounds up: 10 items in 3 columns gives 4 visible rows. Zero columns is treated as 1, which
    * avoids division by zero.
    */
   public void setColumns(int nCols) {

    if (nCols == 0) {
      nCols = 1;
    }

    int nRows = getModel().getSize() / nCols;
    if ( (getModel().getSize() % nCols) != 0) {
      nRows++;
    }
    setVisibleRowCount(nRows);
  }
}
