/*
 * Forwards the bound control's action to deleteItem on the BookmarksDialog given at construction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

  class DeleteItemAction implements ActionListener {
        final BookmarksDialog dialog;

        DeleteItemAction(BookmarksDialog dialog) {
            this.dialog = dialog;
        }

        public void actionPerformed(ActionEvent e) {
            dialog.deleteItem();
        }
    }
