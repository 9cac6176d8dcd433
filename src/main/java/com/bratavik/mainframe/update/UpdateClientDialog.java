package com.bratavik.mainframe.update;

import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.Startup;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Modal dialog that follows a patch installation: a title label, a running progress bar and the
 * installer's messages. Close is enabled once the installer is done.
 */
public class UpdateClientDialog extends JDialog {

    private final JLabel label = new JLabel(" ");
    private final JProgressBar progressBar = new JProgressBar();
    private final JTextArea messages = new JTextArea(10, 40);
    private final JButton closeButton = new JButton(ICommonBundle.CLOSE);

    public UpdateClientDialog() {
        super(Startup.getFrame(), true);
        progressBar.setIndeterminate(true);
        messages.setEditable(false);
        closeButton.setEnabled(false);
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel north = new JPanel(new BorderLayout());
        north.add(label, BorderLayout.NORTH);
        north.add(progressBar, BorderLayout.CENTER);
        JPanel south = new JPanel();
        south.add(closeButton);
        getContentPane().add(north, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(messages), BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        pack();
    }

    public void setLabel(String text) {
        label.setText(text);
        setTitle(text);
    }

    /** Adds a line to the messages; callable from any thread. */
    public void addMessage(final String message) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                messages.append(message + "\n");
            }
        });
    }

    /** Stops the progress bar and lets the user close the dialog; callable from any thread. */
    public void finished() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                progressBar.setIndeterminate(false);
                progressBar.setValue(progressBar.getMaximum());
                closeButton.setEnabled(true);
            }
        });
    }
}
