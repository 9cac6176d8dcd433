/*
 * Opens a USM user dialog and, once setVisible returns, stores whatever user info it reports in
 * the owning SuffixPanel, replacing the earlier value.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenDialogActionListener2 implements ActionListener
{
    final SuffixPanel owner;

    OpenDialogActionListener2(SuffixPanel owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        UsmUserDialog dialog = new UsmUserDialog();
        dialog.setVisible(true);
        SnmpUserInfo userInfo = dialog.getUserInfo();
        owner.userInfo = userInfo;
    }
}
