/*
 * An application-modal progress dialog shown while a test mail is sent from an SMTP settings
 * panel. The constructor places a spinner beside a read-only wrapping text area, packs the dialog
 * and starts the spinner. Later, showResult stops and hides the spinner, replaces the text and
 * retitles the window according to the outcome. Both the Close button and the window frame close
 * the dialog through listeners that receive the dialog and its owner panel.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

class TestMailDialog extends JDialog {
    final SpinnerComponent _indicator = new SpinnerComponent();
    /**
     * Four rows by 44 columns give the preferred size that pack uses.
     */
    private final JTextArea _message = new JTextArea("Sending test mail...", 4, 44);

    final SmtpSettingsPanel owner;

    TestMailDialog(SmtpSettingsPanel owner) {
        // The owner window is found by walking up the panel's hierarchy. If the panel has no
        // window ancestor, this gets null and the dialog has no owner.
        super(SwingUtilities.getWindowAncestor(owner),
                "Sending Test Mail",
                Dialog.ModalityType.APPLICATION_MODAL);

        this.owner = owner;

        _message.setEditable(false);
        // Making it non-opaque and giving it the label font makes the text area look like a label.
        _message.setOpaque(false);
        _message.setLineWrap(true);
        _message.setWrapStyleWord(true);
        _message.setFont(UIManager.getFont("Label.font"));

        JPanel content = new JPanel(new BorderLayout(14, 0));
        content.setBorder(new EmptyBorder(18, 18, 12, 18));
        content.add(_indicator, BorderLayout.WEST);
        content.add(_message, BorderLayout.CENTER);

        JButton close = new JButton("Close");
        close.addActionListener(new DialogDisposeListener(this, owner));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(close);

        setLayout(new BorderLayout());
        add(content, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(close);

        // Closing from the frame disposes the dialog, and the window listener added next is told
        // of the close.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new IndicatorStopOnClosedListener(this, owner));

        pack();
        // Calling pack first means the preferred height reflects the content; the width is then
        // held at 470 or more.
        setMinimumSize(new Dimension(470, getPreferredSize().height));
        setLocationRelativeTo(owner);
        _indicator.start();
    }

    /**
     * When RuntimeState.getState() is null and the dialog is no longer displayable (already
     * disposed), this returns without changes. Otherwise a null or blank result is replaced by a
     * fixed message, so "  " becomes "The SMTP test did not return a result.". The error flag only
     * chooses the title.
     */
    void showResult(String result, boolean error) {
        String[] state = RuntimeState.getState();
        TestMailDialog testMailDialog = this;
        if(state == null) {
        	if(!testMailDialog.isDisplayable()) {
        		return;
        	}
            _indicator.stop();
            _indicator.setVisible(false);
            testMailDialog = this;
		}
        String text = result;
        if (state == null) {
            if (text == null || text.trim().length() == 0) {
                text = "The SMTP test did not return a result.";
            }
        }
        testMailDialog._message.setText(text);
        setTitle(error ? "SMTP Test Error" : "SMTP Test Results");
        // Revalidating and repainting are needed because the new text may wrap onto more lines and
        // the spinner has been hidden.
        revalidate();
        repaint();
    }
}
