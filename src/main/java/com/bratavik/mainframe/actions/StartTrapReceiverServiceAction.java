/*
 * Asks the client proxy to reset the probe and, if that succeeds, to start the trap receiver, then
 * reports the outcome of the responses in a dialog. An exception from either call is logged, and
 * no dialog is shown.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.common.util.RmiResponse;
import com.bratavik.mainframe.msp.ClientProxy;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.jboss.logging.Logger;
import org.netbeans.modules.openide.util.AWTBridge;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.Presenter;
import org.openide.util.actions.SystemAction;

public class StartTrapReceiverServiceAction extends SystemAction implements Presenter.Menu
{
    private static final Logger logger = Logger.getLogger(StartTrapReceiverServiceAction.class.getName());

    public String getName()
    {
        return NbBundle.getMessage(StartTrapReceiverServiceAction.class, "actions_start_trapreceiverservice");
    }

    public HelpCtx getHelpCtx()
    {
        return HelpCtx.DEFAULT_HELP;
    }

    public void actionPerformed(ActionEvent e)
    {
        // shared flag that cuts loops short
        boolean E = FindNodeAction.breakLoops;
        try
        {
            // A false result from resetProbe ends the action with no message.
            if (!ClientProxy.getInstance().resetProbe())
            {
                return;
            }

            RmiResponse[] resArray = ClientProxy.getInstance().startTrapReceiver();
            int successCount = 0;
            // successCount counts non-null responses whose value equals Boolean.FALSE; null
            // entries are not counted.
            for (int i = 0, l = resArray.length; i < l; i++)
            {
                if (resArray[i] != null && resArray[i].getValue().equals(Boolean.FALSE))
                {
                    successCount++;
                }
                // With the shared flag set, only the first response is examined, yet the tally
                // below is still compared with the full array length.
                if (E)
                {
                    break;
                }
            }
            // The error message appears when every response is FALSE, and also for an empty array,
            // since 0 equals 0. Some but not all FALSE gives the partial message, and none FALSE
            // shows nothing.
            if (successCount == resArray.length) // they all failed
            {
                JOptionPane.showMessageDialog(null, NbBundle.getMessage(StartTrapReceiverServiceAction.class,
                    "actions_start_trapreceiver_error"));
            }
            else if (successCount > 0 && successCount < resArray.length) // one or more failed
            {
                JOptionPane.showMessageDialog(null, NbBundle.getMessage(StartTrapReceiverServiceAction.class,
                    "actions_start_trapreceiver_several"));
            }
        }
        catch (Exception ex)
        {
            logger.error("startTrapReceiver", ex);
        }
    }

    public JMenuItem getMenuPresenter()
    {
        // The menu item is built for this action by the platform's AWT bridge.
        return AWTBridge.getDefault().createMenuPresenter(this);
    }
}
