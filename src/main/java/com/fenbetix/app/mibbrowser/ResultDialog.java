/*
 * Shows the progress and then the outcome of sending an SMTP test mail, in a dialog modal to the
 * whole application and owned by the window holding the settings panel. The constructor builds a
 * spinner beside a read-only message, packs the dialog, and starts the spinner with "Sending test
 * mail..." shown. setResultText later swaps the spinner for the final text and title. The Close
 * button and the window-close event go to listener classes that receive both this dialog and the
 * panel.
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

class ResultDialog extends JDialog {

    final BusySpinner _indicator = new BusySpinner();
    /**
     * 4 rows by 44 columns sets the preferred size that pack uses before any result arrives.
     */
    private final JTextArea _message = new JTextArea("Sending test mail...", 4, 44);
    final SmtpSettingsPanel resultsPanel;

    ResultDialog(SmtpSettingsPanel resultsPanel) {
        super(SwingUtilities.getWindowAncestor(resultsPanel), "Sending Test Mail",
                Dialog.ModalityType.APPLICATION_MODAL);
        this.resultsPanel = resultsPanel;

        _message.setEditable(false);
        _message.setOpaque(false);
        _message.setLineWrap(true);
        _message.setWrapStyleWord(true);
        // Uses the label font and, with the non-opaque, non-editable settings, makes the text area
        // look like a wrapping label.
        _message.setFont(UIManager.getFont("Label.font"));
        JPanel middlePanel = new JPanel(new BorderLayout(14, 0));
        middlePanel.setBorder(new EmptyBorder(18, 18, 12, 18));
        middlePanel.add(_indicator, BorderLayout.WEST);
        middlePanel.add(_message, BorderLayout.CENTER);

        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new DialogCloseListener3(this, resultsPanel));
        JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        bottomPanel.add(closeButton);

        setLayout(new BorderLayout());
        add(middlePanel, BorderLayout.CENTER);
        add(bottomPanel, BorderLayout.SOUTH);

        getRootPane().setDefaultButton(closeButton);

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.addWindowListener(new ProgressDialogCloseAdapter(this, resultsPanel));
        pack();
        // Keeps the packed height but makes the dialog at least 470 pixels wide.
        setMinimumSize(new Dimension(470, (int) getPreferredSize().getHeight()));
        setLocationRelativeTo(resultsPanel);
        // The spinner runs from construction, before the dialog is shown, until setResultText
        // stops it.
        _indicator.start();
    }

    /**
     * In mode 0, returns at once when the dialog is no longer displayable, which after the pack in
     * the constructor means it was disposed. Otherwise it hides the spinner and replaces null or
     * blank text with a fallback: "   " becomes "The SMTP test did not return a result.".
     */
    void setResultText(String resultText, boolean isError) {
        int mode = BuildMode.getModeCode();
        if (mode == 0) {
            if (!isDisplayable()) return;

            _indicator.stop();
            _indicator.setVisible(false);
        }
        String text = resultText;
        if (mode == 0) {
            text = resultText == null ? "The SMTP test did not return a result." : (resultText.trim().length() == 0 ? "The SMTP test did not return a result." : resultText);
        }
        _message.setText(text);
        setTitle(isError ? "SMTP Test Error" : "SMTP Test Results");
        // The message length changes, so the layout is revalidated before repainting.
        revalidate();
        repaint();
    }
}
