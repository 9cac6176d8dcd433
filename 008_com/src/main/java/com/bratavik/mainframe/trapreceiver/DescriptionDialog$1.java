/*
 * Handles the description dialog's confirm action: it trims the typed text, turns it into
 * paragraph markup, hands the result to the dialog's target, marks the dialog as confirmed and
 * closes it.
 */
package com.bratavik.mainframe.trapreceiver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

class DescriptionDialog$1 implements ActionListener {
    final DescriptionDialog dialog;
    
    DescriptionDialog$1(DescriptionDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        String s = dialog.descriptionArea.getText().trim();
        StringBuffer stringbuffer = new StringBuffer();
        
        // each line of the text becomes an HTML paragraph
        for (StringTokenizer stringtokenizer = new StringTokenizer(s, "\n");stringtokenizer.hasMoreTokens();) {
            // StringTokenizer skips empty tokens, so blank lines produce no paragraph; for example
            // "a\n\nb" becomes "<p>a</p><p>b</p>".
            stringbuffer.append("<p>" + stringtokenizer.nextToken() + "</p>");
        }
        
        dialog.target.setDescription(stringbuffer.toString());
        dialog.flag = true;
    
        dialog.dispose();
    
    }

}
