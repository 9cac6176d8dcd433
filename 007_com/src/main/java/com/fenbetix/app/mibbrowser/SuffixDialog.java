/*
 * Modal dialog with one text field for a suffix to apply to every row of an OID table model. OK
 * passes the dialog to ApplySuffixListener and Cancel to DisposeListener2. The field is prefilled
 * from the first row, and static helpers normalise and validate the suffix text.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A dialog for adding or replacing the suffix of all variable bindings.
 */
class SuffixDialog extends JDialog
{
    JTextField suffixField = new JTextField(30);

    OidTableModel bindings;

    public SuffixDialog(Frame parent, OidTableModel bindings)
    {
        super(parent, true);
        this.bindings = bindings;
        buildUi();
    }
    
    /**
     * Adds one leading dot when missing and strips all trailing dots: "1.2.." becomes ".1.2",
     * "..." becomes an empty result, and empty input is returned as is.
     */
    static String normalizeSuffix(String s)
    {
    	if(s.length() == 0)
    		return s;
    	
    	if(s.charAt(0) != '.')
    		s = "." + s;
    	
    	while(s.length() > 0)
    	{
    		char last = s.charAt(s.length() - 1);
    		if(last == '.')
    		{
    			s = s.substring(0, s.length() - 1);
    		}
    		else
    		{
    			break;
    		}
    	}
    	
    	return s;
    }
    
    /**
     * Throws StringIndexOutOfBoundsException on empty input; "sysDescr.0" passes, while ".1" and
     * "1.3" fail because the first character is not a letter.
     */
    static boolean startsWithLetterAndDot(String s)
    {
    	if (Character.isLetter(s.charAt(0)) && s.indexOf(".") > 0)
    		return true;
    	
    	return false;
    }
    
    /**
     * The whole string must be dot-number groups: ".1.0" matches, but "1.0", "." and ".1." do not.
     */
    static boolean matchesSuffixPattern(String s)
    {
    	return Pattern.matches("([.](\\d+))+", s);
    }

    public void buildUi()
    {
        setSize(500, 150);
        Container contentPane = getContentPane();
        
        contentPane.setLayout(new BorderLayout());
        
        JLabel label = new JLabel("Add/Update Suffix to all Variable Bindings: ");
        
        if(bindings != null && bindings.getRowCount() > 0)
        {
        	// Row 0, column 0 is the sample; for "sysDescr.0" the field is prefilled with ".0",
        	// everything from the first dot.
        	String sample = bindings.getValueAt(0, 0).toString();
        	if(startsWithLetterAndDot(sample))
        	{
        	    suffixField.setText(sample.substring(sample.indexOf(".")));
        	}        	
        }

        JButton okButton = new JButton("OK");
        // hitting enter will press ok
        getRootPane().setDefaultButton(okButton);
        JButton cancelButton = new JButton("Cancel");

        okButton.addActionListener(new com.fenbetix.app.mibbrowser.ApplySuffixListener(this));

        cancelButton.addActionListener(new com.fenbetix.app.mibbrowser.DisposeListener2(this));

        JPanel row1 = new JPanel();
        JPanel row2 = new JPanel();
        row1.add(label);
        row1.add(suffixField);
        row2.add(okButton);
        row2.add(cancelButton);
        
        contentPane.add(row1, BorderLayout.CENTER);
        contentPane.add(row2, BorderLayout.SOUTH);
    }
}
