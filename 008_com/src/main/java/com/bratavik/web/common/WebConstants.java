/*
 * Builds the XML message strings that report a failure, either as a bare failure element or with
 * caller text joined straight onto the word failure.
 */
package com.bratavik.web.common;

import com.bratavik.server.msp.Command;

import java.io.Serializable;

public class WebConstants implements Serializable {
    
    private WebConstants(){ }   

    /**
     * The argument follows the word failure with no separator, so passing ": disk full" yields
     * <message>failure: disk full</message>.
     */
    public static String getErrorMessage(String str) {
        boolean continue_on_failure = BaseServlet.continueOnFailure;
    	
        String tmp="<message>failure"+str+"</message>";
        
        if(Command.toggleFlag)            
            BaseServlet.continueOnFailure=!continue_on_failure;
        
        return tmp;         
    }
    
    public static String getErrorMessage() {
        return "<message>failure</message>";
    }
}
