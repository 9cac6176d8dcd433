/*
 * Menu action that asks the server through ClientProxy whether the trap receiver is running and
 * shows the answer in a message box. The probe id is reset first, and the query is skipped if that
 * reset fails. Any exception is only logged.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.common.util.RmiResponse;
import com.bratavik.mainframe.Startup;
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

public class TrapReceiverStatusAction extends SystemAction implements Presenter.Menu {

    private static final Logger logger = Logger.getLogger(TrapReceiverStatusAction.class.getName());

    @Override
    public String getName() {
        return NbBundle.getMessage(TrapReceiverStatusAction.class, "actions_trapreceiver_status"); // NOI18N
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        try {
            // reset probe id
            if (!ClientProxy.getInstance().resetProbe()) {
                return;
            }
            RmiResponse resp = ClientProxy.getInstance().getTrapReceiverStatus();
            // A value of Boolean.FALSE means the receiver is stopped; any other value is cast to a
            // String array.
            if (!Boolean.FALSE.equals(resp.getValue())) {
                String[] values = (String[]) resp.getValue();
                // With a non-null first entry both entries follow the message after colons, e.g.
                // {"h", "162"} appends ":h:162"; otherwise only the second entry is appended.
                if ((values == null) || (values[0] != null)) {
                    JOptionPane.showMessageDialog(Startup.getFrame(),
                            NbBundle.getMessage(TrapReceiverStatusAction.class,
                            "MESSAGE_trapreceiver_running_at") + ":" + values[0] + ":" + values[1]);
                } else {
                    JOptionPane.showMessageDialog(Startup.getFrame(),
                            NbBundle.getMessage(TrapReceiverStatusAction.class, "MESSAGE_trapreceiver_running_at_port") + ":" + values[1]);
                }
            } else {
                JOptionPane.showMessageDialog(Startup.getFrame(),
                        NbBundle.getMessage(TrapReceiverStatusAction.class, "MESSAGE_trapreceiver_stopped"));
            }
        } catch (Exception ex) {
            logger.error("getTrapReceiverStatus", ex);
        }
    }

    @Override
    public JMenuItem getMenuPresenter() {
        return AWTBridge.getDefault().createMenuPresenter(this);
    }
}
