/*
 * Reacts to selection changes in the favourites list of ExpressionSelectionDialog2. The chosen
 * PollingGroup becomes the dialog's selected expression, its details are shown, and the buttons
 * are enabled according to whether canModify accepts that group's name.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FavoriteExpressionSelectionListener implements ListSelectionListener {
   final ExpressionSelectionDialog2 owner;

   FavoriteExpressionSelectionListener(ExpressionSelectionDialog2 owner) {
      this.owner = owner;
   }

   public void valueChanged(ListSelectionEvent event) {
      int mode = BuildMode.getMode();
      int index = this.owner._favoritesList.getSelectedIndex();
      // getSelectedIndex is -1 when the selection is cleared; when mode is non-zero, that case
      // returns here.
      if (mode != 0 && index < 0) {
         return;
      }

      // This size check keeps an index past the end of the model from being read.
      if (index < this.owner._favoritelistModel.size()) {
         this.owner._selectedExpression = (PollingGroup)this.owner._favoritelistModel.getElementAt(index);
         this.owner.showExpressionDetails(this.owner._selectedExpression);
         this.owner.setButtonEnabled(this.owner.canModify(this.owner._selectedExpression.getName()));
      }

   }
}
