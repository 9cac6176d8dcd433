/*
 * Handles a selection in the favourites list of ExpressionSelectionDialog. The chosen
 * ExpressionEntry is copied into the expression and description fields, the other list's selection
 * is cleared so only one list shows a pick, and the buttons follow canModify for the entry's name.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FavoritesSelectionListener implements ListSelectionListener {
   final ExpressionSelectionDialog owner;

   FavoritesSelectionListener(ExpressionSelectionDialog owner) {
      this.owner = owner;
   }

   public void valueChanged(ListSelectionEvent e) {
      int mode = BuildMode.getModeCode();
      int index = this.owner._favoritesList.getSelectedIndex();
      // With a zero mode code, a cleared selection (index -1) stops here before any model access.
      if (mode == 0 && index < 0) {
         return;
      }

      if (index < this.owner._favoritelistModel.size()) {
         this.owner._selectedExpression = (ExpressionEntry)this.owner._favoritelistModel.getElementAt(index);
         this.owner._exprValue.setText(this.owner._selectedExpression.getExpression());
         this.owner._exprDescr.setText(this.owner._selectedExpression.getDescription());
         // If the others list had a selection, clearing it fires that list's own listener, which
         // then sees index -1.
         this.owner._othersList.clearSelection();
         this.owner.setButtonEnabled(this.owner.canModify(this.owner._selectedExpression.getExpressionName()));
      }

   }
}
