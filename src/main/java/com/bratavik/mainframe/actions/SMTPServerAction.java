package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.trapreceiver.SMTPServerDialog;
import com.bratavik.mainframe.util.SwingUtil;

/**
 * Global settings: opens the SMTP server settings dialog (the mail servers the trap receiver
 * sends its e-mails through). Also run at the first start when the server asks for the SMTP
 * settings.
 */
public class SMTPServerAction extends BundleAction {

    @Override
    public void performAction() {
        SMTPServerDialog dialog = new SMTPServerDialog(Startup.getFrame(), true);
        SwingUtil.centerOnScreen(dialog);
        dialog.setVisible(true);
    }

    @Override
    protected String getNameKey() {
        return "action_smtpServer";
    }
}
