/*
 * Mirror of the favourites handler for the dialog's others list. On each selection change the
 * chosen MibExpression from _listModel becomes the selected expression and its text and
 * description fill the two fields. The favourites list is then cleared so only one list holds a
 * selection, and the buttons follow canModify for the expression's name.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class OthersListSelectionHandler implements ListSelectionListener {
    final ExpressionSelectDialog dialog;

    OthersListSelectionHandler(ExpressionSelectDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Called whenever the value of the selection changes.
     * @param e the event that characterizes the change.
     */
    public void valueChanged(ListSelectionEvent e) {
        String myState[] = RuntimeState.getState();

        int index = dialog._othersList.getSelectedIndex();

        if (myState == null) {
            // Index -1 means the selection was cleared, so the fields keep showing the previous
            // expression.
            if (index < 0) {
                return;
            }
        }
        if (index < dialog._listModel.size()) {
            dialog._selectedExpression = (MibExpression) dialog._listModel.getElementAt(index);
            dialog._exprValue.setText(dialog._selectedExpression.getExpression());
            dialog._exprDescr.setText(dialog._selectedExpression.getDescription());
            dialog._favoritesList.clearSelection();
            dialog.setButtonEnabled(dialog.canModify(dialog._selectedExpression.getExpressionName()));
        }
    }


}
