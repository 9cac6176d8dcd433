package com.fenbetix.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class PasswordDocument extends PlainDocument
{
  final PasswordField passwordField;

  PasswordDocument(PasswordField passwordfield)
  {
    passwordField = passwordfield;
  }

  @Override
  public void insertString(int offset, String str, AttributeSet attributeset)
    throws BadLocationException
  {
    // A null string inserts nothing and leaves the echo character unchanged.
    if (str == null)
    {
      return;
    }
    // Input that is not set programmatically into a masked field replaces any existing text and turns masking off
    if (!passwordField._isSetting && passwordField.getEchoChar() != '\000')
    {
      if (passwordField.getPassword().length > 0)
      {
        passwordField.setText(str);
        passwordField.setEchoChar('\000');
        return;
      }
      // An echo character of zero shows the text unmasked.
      passwordField.setEchoChar('\000');
    }
    super.insertString(offset, new String(str), attributeset);
  }
}
