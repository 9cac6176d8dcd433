/*
 * Action listener that disposes the BookmarkDialog it was built with whenever its event source
 * fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeListener implements ActionListener
    {
      final BookmarkDialog dialog;


      DisposeListener(BookmarkDialog dialog) {this.dialog=dialog;}


        public void actionPerformed(ActionEvent e)
        {
            dialog.dispose();
        }
    }
