package com.fenbetix.app.mibbrowser;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class OthersSelectionListener implements ListSelectionListener {
   final ExpressionSelectionDialog owner;

   OthersSelectionListener(ExpressionSelectionDialog owner) {
      this.owner = owner;
   }

   /**
    * Shows the chosen expression and clears the favorites selection, so only one list holds a
    * selection; the edit buttons follow whether that expression may be modified.
    */
   public void valueChanged(ListSelectionEvent e) {
      int mode = BuildMode.getMode();
      int index = this.owner._othersList.getSelectedIndex();
      if (mode != 0 && index < 0) {
         return;
      }

      if (index < this.owner._listModel.size()) {
         this.owner._selectedExpression = (ExpressionEntry)this.owner._listModel.getElementAt(index);
         this.owner._exprValue.setText(this.owner._selectedExpression.getExpression());
         this.owner._exprDescr.setText(this.owner._selectedExpression.getDescription());
         this.owner._favoritesList.clearSelection();
         this.owner.setButtonEnabled(this.owner.canModify(this.owner._selectedExpression.getExpressionName()));
      }

   }
}
