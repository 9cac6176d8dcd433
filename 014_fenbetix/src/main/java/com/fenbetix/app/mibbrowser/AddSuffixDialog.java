/*
 * A modal dialog that collects one suffix to add to, or replace on, every variable binding of a
 * BindingTable. It builds its content as soon as it is constructed. When the table's first cell
 * starts with a letter and contains a dot, the field is pre-filled with that cell's text from its
 * first dot onward. Static helpers bring a suffix to a leading-dot, no-trailing-dot form and
 * classify it, and package-level accessors expose the field, the table and those helpers to the
 * rest of the package.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Container;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class AddSuffixDialog extends JDialog
{
	private JTextField suffixField= new JTextField(30);
	private BindingTable table;
	
	public AddSuffixDialog(java.awt.Frame parent,BindingTable table)
	{
	    // The true argument makes the dialog modal; showDialog only lays out and sizes the content
	    // and never makes the dialog visible.
	    super(parent, true);
		this.table=table;
		this.showDialog();
	}
    /**
     * Example: "1.2." becomes ".1.2" and "7" becomes ".7"; an empty string is returned unchanged,
     * and ".." ends up empty after the trailing dots are stripped.
     */
    private static String formatSuffix(String suffix) {
        int n = suffix.length();
        if (n == 0) return suffix;
        if (suffix.charAt(0) != '.') { // prepend '.'
            suffix = "." + suffix;
        }
        n = suffix.length();
        while (n > 0) { // strip off trailing '.'
            if (suffix.charAt(n-1) == '.') {
                suffix = suffix.substring(0, n-1);
                n = suffix.length();
            } else {
                break;
            }
        }
        return suffix;
    }

    // returns true if suffix starts with a letter and contains a '.'
    // after the first char
    private static boolean startsWithLetter(String suffix) {
        // The caller must pass a non-empty string, since charAt(0) is read first; "sysName.0"
        // gives true and ".1.3" gives false.
        boolean matches = Character.isLetter(suffix.charAt(0)) && 
            (suffix.indexOf(".") > 0);
        return matches;
    }

    // returns true if suffix contains "." followed by number, repeated
    // multiple times 
    private static boolean isNumericSuffix(String suffix) {
        // The pattern must match the whole string, so ".1.3.6" is numeric while ".1.", "1.3" and
        // "" are not.
        return Pattern.matches("([.](\\d+))+", suffix);
    }

	public void showDialog() 
	{
		this.setSize(500,150);
                Container ct=getContentPane();
                ct.setLayout(new java.awt.BorderLayout());
                JLabel lblSuffix=new JLabel("Add/Update Suffix to all Variable Bindings: ");
		
		if((table!=null)&&(table.getRowCount()>0))
		{
		    // Reads the cell at row 0, column 0; toString needs that cell to be non-null.
		    Object obj=table.getValueAt(0,0);
		    String val=obj.toString(); 
		    if (startsWithLetter(val)) {
			    // Example: "ifDescr.1" puts ".1" in the field.
			    suffixField.setText(val.substring(val.indexOf(".")));
		    }
		}
		JButton btnOK=new JButton("OK");
		this.getRootPane().setDefaultButton(btnOK);
		JButton btnCancel=new JButton("Cancel");
		btnOK.addActionListener(new SuffixOkListener(this));
		btnCancel.addActionListener(new SuffixCancelListener(this));
		
		JPanel jpSuffix=new JPanel();
		JPanel jpButton=new JPanel();
		
		jpSuffix.add(lblSuffix);
		jpSuffix.add(suffixField);
		jpButton.add(btnOK);
		jpButton.add(btnCancel);
                ct.add(jpSuffix,java.awt.BorderLayout.CENTER);
                ct.add(jpButton,java.awt.BorderLayout.SOUTH);
	}

	static JTextField getSuffixField(AddSuffixDialog dialog) {
		return dialog.suffixField;
	}

	static String formatSuffixValue(String suffix) {
		return formatSuffix(suffix);
	}

	static BindingTable getTable(AddSuffixDialog dialog) {
		return dialog.table;
	}

	static boolean checkNumericSuffix(String suffix) {
		return isNumericSuffix(suffix);
	}

	static boolean checkStartsWithLetter(String suffix) {
		return startsWithLetter(suffix);
	}

}
