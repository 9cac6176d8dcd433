package com.bratavik.mainframe.actions;

import com.bratavik.common.util.RmiResponse;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.msp.ClientProxy;
import com.bratavik.mainframe.trapreceiver.RmiHelper;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.jboss.logging.Logger;
import org.netbeans.modules.openide.util.AWTBridge;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.Presenter;
import org.openide.util.actions.SystemAction;

/**
 * Stops the server's trap receiver service (the counterpart of StartTrapReceiverServiceAction).
 */
public class StopTrapReceiverServiceAction extends SystemAction implements Presenter.Menu
{
    private static final Logger logger = Logger.getLogger(StopTrapReceiverServiceAction.class.getName());

    public String getName()
    {
        return NbBundle.getMessage(StopTrapReceiverServiceAction.class, "actions_stop_trapreceiverservice");
    }

    public HelpCtx getHelpCtx()
    {
        return HelpCtx.DEFAULT_HELP;
    }

    public void actionPerformed(ActionEvent e)
    {
        try
        {
            if (!ClientProxy.getInstance().resetProbe())
            {
                return;
            }
            RmiResponse res = RmiHelper.rmiHelperForTrapReceiverConfig("stop", null, null);
            if (res != null && Boolean.FALSE.equals(res.getValue()))
            {
                JOptionPane.showMessageDialog(Startup.getFrame(), NbBundle.getMessage(StopTrapReceiverServiceAction.class,
                    "actions_stop_trapreceiver_error"));
            }
        }
        catch (Exception ex)
        {
            logger.error("stopTrapReceiver", ex);
        }
    }

    public JMenuItem getMenuPresenter()
    {
        return AWTBridge.getDefault().createMenuPresenter(this);
    }
}
