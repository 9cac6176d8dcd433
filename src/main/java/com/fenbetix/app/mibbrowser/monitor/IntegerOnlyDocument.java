/*
 * Swing text document that, while MonitorItem.isNotEnabled() is true and the restriction flag is
 * set, accepts only fragments Integer.parseInt can read, beeping and discarding the rest;
 * otherwise every insert passes through.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class IntegerOnlyDocument extends PlainDocument
{
    private boolean _restriction = true;
    
    public boolean isRestriction()
    {
        return _restriction;
    }
    
    public void setRestriction(boolean b)
    {
        _restriction = b;
    }

    public void insertString(int offset, String textToInsert, AttributeSet attSet)
        throws BadLocationException
    {
    	if(MonitorItem.isNotEnabled()){
    		 if(_restriction)
 	        {
 	                try{
 	                    // Each fragment is parsed alone, so a typed "-" beeps while a pasted "-42"
 	                    // passes, and "3000000000" beeps as it exceeds int range.
 	                    Integer.parseInt(textToInsert);
 	                }
 	                catch(Exception exception){
 	                    Toolkit.getDefaultToolkit().beep();
 	                    return;
 	                }
 	        }
 	        super.insertString(offset, textToInsert, attSet);
    	}else{
    	        super.insertString(offset, textToInsert, attSet);
    	}
        
    }
}
