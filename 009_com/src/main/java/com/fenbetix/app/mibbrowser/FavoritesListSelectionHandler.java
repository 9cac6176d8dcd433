/*
 * Keeps an ExpressionSelectDialog in step with its favourites list. On each selection change the
 * chosen MibExpression becomes the dialog's selected expression and fills the expression and
 * description fields. The others list is then cleared so only one list shows a selection, and the
 * buttons are enabled according to canModify for the expression's name.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FavoritesListSelectionHandler implements ListSelectionListener {
    final ExpressionSelectDialog dialog;

    FavoritesListSelectionHandler(ExpressionSelectDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Called whenever the value of the selection changes.
     * @param e the event that characterizes the change.
     */
    public void valueChanged(ListSelectionEvent e) {
        String myState[] = RuntimeState.getState();

        int index = dialog._favoritesList.getSelectedIndex();
        if (myState == null) {

            // A cleared selection reports index -1, and returning here leaves the previous
            // expression and fields untouched.
            if (index < 0) {
                return;
            }
        }
        if (index < dialog._favoritelistModel.size()) {
            dialog._selectedExpression =
                    (MibExpression) dialog._favoritelistModel.getElementAt(index);

            dialog._exprValue.setText(dialog._selectedExpression.getExpression());
            dialog._exprDescr.setText(dialog._selectedExpression.getDescription());
            dialog._othersList.clearSelection();
            dialog.setButtonEnabled(dialog.canModify(dialog._selectedExpression.getExpressionName()));
        }
    }
}
