/*
 * Modal dialog that asks for one OID suffix to apply to every variable binding of a table model.
 * Building the dialog pre-fills the field from the first binding when that binding starts with a
 * letter and contains a dot. It wires OK to ApplySuffixListener and Cancel to DisposeListener2.
 * Static helpers normalize and check the suffix text, and package-level accessors expose them,
 * along with the private field and model, to other classes in the package.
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

class SuffixDialog extends JDialog
{
	private JTextField suffixField = new JTextField(30);
	private VarBindTableModel bindings;

	public SuffixDialog(Frame frame, VarBindTableModel tableModel)
	{
		// Passing true makes the dialog modal. showDialog only lays out the components, so the
		// caller still has to make the dialog visible.
		super(frame, true);
		this.bindings = tableModel;
		showDialog();
	}

	/**
	 * Adds a leading dot and strips every trailing dot. For example, "1.2." becomes ".1.2" and
	 * "..." becomes "". Empty input is returned unchanged.
	 */
	private static String normalizeSuffix(String suffix)
	{
		int length = suffix.length();
		// first character should be .
		if (length == 0||suffix.charAt(0) == '.')
		{
			// no need to change the suffix
		} else
		{
			suffix = "." + suffix;
		}

		// strip trailing dots
		while (length > 0)
		{
			if (suffix.charAt(suffix.length() - 1) != '.') 
				break;
			suffix = suffix.substring(0, suffix.length() - 1);
			length = suffix.length();
		}

		return suffix;
	}
	
	/**
	 * Checks whether the value starts with a letter and has a dotted suffix.
	 */
	private static boolean looksLikeName(String suffix)
	{
		// indexOf > 0 needs a dot after the first character, so "sysDescr.0" passes and ".1.3"
		// does not.
		return (Character.isLetter(suffix.charAt(0)) && suffix.indexOf(".") > 0);
	}
	
	
	private static boolean matchesNumericSuffix(String suffix)
	{
		// The whole string must be one or more groups of a dot followed by digits. ".0" and ".1.2"
		// match, but "1.2" and ".1." do not.
		return Pattern.matches("([.](\\d+))+", suffix);
	}
	public void showDialog()
	{
		setSize(500, 150);

		Container cp = this.getContentPane();
		cp.setLayout(new BorderLayout());

		JLabel mainLabel = new JLabel("Add/Update Suffix to all Variable Bindings: ");

		if (bindings != null && bindings.getRowCount() > 0)
		{
			String entry = bindings.getValueAt(0, 0).toString();
			if ( looksLikeName(entry) )
			{
				// Keeps the text from the first dot onward, so "ifIndex.3" pre-fills ".3".
				suffixField.setText(entry.substring(entry.indexOf(".")));
			}
		}
		// Making OK the default button lets Enter apply the suffix.
		JButton okButton = new JButton("OK");		this.getRootPane().setDefaultButton(okButton);
		JButton cancelButton = new JButton("Cancel");

		okButton.addActionListener(new ApplySuffixListener(this));
		cancelButton.addActionListener(new DisposeListener2(this));

		JPanel mainPanel = new JPanel();
		mainPanel.add(mainLabel);
		mainPanel.add(suffixField);

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		cp.add(mainPanel, BorderLayout.CENTER);
		cp.add(buttonPanel, BorderLayout.SOUTH);
	}

	static JTextField getSuffixField(SuffixDialog dialog)
	{
		return dialog.suffixField;
	}

	static String accessNormalizeSuffix(String suffix)
	{
		return normalizeSuffix(suffix);
	}

	static VarBindTableModel getBindings(SuffixDialog dialog)
	{
		return dialog.bindings;
	}

	static boolean accessMatchesNumericSuffix(String suffix)
	{
		return matchesNumericSuffix(suffix);
	}

	static boolean accessLooksLikeName(String suffix)
	{
		return looksLikeName(suffix);
	}
}
