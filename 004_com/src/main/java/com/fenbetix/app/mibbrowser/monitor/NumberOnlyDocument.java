/*
 * Swing text document that filters typed or pasted text while WatchItem.isEnabled() returns false
 * and the number flag is on. In that case each inserted fragment must be a lone minus sign, a lone
 * dot or text that Float.parseFloat accepts, and anything else beeps and is dropped.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class NumberOnlyDocument extends PlainDocument
{
    /**
     * Starts true, so a new document filters until setOnlyNumberAllowed(false) is called.
     */
    private boolean _onlyAllowNumber = true;
    
    public boolean getOnlyAllowNumber()
    {
        return _onlyAllowNumber;
    }
    
    public void setOnlyNumberAllowed(boolean b)
    {
        _onlyAllowNumber = b;
    }

    public void insertString(int offset, String textToInsert, AttributeSet attSet)
        throws BadLocationException
    {
    	if(WatchItem.isEnabled()){
    		super.insertString(offset, textToInsert, attSet);
    	}else{
    	        boolean flag = false;
    	        if(_onlyAllowNumber)
    	        {
    	            // A lone sign or point is let through because Float.parseFloat rejects it, so
    	            // typing "-1.5" one key at a time still works.
    	            if (textToInsert.equals("-") || textToInsert.equals("."))
    	            {
    	                flag = true;
    	            }
    	            else
    	            {
    	                try{
    	                    // Only the fragment is parsed, not the resulting text; parseFloat also
    	                    // accepts forms like "1e5", "NaN" or "2f", while an empty fragment
    	                    // throws and beeps.
    	                    Float.parseFloat(textToInsert);
    	                    flag = true;
    	                }
    	                catch(Exception nfe)
    	                {
    	                    Toolkit.getDefaultToolkit().beep();
    	                    return;
    	                }
    	            }
    	        }
    	        else
    	        {
    	            flag = true;
    	        }
    	        if(flag)
    	        {
    	            super.insertString(offset, textToInsert, attSet);
    	        }
    	}   
    }
}
