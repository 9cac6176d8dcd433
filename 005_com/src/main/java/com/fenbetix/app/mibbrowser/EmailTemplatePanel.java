/*
 * Builds the settings panel for an email notification template. It holds an enable check box with
 * the allowed-token list, a subject section with a default-subject check box and a subject field,
 * a scrollable body editor and an Apply button. setValues loads stored settings and decides which
 * controls are enabled or visible. After that, each caret move in the body editor re-evaluates
 * Apply through updateApplyState. Listener objects receive the panel and reach its private update
 * methods through the static refresh helpers. getAllowedTokens and getSample are protected, so
 * subclasses can supply their own text.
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

public class EmailTemplatePanel
    extends JPanel
    implements Serializable, CaretListener {
    /**
     * The controls are protected fields, so subclasses can read and change them directly.
     */
    protected JButton _applyBtn = new JButton("Apply");
    protected JCheckBox _enabled = new JCheckBox(
        "Enable Email Template (If enabled, all trap email notification messages will use this template.)");
    protected JCheckBox _defaultSubject = new JCheckBox("Use default email subject");
    protected JEditorPane _template = new JEditorPane();
    protected JPanel _subjectPanel = new JPanel();
    protected JTextField _subjectTemplate = new JTextField();

    public EmailTemplatePanel() {
        // The panel listens to its own body editor's caret, and this is what drives
        // updateApplyState while the user types.
        _template.addCaretListener(this);

        _defaultSubject.addActionListener(new SubjectToggleListener(this));

        // Enabled check box listener
        _enabled.addActionListener(new ApplyActionListener(this));
        _applyBtn.addActionListener(new ApplyButtonListener(this));

        setLayout(new BorderLayout());

        // Add first component
        JPanel greyPanel = new JPanel();
        JPanel centerPanel = new JPanel();
        greyPanel.setLayout(new BorderLayout());
        centerPanel.setLayout(new BorderLayout());
        greyPanel.add(new JLabel("<html>&nbsp;"), BorderLayout.NORTH);

        greyPanel.add(_enabled, BorderLayout.CENTER);
        // The token list is fetched through getAllowedTokens while the constructor runs, so an
        // override changes this label's text.
        greyPanel.add(new JLabel(
            "<html>&nbsp; (Allowed tokens are: " + getAllowedTokens() +
            ")<br>"), BorderLayout.SOUTH);

        add(greyPanel, BorderLayout.NORTH);

        // Add second component
        JPanel emailPanel = new JPanel();
        emailPanel.setLayout(new BorderLayout());
        centerPanel.add(new JLabel("<html><br><b>Subject:</b>"), BorderLayout.NORTH);

        centerPanel.add(_defaultSubject, BorderLayout.CENTER);

        _subjectPanel.setLayout(new BorderLayout());
        _subjectPanel.add(_subjectTemplate, BorderLayout.NORTH);

        centerPanel.add(_subjectPanel, BorderLayout.SOUTH);

        emailPanel.add(centerPanel, BorderLayout.NORTH);

        JPanel bodyPanel = new JPanel();
        bodyPanel.setLayout(new BorderLayout());
        bodyPanel.add(new JLabel("<html><br><b>Body:</b></html>"), BorderLayout.NORTH);

        bodyPanel.add(new JScrollPane(_template), BorderLayout.CENTER);
        emailPanel.add(bodyPanel, BorderLayout.CENTER);

        add(emailPanel, BorderLayout.CENTER);

        // greyPanel and centerPanel are reused as new panels for the bottom bar, which places the
        // Apply button at the right edge.
        greyPanel = new JPanel();
        greyPanel.setLayout(new BorderLayout());

        centerPanel = new JPanel();
        centerPanel.add(_applyBtn);
        centerPanel.add(new JLabel(" "));
        greyPanel.add(centerPanel, BorderLayout.EAST);

        add(greyPanel, BorderLayout.SOUTH);
        // Blank HTML labels on the west and east sides act as margins.
        add(new JLabel("<html>&nbsp;&nbsp;"), BorderLayout.WEST);
        add(new JLabel("<html>&nbsp;&nbsp;"), BorderLayout.EAST);

    }

    protected String getAllowedTokens() {
        return "$ip, $val, $oid, $ts, $sp, $ge, $trap, $#, $vb.all, $vb.1, $vb.2, $vb.3 ...";
    }

    /**
     * Loads stored settings and leaves Apply disabled, since nothing has been edited yet. A null
     * body throws at trim; the exception is only logged, and the controls after that point stay
     * unchanged.
     */
    public void setValues(boolean enable, boolean useDefSubject,
                          String subject, String body) {
        int flag = MainFrame.flowFlag ? 1 : 0;
        try {
            _enabled.setSelected(enable);
            _defaultSubject.setSelected(useDefSubject);

            // A blank body is replaced by the sample template, e.g. "   " trims to length 0 and
            // the editor shows getSample().
            int state = body.trim().length();
            if (flag == 0) {
                if (state == 0) {
                    body = getSample();
                }

                _template.setText(body);
                _subjectTemplate.setText(subject);

                state = _defaultSubject.isSelected() ? 1 : 0;
            }
            if (flag == 0) {
                // Choosing the default subject hides the panel that holds the custom subject
                // field.
                if (state != 0) {
                    _subjectPanel.setVisible(false);
                }
                state = _enabled.isSelected() ? 1 : 0;
            }

            // When the template is disabled, the default-subject box and the body editor are
            // greyed out, and so is the subject field when the default subject is not chosen.
            if (state == 0) {
                _defaultSubject.setEnabled(false);
                if (flag == 0) {
                    if (!_defaultSubject.isSelected()) {
                        _subjectTemplate.setEnabled(false);
                    }
                }
                _template.setEnabled(false);
            }
            _applyBtn.setEnabled(false);

        }
        catch (Exception err) {
            Logger2.error("", err);
        }
    }

    protected String getSample() {
        return "A sample:\n\n" +
            "Source: $ip\n" +
            "Time: $ts\n" +
            "OID: $oid\n" +
            "Varbinds: $vb.all";
    }

    protected void doApply() {

    }

    public void caretUpdate(CaretEvent e) {
        updateApplyState();
    } // caretUpdate

    /**
     * Enables the body editor only while the enable box is selected; unlike setValues, it leaves
     * the subject controls untouched.
     */
    private void updateTemplateEnabled() {
        boolean isEnabled = _enabled.isSelected();
        _template.setEnabled(isEnabled);
    } // updateTemplateEnabled

    /**
     * Apply starts enabled and is switched off only when the template is enabled and the body is
     * blank. E.g. an enabled template with body "  " disables Apply, while an unchecked enable box
     * returns early and leaves Apply on.
     */
    private void updateApplyState() {
        int flag = MainFrame.flowFlag ? 1 : 0;
        _applyBtn.setEnabled(true);

        boolean isEnabled = _enabled.isSelected();
        if (flag == 0) {
            if (isEnabled == false) {
                return;
            }
            isEnabled = _template.getText().trim().length() > 0;
        }
        if (isEnabled == false) {
            _applyBtn.setEnabled(false);
        }
    } // updateApplyState

    // Accessed from inner classes
    static void refreshApplyState(EmailTemplatePanel panel) {
        panel.updateApplyState();
    }

    // Accessed from inner classes
    static void refreshTemplateEnabled(EmailTemplatePanel panel) {
        panel.updateTemplateEnabled();
    }
}
