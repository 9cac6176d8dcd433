/*
 * Empties the result table's model and clears the result table's row foreground colouring, logging
 * any exception instead of letting it propagate.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearTrapsListener implements ActionListener
{
  public void actionPerformed(ActionEvent e) {
    try
    {
      MibBrowserViews.getResultTableModel().clear();
      MibBrowserViews.getResultTable().removeRowForegroundColor();
    } catch (Exception e1) {
      Logger2.error(e1);
    }
  }
}
