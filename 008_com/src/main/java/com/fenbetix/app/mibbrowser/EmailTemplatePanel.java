package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger;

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

/**
 * Editor for the alarm email template: an enable flag, a default-subject flag, a subject and a
 * body. Apply is turned off whenever template mode is on and the body is blank.
 */
public class EmailTemplatePanel extends JPanel implements Serializable, CaretListener
{

    /**
     * Button that applies the changes.
     */
    protected JButton applyButton = new JButton("Apply");

    /**
     * Determines whether the template mode is enabled
     */
    protected JCheckBox templateCheckBox =
            new JCheckBox("Enable Email Template (If enabled, all alarm email notification messages will use this template.)");
    
    /**
     * Determines whether the default subject is enabled
     */
    protected JCheckBox defaultSubjectCheckBox = new JCheckBox("Use default email subject");

    /**
     * Template body
     */
    protected JEditorPane bodyEditor = new JEditorPane();
    
    /**
     * Panel that contains 'Subject' editor
     */
    protected JPanel subjectPanel = new JPanel();
    
    /**
     * Template subject
     */
    protected JTextField subjectField = new JTextField();


    /**
     * Ctor
     */
    public EmailTemplatePanel()
    {

        // Every caret move in the body rechecks Apply, because typing moves the caret.
        bodyEditor.addCaretListener(this);

        defaultSubjectCheckBox.addActionListener(new DefaultSubjectListener(this));

        templateCheckBox.addActionListener(
                new RefreshActionListener(this));

        applyButton.addActionListener(
                new RefreshActionListener2(this));

        // Layout

        setLayout(new BorderLayout());
        JPanel panel1 = new JPanel();
        JPanel panel2 = new JPanel();
        panel1.setLayout(new BorderLayout());
        panel2.setLayout(new BorderLayout());
        panel1.add(new JLabel("<html>&nbsp;"), BorderLayout.NORTH);
        panel1.add(templateCheckBox, BorderLayout.CENTER);
        // The hint text comes from getAllowedTokens, so a subclass that overrides it changes the
        // listed tokens.
        panel1.add(new JLabel("<html>&nbsp; " +
                "(Allowed tokens are: " + getAllowedTokens() + ")<br>"), BorderLayout.SOUTH);
        add(panel1, BorderLayout.NORTH);
        JPanel panel3 = new JPanel();
        panel3.setLayout(new BorderLayout());
        panel2.add(new JLabel("<html><br><b>Subject:</b>"), BorderLayout.NORTH);
        panel2.add(defaultSubjectCheckBox, BorderLayout.CENTER);
        subjectPanel.setLayout(new BorderLayout());
        subjectPanel.add(subjectField, BorderLayout.NORTH);
        panel2.add(subjectPanel, BorderLayout.SOUTH);
        panel3.add(panel2, BorderLayout.NORTH);
        JPanel panel4 = new JPanel();
        panel4.setLayout(new BorderLayout());
        panel4.add(new JLabel("<html><br><b>Body:</b></html>"), BorderLayout.NORTH);
        panel4.add(new JScrollPane(bodyEditor), BorderLayout.CENTER);
        panel3.add(panel4, BorderLayout.CENTER);
        add(panel3, BorderLayout.CENTER);

        JPanel panel5 = new JPanel();
        panel5.setLayout(new BorderLayout());

        JPanel bottom = new JPanel();
        bottom.add(applyButton);
        bottom.add(new JLabel(" "));
        panel5.add(bottom, BorderLayout.EAST);
        add(panel5, BorderLayout.SOUTH);

        // west
        add(new JLabel("<html>&nbsp;&nbsp;"), BorderLayout.WEST);
        // east
        add(new JLabel("<html>&nbsp;&nbsp;"), BorderLayout.EAST);
    }

    /**
     * Return supported tokens
     *
     * @return The supported tokens as a comma-separated String
     */
    protected String getAllowedTokens()
    {
        // Display text only; nothing here checks a template against this list.
        return "$ip, $val, $oid, $ts, $sp, $ge, $#, $vb.all, $vb.1, $vb.2, $vb.3 ...";
    }
    
    /**
     * Set the notification email template 
     *
     * @param templateMode   Is the template mode enabled
     * @param defaultSubjectMode Is the default subject mode selected
     * @param subject Email subject
     * @param body Email template body
     */
    public void setTemplate(boolean templateMode, boolean defaultSubjectMode, String subject, String body)
    {
        // A null body throws at trim() and is only logged. Controls set before that point keep
        // their new state.
        try
        {
            templateCheckBox.setSelected(
                            templateMode);

            defaultSubjectCheckBox.setSelected(defaultSubjectMode);

            // A blank or whitespace-only body is replaced by the sample, so the editor never opens
            // empty.
            if (body.trim().length() == 0)
            {
                body = getDefaultTemplate();
            }
            bodyEditor.setText(body);
            subjectField.setText(subject);

            // This method only hides the subject panel; it never makes it visible again.
            if(defaultSubjectCheckBox.isSelected())
            {
                subjectPanel.setVisible(false);
            }

            // If template mode is disabled, do not allow to edit
            // Template

            if (!templateCheckBox.isSelected())
            {
                // With template mode off, editing is locked. The subject field is disabled only
                // when the default subject is off; otherwise its panel is already hidden.
                defaultSubjectCheckBox.setEnabled(false);
                if(!defaultSubjectCheckBox.isSelected())
                {
                    subjectField.setEnabled(false);
                }
                bodyEditor.setEnabled(false);
            }
            // Freshly loaded values count as unchanged, so Apply stays off until the body caret
            // moves.
            applyButton.setEnabled(false);


        }
        catch (Exception ex)
        {
            Logger.a("", ex);
        }
    }

    /**
     * Return default Email template
     *
     * @return Email template sample
     */
    protected String getDefaultTemplate()
    {
        // Used for a blank stored body; it uses only tokens from getAllowedTokens.
        return "A sample:\n\nSource: $ip\nTime: $ts\nOID: $oid\nVarbinds: $vb.all";
    }


    /**
     * Does nothing by default.
     */
    protected void reset()
    {
    }


    /**
     * Updates the state of the apply button when the body changes.
     *
     * @param e caret event
     */
    public void caretUpdate(CaretEvent e)
    {
        updateApplyState();
    }

    /**
     * Only the body follows the template checkbox; the subject controls are left as they are.
     */
    final void updateBodyEnabled()
    {
        boolean isSelected = templateCheckBox.isSelected();
        bodyEditor.setEnabled(isSelected);
    }

    /**
     * Updates the state of apply button.
     */
    final void updateApplyState()
    {
        // Apply starts enabled and is disabled only for template mode with a blank body. With
        // template mode off, an empty body can be applied.
        applyButton.setEnabled(true);
        if (templateCheckBox.isSelected() &&
                bodyEditor.getText().trim().length() == 0)
        {
            applyButton.setEnabled(false);
        }
    }
}
