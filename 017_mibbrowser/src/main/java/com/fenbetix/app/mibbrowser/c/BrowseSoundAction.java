/*
 * Lets the user pick a sound file for the r editor and writes its absolute path into the editor's
 * _sound field. On a Mac it uses an AWT FileDialog from wb; elsewhere it uses a JFileChooser from
 * wb filtered by q. Cancelling either dialog leaves the field unchanged.
 */
package com.fenbetix.app.mibbrowser.c;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.wb;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

class BrowseSoundAction
   implements ActionListener
{
   final r owner;

   BrowseSoundAction(r owner1)
   {
      owner = owner1;
   }

   public void actionPerformed(ActionEvent e)
   {
      boolean b = Rule.flag;
            String path = null;
      if (MainFrame.IS_MAC)
      {
         FileDialog f = wb.createFileChooser(MainFrame.getFrame(), false);
         f.setVisible(true);
         String tmp = f.getFile();
         if (!b)
         {
            if (tmp == null)
               return;
            // getFile gives only the file name, so the chosen directory is prefixed to form the
            // path.
            tmp = f.getDirectory() + tmp;
         }
         path = tmp;
      } else
      {
         JFileChooser f = wb.createJFileChooser();
         f.setFileFilter(new q(this));
                        if (!b)
         {
            // 0 is JFileChooser.APPROVE_OPTION; any other result leaves path null.
            if (f.showOpenDialog(owner) ==0)
            {
               path = f.getSelectedFile().getAbsolutePath();
            }
         }  else
         {
            path = f.getSelectedFile().getAbsolutePath();
         }
      }
      if (path != null)
         owner._sound.setText(path);
   }
}
