/*
 * Shows a dialog with an endlessly running progress bar and a close button while a task of unknown
 * length runs. The caller builds it with an owner, opens it centered with showCenterOnOwner, and
 * ends it with close when the task is done. The close button disposes it directly.
 */
package com.bratavik.mainframe.util;

import com.bratavik.common.util.ICommonBundle;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.openide.util.NbBundle;

/**
 *
 * A dialog used to wait for indeterminate amount of time.
 *
 */
public class IndeterminateWaitDialog extends JDialog
{
    public IndeterminateWaitDialog(Frame owner, boolean modal)
    {
        // The title comes from the bundle key IndeterminateWaitDialog_title, looked up through
        // NbBundle for this class.
        super(owner, getBundleText("IndeterminateWaitDialog_title"), modal);

        initLayout();
    }

    public IndeterminateWaitDialog(Dialog owner, boolean modal)
    {
        super(owner, getBundleText("IndeterminateWaitDialog_title"), modal);

        initLayout();
    }

    private void initLayout()
    {
        Container container = getContentPane();

        container.add(createProgressBar(), BorderLayout.CENTER);
        container.add(createButtonPanel(), BorderLayout.SOUTH);
    }

    private JComponent createProgressBar()
    {
        JProgressBar progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);
        progressBar.setPreferredSize(new Dimension(300, 30));

        return progressBar;
    }

    private JComponent createButtonPanel()
    {
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.add(new JButton(new AbstractAction(ICommonBundle.CLOSE)
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        }));

        return buttonsPanel;
    }

    /**
     * If the dialog is modal, setVisible does not return until the dialog is disposed. Any work
     * that should end the dialog must therefore already be running on another thread.
     */
    public void showCenterOnOwner()
    {
        SwingUtil.centerOnFrame(getOwner(), this);

        setVisible(true);
    }

    /**
     * Closes the dialog from any thread: a worker that runs while the modal dialog waits calls
     * this when it is done.
     */
    public void close()
    {
        // invokeLater queues dispose on the event dispatch thread, so close returns at once and
        // the dialog goes away after pending UI events.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                dispose();
            }
        });
    }

    private static String getBundleText(String key)
    {
        return NbBundle.getMessage(IndeterminateWaitDialog.class, key);
    }
}
