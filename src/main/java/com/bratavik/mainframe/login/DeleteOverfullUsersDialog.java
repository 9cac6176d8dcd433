package com.bratavik.mainframe.login;

import com.bratavik.common.login.ResponseUserManage;
import com.bratavik.common.login.User;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.util.ConfirmDialog;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.openide.util.NbBundle;

/**
 * Shown when a new licence allows fewer users than exist: the user picks the users to delete,
 * at least enough to come down to the licence's number, and OK deletes them on the server.
 * isOK() tells whether the users now fit the licence.
 */
public class DeleteOverfullUsersDialog extends ConfirmDialog {

    /**
     * No initializers on purpose: getCenterPane() fills these while the superclass constructor
     * runs, and an initializer would reset them once super returns.
     */
    private JList userList;
    private JLabel promptLabel;

    private int allowedUsers;
    private boolean ok;

    /**
     * @param users        the existing users (User objects)
     * @param allowedUsers how many users the licence allows
     */
    public DeleteOverfullUsersDialog(List users, int allowedUsers) {
        super(Startup.getFrame(), getBundleMessage("DeleteOverfullUsersDialog_title"), true);
        this.allowedUsers = allowedUsers;
        userList.setListData(users.toArray());
        promptLabel.setText(NbBundle.getMessage(DeleteOverfullUsersDialog.class, "DeleteOverfullUsersDialog_prompt",
                Integer.valueOf(allowedUsers), Integer.valueOf(users.size() - allowedUsers)));
    }

    @Override
    protected JPanel getCenterPane() {
        userList = new JList();
        promptLabel = new JLabel();
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.add(promptLabel, BorderLayout.NORTH);
        panel.add(new JScrollPane(userList), BorderLayout.CENTER);
        return panel;
    }

    @Override
    protected void doOK() {
        Object[] selected = userList.getSelectedValues();
        int remaining = userList.getModel().getSize() - selected.length;
        if (remaining > allowedUsers) {
            JOptionPane.showMessageDialog(this, NbBundle.getMessage(DeleteOverfullUsersDialog.class,
                    "DeleteOverfullUsersDialog_msg_tooMany", Integer.valueOf(remaining - allowedUsers)));
            return;
        }
        for (int i = 0; i < selected.length; i++) {
            ResponseUserManage response = LoginMBeanInvoker.deleteUser(((User) selected[i]).getName());
            if (response == null || !response.isSuccess()) {
                if (response != null) {
                    response.showErrorMessage(this);
                }
                return;
            }
        }
        ok = true;
        dispose();
    }

    public boolean isOK() {
        return ok;
    }

    private static String getBundleMessage(String key) {
        return NbBundle.getMessage(DeleteOverfullUsersDialog.class, key);
    }
}
