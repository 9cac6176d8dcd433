/*
 * Menu action labelled About that builds one About dialog for its owner window up front and shows
 * it, centred on that owner, each time it fires.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.BlankIcon;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFrame;

class AboutAction extends AbstractAction {
  private AboutDialog dialog = null;


  public AboutAction( Window owner) {
    super("About");
    putValue(SMALL_ICON, new BlankIcon(16, 16) );
    // The owner must be a JFrame or a JDialog; any other Window fails at this cast.
    if (owner instanceof JFrame) 
    		dialog = new AboutDialog((JFrame) owner);
    else dialog = new AboutDialog((JDialog) owner);
  }


  public void actionPerformed(ActionEvent e) {
    dialog.setLocationRelativeTo(dialog.getOwner());
    dialog.setVisible(true);
  }
}
