/*
 * Text document that, while numericOnly is true (the default), beeps and drops any inserted text
 * that does not parse as a float.
 */
package com.fenbetix.app.mibbrowser.watch;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class NumericDocument extends PlainDocument
{
  
  private boolean numericOnly = true;
  
  public boolean isNumericOnly()
  {
    return numericOnly;
  }
  
  public void setNumericOnly(boolean numericOnly)
  {
    this.numericOnly = numericOnly;
  }
  
  public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
  {
    // Each insert is checked on its own, so a lone "." passes. A typed "7" or a pasted "2.5"
    // parses and goes in, while "-" or "a" beeps and is dropped.
    if(numericOnly && !str.equals("."))
    {
      try
      {
        Float.parseFloat(str);
      }
      catch(Exception ex)
      {
        Toolkit.getDefaultToolkit().beep();
        return;
      }
    }
    super.insertString(offset, str, a);
  }
}
