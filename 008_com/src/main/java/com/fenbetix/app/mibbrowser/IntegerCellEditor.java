package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * A cell editor that only accepts integer values.
 *
 * <p>
 * <strong>Validation:</strong> The editor validates that the entered value
 * can be parsed as an Integer. If the value is invalid, it shows an error
 * message and cancels the editing operation.
 * </p>
 */
class IntegerCellEditor extends DefaultCellEditor {

    final AddressTable owner;

    IntegerCellEditor(AddressTable addressTable, JTextField textField) {
        super(textField);
        this.owner = addressTable;
    }

    /**
     * Attempts to stop editing the cell and validates the entered value.
     *
     * <p>
     * Before allowing the edit to be completed, this method validates that
     * the entered value is a valid integer. If the value is invalid, it
     * shows an error message and cancels the editing operation.
     * </p>
     *
     * @return true if editing was successfully stopped, false if the value is invalid
     */
    @Override
    public boolean stopCellEditing() {
        // Assumes the text field's editor value is a String.
        String value = (String) getCellEditorValue();

        try {
            // Only checks that the text parses; the cell keeps the typed string. Null, empty text
            // and values outside int range such as 2147483648 are rejected.
            Integer.parseInt(value);
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(owner, MibBrowserUtil.getString("Invalid value.\nAn Integer is expected."),
                    "Error", JOptionPane.ERROR_MESSAGE);
            // Cancelling discards the edit, so the cell keeps its previous value instead of
            // staying in edit mode.
            cancelCellEditing();
            return false;
        }

        return super.stopCellEditing();
    }
}
