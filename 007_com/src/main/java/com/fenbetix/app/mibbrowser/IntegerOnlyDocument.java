/*
 * Text document that accepts an inserted string only when Integer.parseInt accepts it. Otherwise
 * it beeps and shows an error dialog over the owner panel.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AppUtils;

import java.awt.Toolkit;

import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class IntegerOnlyDocument extends PlainDocument{
  final AgentTablePanel owner;

  IntegerOnlyDocument(AgentTablePanel owner)
  {
    super();
    this.owner = owner;
  }

  public void insertString(int offs, String str, AttributeSet a)
      throws BadLocationException {

    // Each insert is checked on its own: typing "7" passes, while "a", or "-" typed alone, is
    // rejected; a pasted "-12" passes.
    try {
      Integer.parseInt(str);
      super.insertString(offs, str, a);
    }
    catch (Exception e) {
      Toolkit.getDefaultToolkit().beep();
      JOptionPane.showMessageDialog(owner,
      AppUtils.getMessage("Invalid value.\nAn Integer is expected."),
                                    "Error",
                                    JOptionPane.ERROR_MESSAGE);
    }

  }
}
