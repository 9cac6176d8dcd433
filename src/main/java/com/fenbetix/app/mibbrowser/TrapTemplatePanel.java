/*
 * Swing panel for the email template used by trap notifications, laid out in nested BorderLayouts.
 * It holds an enable checkbox, a default-subject checkbox with a custom subject field, a body
 * editor and an Apply button. setValues loads stored settings into the controls and turns Apply
 * off; after that, each caret change in the body re-evaluates Apply through setApplyButtonStatus.
 * The token hint and the sample body come from protected methods that subclasses can override.
 */
package com.fenbetix.app.mibbrowser;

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

import com.fenbetix.util.Logger2;

/**
 * A panel to configure trap email template.
 */
public class TrapTemplatePanel extends JPanel implements Serializable, CaretListener
{
    protected JButton _applyBtn = new JButton("Apply");
    protected JCheckBox _enabled = new JCheckBox("Enable Email Template (If enabled, all trap email notification messages will use this template.)");
    protected JCheckBox _defaultSubject = new JCheckBox("Use default email subject");
    protected JEditorPane _template = new JEditorPane();
    /**
     * This panel holds the subject field so that the field can be hidden as one unit when the
     * default subject is chosen.
     */
    protected JPanel _subjectPanel = new JPanel();
    protected JTextField _subjectTemplate = new JTextField();


    public TrapTemplatePanel()
    {
        // Caret events fire as the body is typed in, so Apply is re-evaluated on every edit.
        _template.addCaretListener(this);
        _defaultSubject.addActionListener(new SubjectToggleListener(this));
        _enabled.addActionListener(new ApplyStatusListener(this));
        _applyBtn.addActionListener(new ApplyListener(this));

        this.setLayout(new BorderLayout());

        JPanel headerPanel = new JPanel();
        JPanel subjectArea = new JPanel();

        headerPanel.setLayout(new BorderLayout());
        subjectArea.setLayout(new BorderLayout());

        // The "&nbsp;" HTML labels act as blank lines and side margins within the BorderLayout
        // regions.
        headerPanel.add(new JLabel("<html>&nbsp;"), BorderLayout.NORTH);
        headerPanel.add(_enabled, BorderLayout.CENTER);
        // getAllowedTokens is read only once, here during construction, so a subclass override
        // sets this hint text.
        headerPanel.add(new JLabel("<html>&nbsp; (Allowed tokens are: " + getAllowedTokens() + ")<br>"), BorderLayout.SOUTH);
        add(headerPanel, BorderLayout.NORTH);

        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());

        subjectArea.add(new JLabel("<html><br><b>Subject:</b>"), BorderLayout.NORTH);
        subjectArea.add(_defaultSubject, BorderLayout.CENTER);
        _subjectPanel.setLayout(new BorderLayout());
        _subjectPanel.add(_subjectTemplate, BorderLayout.NORTH);
        subjectArea.add(_subjectPanel, BorderLayout.SOUTH);
        contentPanel.add(subjectArea, BorderLayout.NORTH);

        JPanel bodyArea = new JPanel();
        bodyArea.setLayout(new BorderLayout());
        bodyArea.add(new JLabel("<html><br><b>Body:</b></html>"), BorderLayout.NORTH);
        bodyArea.add(new JScrollPane(_template), BorderLayout.CENTER);
        contentPanel.add(bodyArea, BorderLayout.CENTER);

        add(contentPanel, BorderLayout.CENTER);

        JPanel footerPanel = new JPanel();
        footerPanel.setLayout(new BorderLayout());

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(_applyBtn);
        buttonPanel.add(new JLabel(" "));
        footerPanel.add(buttonPanel, BorderLayout.EAST);

        this.add(footerPanel, BorderLayout.SOUTH);
        this.add(new JLabel("<html>&nbsp;&nbsp;"),BorderLayout.WEST);
        this.add(new JLabel("<html>&nbsp;&nbsp;"),BorderLayout.EAST);
    }

    protected String getAllowedTokens()
    {
        return "$ip, $val, $oid, $ts, $sp, $ge, $trap, $#, $vb.all, $vb.1, $vb.2, $vb.3 ...";
    }


    public void setValues(boolean enable, boolean useDefaultSubject, String subject, String template)
    {
        String[] states = RuntimeState.getState();
        try
        {
            _enabled.setSelected(enable);
            _defaultSubject.setSelected(useDefaultSubject);
            // A null template throws here. The catch below logs the exception, leaving only the
            // two checkboxes updated.
            int len = template.trim().length();
            if (states == null)
            {
                if (len == 0)
                {
                    // A blank or whitespace-only template, such as "   ", is replaced by the
                    // sample body.
                    template = getSample();
                }
                _template.setText(template);
                _subjectTemplate.setText(subject);
                useDefaultSubject = _defaultSubject.isSelected();

                if (useDefaultSubject)
                {
                    // This only hides the subject panel; setValues never shows it again when
                    // useDefaultSubject is false.
                    _subjectPanel.setVisible(false);
                }
                enable = _enabled.isSelected();
            }
            else
            {
                enable = len != 0;
            }

            // setValues only disables controls here and never re-enables them.
            if (!enable)
            {
                _defaultSubject.setEnabled(false);
                if (states == null)
                {
                    // With the default subject in use, the subject panel is already hidden, so the
                    // field is disabled only for a custom subject.
                    if (!_defaultSubject.isSelected())
                    {
                        _subjectTemplate.setEnabled(false);
                    }
                }
                _template.setEnabled(false);
            }
            // Setting the body text moves the caret and can fire caretUpdate, which may enable
            // Apply. Disabling Apply last leaves freshly loaded values with Apply off.
            _applyBtn.setEnabled(false);
        }
        catch (Exception e)
        {
            Logger2.error("", e);
        }
    }
    
    protected String getSample()
    {
    	return "A sample:\n\nSource: $ip\nSeverity: $severity\nTime: $ts\nOID: $oid\nVarbinds: $vb.all";
    }

    protected void doApply()
    {

    }

    public void caretUpdate(CaretEvent evt)
    {
        setApplyButtonStatus();
    }

    /**
     * Only the body editor follows the enable box; the subject checkbox and field keep their
     * current state.
     */
    final void setComponentStatus()
    {
        boolean enable = _enabled.isSelected();
        _template.setEnabled(enable);
    }

    final void setApplyButtonStatus()
    {
    	String[] states = RuntimeState.getState();
        _applyBtn.setEnabled(true);

        // With a null state, Apply stays on unless the template is enabled and its body trims to
        // empty, such as "  ". An unchecked enable box leaves Apply on whatever the body holds.
        if (states == null)
        {
            if (_enabled.isSelected())
            {
                if (_template.getText().trim().length() == 0)
                {
                    _applyBtn.setEnabled(false);
                }
            }
            
        }
        else if (!_enabled.isSelected())
        {
            _applyBtn.setEnabled(false);
        }
    }
}
