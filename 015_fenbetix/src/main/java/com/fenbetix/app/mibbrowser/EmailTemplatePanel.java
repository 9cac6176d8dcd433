/*
 * Lays out an editor for email template settings. It holds an enable checkbox with the list of
 * allowed tokens, a subject section with a use-default checkbox and a text field, a scrollable
 * body editor and an Apply button. setValues loads saved settings and leaves Apply disabled. After
 * that, every caret change in the body runs setApplyButtonStatus, while the checkboxes and the
 * button report to kc, lc and mc instances.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.BorderLayout;
import java.io.Serializable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class EmailTemplatePanel extends JPanel implements Serializable, CaretListener
{

	protected JButton _applyBtn = new JButton("Apply");
	protected JCheckBox _enabled = new JCheckBox("Enable Email Template (If enabled, all trap email notification messages will use this template.)");
	protected JCheckBox _defaultSubject = new JCheckBox("Use default email subject");
	protected JEditorPane _template = new JEditorPane();
	protected JPanel _subjectPanel = new JPanel();
	protected JTextField _subjectTemplate = new JTextField();

	public EmailTemplatePanel()
	{
		_template.addCaretListener(this);
		_defaultSubject.addActionListener(new kc(this));
		_enabled.addActionListener(new lc(this));
		_applyBtn.addActionListener(new mc(this));

		setLayout(new BorderLayout());

		//line 0
		JPanel labelp117 = new JPanel();
		JPanel labelp227 = new JPanel();
		labelp117.setLayout(new BorderLayout());
		labelp227.setLayout(new BorderLayout());
		// The non-breaking-space labels here and at the west and east edges add blank margins
		// around the content.
		labelp117.add(new JLabel("<html>&nbsp;"), BorderLayout.NORTH);
		labelp117.add(_enabled, BorderLayout.CENTER);
		labelp117.add(new JLabel ("<html>&nbsp; ("+"Allowed tokens are: "+getAllowedTokens()+")<br>"), BorderLayout.SOUTH);
		this.add(labelp117, BorderLayout.NORTH);

		//line 1
		JPanel panel2395 = new JPanel();
		panel2395.setLayout(new BorderLayout());
		labelp227.add(new JLabel("<html><br><b>Subject:</b>"), BorderLayout.NORTH);
		
		labelp227.add(_defaultSubject, BorderLayout.CENTER);
		
		_subjectPanel.setLayout(new BorderLayout());
		// _subjectPanel wraps the subject field so that setValues can hide the field by hiding
		// this panel.
		_subjectPanel.add(_subjectTemplate, BorderLayout.NORTH);
		labelp227.add(_subjectPanel, BorderLayout.SOUTH);
		
		panel2395.add(labelp227, BorderLayout.NORTH);
		
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		
		panel.add(new JLabel("<html><br><b>Body:</b></html>"), BorderLayout.NORTH);
		
		panel.add(new JScrollPane(_template), BorderLayout.CENTER);
		
		panel2395.add(panel, BorderLayout.CENTER);
		this.add(panel2395, BorderLayout.CENTER);

		//button
		JPanel buttonp = new JPanel();
		JPanel buttonButtonsp = new JPanel();

		buttonp.setLayout(new BorderLayout());

		buttonButtonsp.add(_applyBtn);
		buttonButtonsp.add(new JLabel(" "));

		buttonp.add(buttonButtonsp, BorderLayout.EAST);

		this.add(buttonp, BorderLayout.SOUTH);

		this.add(new JLabel("<html>&nbsp;&nbsp;"), BorderLayout.WEST);
		this.add(new JLabel("<html>&nbsp;&nbsp;"), BorderLayout.EAST);
	}

	protected String getAllowedTokens()
	{
		return "$ip, $val, $oid, $ts, $sp, $ge, $trap, $#, $vb.all, $vb.1, $vb.2, $vb.3 ...";
	}

	public void setValues(boolean enabled, boolean defaultSubject, String subject, String template)
	{
		try
		{
			_enabled.setSelected(enabled);
			_defaultSubject.setSelected(defaultSubject);
			
			// A blank or whitespace-only template is replaced by the sample text, so the body is
			// not empty after loading. A null template makes trim throw, and the catch below logs
			// it, so none of the later steps run.
			if(template.trim().length() == 0)
				template = getSample();
			_template.setText(template);
			
			_subjectTemplate.setText(subject);
			
			// This method only hides or disables components and never shows or re-enables them, so
			// a second call with different flags keeps the earlier hiding and disabling.
			if(_defaultSubject.isSelected()){
				_subjectPanel.setVisible(false);
			}
			if(!_enabled.isSelected())
			{
				_defaultSubject.setEnabled(false);
				// With the template turned off, the subject field is disabled only when the
				// default subject is not in use; when the default subject is in use, the field is
				// already hidden.
				if(!_defaultSubject.isSelected())
					_subjectTemplate.setEnabled(false);
				_template.setEnabled(false);
			}
			// Disabled last so that freshly loaded settings start with nothing to apply.
			_applyBtn.setEnabled(false);
		}
		catch(Exception ex)
		{
			Logger2.error("", ex);
		}
	}

	protected String getSample()
	{
		return "A sample:\n"
					+ "\nSource: $ip"
					+ "\nSeverity: $severity"
					+ "\nTime: $ts"
					+ "\nOID: $oid"
					+ "\nVarbinds: $vb.all";
	}

	protected void doApply()
	{
	}

	public void caretUpdate(CaretEvent e)
	{
		setApplyButtonStatus();
	}
	
	private void setComponentStatus()
	{
		boolean enabled = _enabled.isSelected();
		_template.setEnabled(enabled);
	}

	private void setApplyButtonStatus()
	{
		// Apply ends up enabled in every case except when the template is switched on and the body
		// is blank. For example, enabled with a body of "  " disables it, while disabled with an
		// empty body leaves it enabled.
		_applyBtn.setEnabled(true);
		boolean enabled = _enabled.isSelected();

		if(!enabled)
			return;
			
		if(_template.getText().trim().length() != 0)
			return;

		// an enabled template must not be empty
		_applyBtn.setEnabled(false);
	}

	// accessors used by the listener classes
	static void updateApplyButtonStatus(EmailTemplatePanel panel)
	{
		panel.setApplyButtonStatus();
	}

	static void updateComponentStatus(EmailTemplatePanel panel)
	{
		panel.setComponentStatus();
	}
	
}
