/*
 * Swing text model that accepts an insertion only when the whole inserted string parses as an int.
 * Any other insertion, such as "12a", a lone "-" or digits beyond the int range, beeps and shows
 * an error dialog over the AddressTable, leaving the text unchanged.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.Toolkit;

import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class IntegerOnlyDocument extends PlainDocument {
    final AddressTable table;

    IntegerOnlyDocument(AddressTable table) {
        super();
        this.table = table;
    }

    @Override
    public void insertString(int param, String str, AttributeSet attr) throws BadLocationException {
        try {
            Integer.parseInt(str);
            super.insertString(param, str, attr);
        } catch (Exception e) {
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(this.table, MibBrowserUtil.getString("Invalid value.\nAn Integer is expected."),
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

}
