/*
 * A Swing text document that, while numericOnly is set, accepts an inserted piece only if it is
 * "." or "-" or parses as a float; otherwise it beeps.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class DecimalDocument extends PlainDocument
{
   // only allows numeric value
   private boolean numericOnly = true;
   
   public boolean getOnlyAllowNumber() { return numericOnly; }
   
   public void setOnlyNumberAllowed(boolean b) {
   	   this.numericOnly = b;
   }

   public void insertString(int offs, String str, AttributeSet a)
      throws BadLocationException
   {
	   if (numericOnly) {
		   // "." and "-" are allowed on their own because Float.parseFloat rejects them. Only the
		   // inserted piece is checked, so typing "1", ".", "5" one key at a time passes each
		   // check.
		   if (!(str.equals(".")) && !(str.equals("-"))) {	
			   try {
				   Float.parseFloat(str);
			   }
			   catch (Exception ex) {
				   Toolkit.getDefaultToolkit().beep();
				   return;
			   }
		   }
	   }

      super.insertString(offs, str, a);
   }
}
