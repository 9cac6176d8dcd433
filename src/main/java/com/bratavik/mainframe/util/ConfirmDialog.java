package com.bratavik.mainframe.util;

import com.bratavik.common.util.ICommonBundle;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Base of the client's OK/Cancel dialogs. The constructor builds the content from
 * getCenterPane() and getButtonPanel(), so the widgets a subclass makes in getCenterPane() exist
 * once the super call returns. OK runs doOK(); Cancel runs doCancel(), which closes the dialog.
 */
public abstract class ConfirmDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    protected JButton okButton;
    protected JButton cancelButton;

    public ConfirmDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        buildContent();
    }

    public ConfirmDialog(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
        buildContent();
    }

    private void buildContent() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        JPanel content = new JPanel(new BorderLayout());
        content.add(getCenterPane(), BorderLayout.CENTER);
        content.add(getButtonPanel(), BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(okButton);
    }

    /** The dialog's own fields and widgets. */
    protected abstract JPanel getCenterPane();

    /** The OK and Cancel buttons, right-aligned. */
    protected JPanel getButtonPanel() {
        okButton = new JButton(ICommonBundle.OK);
        cancelButton = new JButton(ICommonBundle.CANCEL);
        ConfirmActionListener listener = new ConfirmActionListener(this);
        okButton.addActionListener(listener);
        cancelButton.addActionListener(listener);
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.add(okButton);
        panel.add(cancelButton);
        return panel;
    }

    /** Runs when OK is pressed; the subclass checks its input and closes the dialog. */
    protected abstract void doOK();

    /** Runs when Cancel is pressed: closes the dialog. */
    protected void doCancel() {
        dispose();
    }

    /** Sizes the dialog, centers it on its owner and shows it. */
    public void showCenterOnOwner() {
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    static class ConfirmActionListener implements ActionListener
    {
        final ConfirmDialog dialog;

        ConfirmActionListener(ConfirmDialog dialog)
        {
            this.dialog = dialog;
        }

        /**
         * Events from any other source are ignored. The OK button is checked first.
         */
        public void actionPerformed(ActionEvent e)
        {
            Object source = e.getSource();
            if (source == dialog.okButton)
            {
                dialog.doOK();
                return;
            }
            if (source == dialog.cancelButton)
            {
                dialog.doCancel();
            }
        }
    }
}
