/*
 * On any action, calls openFindDialog on the shared result table model and then refreshes the
 * result table; any exception is logged and not rethrown.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener implements ActionListener {
  @Override
  public void actionPerformed(final ActionEvent evt) {
    try {
      MibBrowserController.resultTableModel.openFindDialog();

      MibBrowserController.resultTable.refresh();
    } catch (final Exception localException) {
      Logger.error(localException);
    }
  }
}
