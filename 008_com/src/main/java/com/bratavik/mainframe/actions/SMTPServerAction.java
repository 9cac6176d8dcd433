package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.trapreceiver.SMTPServerDialog;
import com.bratavik.mainframe.util.SwingUtil;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * Global settings: opens the SMTP server settings dialog (the mail servers the trap receiver
 * sends its e-mails through). Also run at the first start when the server asks for the SMTP
 * settings.
 */
public class SMTPServerAction extends CallableSystemAction {

    @Override
    public void performAction() {
        SMTPServerDialog dialog = new SMTPServerDialog(Startup.getFrame(), true);
        SwingUtil.centerOnScreen(dialog);
        dialog.setVisible(true);
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(SMTPServerAction.class, "action_smtpServer");
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    protected boolean asynchronous() {
        return false;
    }
}
