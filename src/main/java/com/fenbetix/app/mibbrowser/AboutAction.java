/*
 * Opens an About dialog owned by the window given at construction, centred on that owner. The
 * owner's type decides which dialog constructor is used.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.BlankIcon;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFrame;

class AboutAction extends AbstractAction {
  private Window _frame;

  public AboutAction(Window frame){
    super("About");
    _frame=frame;
    // A blank 16x16 icon gives the action an icon slot with no visible image.
    putValue(Action.SMALL_ICON, new BlankIcon(16, 16));
  }

  public void actionPerformed(ActionEvent e){
	int modeCode = BuildMode.getModeCode();
    // With a JFrame owner and mode code 0, the dialog is shown here and the method returns before
    // reaching the JDialog path below.
    if(_frame instanceof JFrame){
      AboutDialog dlg=new AboutDialog((JFrame)_frame);
      if(modeCode == 0) {
	      dlg.setLocationRelativeTo(dlg.getOwner());
	      dlg.setVisible(true);
	      return;
      }
    }
    AboutDialog dlg=new AboutDialog((JDialog)_frame);
	dlg.setLocationRelativeTo(dlg.getOwner());
	dlg.setVisible(true);
  }
}
