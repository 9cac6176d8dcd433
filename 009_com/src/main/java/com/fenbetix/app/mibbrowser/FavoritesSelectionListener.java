package com.fenbetix.app.mibbrowser;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Selecting a favourite here shows its PollingGroup details and enables buttons per canModify for its
 * name.
 */
class FavoritesSelectionListener implements ListSelectionListener {
    final ExpressionSelectDialog2 dialog;

    FavoritesSelectionListener(ExpressionSelectDialog2 dialog) {
        this.dialog = dialog;
    }

    /**
     * Called whenever the value of the selection changes.
     *
     * @param e the event that characterizes the change.
     */
    public void valueChanged(ListSelectionEvent e) {
        String myState[] = RuntimeState.getState();

        int index = dialog._favoritesList.getSelectedIndex();
        if (myState == null) {

            // Index -1 means the selection was cleared, so the details are left as they are.
            if (index < 0) {
                return;
            }
        }
        if (index < dialog._favoritelistModel.size()) {
            dialog._selectedExpression =
                    (PollingGroup) dialog._favoritelistModel.getElementAt(index);

            dialog.showExpressionDetails(dialog._selectedExpression);
            dialog.setButtonEnabled(dialog.canModify(dialog._selectedExpression.getName()));
        }
    }
}
