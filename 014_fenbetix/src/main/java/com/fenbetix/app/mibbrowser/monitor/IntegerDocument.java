/*
 * A Swing text document that, while its restriction flag is on, rejects any inserted text that
 * does not parse as an int and beeps instead.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class IntegerDocument extends PlainDocument
{
   // only allows integer value
   private boolean restricted = true;
   
   public boolean isRestriction() { return restricted; }
   
   public void setRestriction(boolean b) {
   	   this.restricted = b;
   }

   /**
    * Each inserted piece is checked on its own, not the resulting text. Typing "-" alone fails
    * Integer.parseInt and beeps, while pasting "-5" or "42" is accepted.
    */
   public void insertString(int offs, String str, AttributeSet a)
      throws BadLocationException
   {
      if (restricted)
      {
         try
         {
            Integer.parseInt(str);
         }
         catch(Exception ex)
         {
            Toolkit.getDefaultToolkit().beep();
            return;
         }
      }

      super.insertString(offs, str, a);
   }
}
