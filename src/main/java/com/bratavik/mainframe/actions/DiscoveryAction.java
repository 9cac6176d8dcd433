/*
 * Runs a network discovery for a probe in steps: reset the probe, confirm the server is reachable,
 * take the edit-mode lock, let the user edit and save discovery options, then run the discovery on
 * a background thread while a message frame shows progress. The error code in the lock response
 * decides whether discovery starts or which message is shown. After the server reports success,
 * view files are reloaded from the server, then the probe's serial ID is raised and all open data
 * saved on the event thread. doDiscovery can be called directly with a probe, which skips the
 * reset done by the menu action.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.common.discovery.DiscoveryOptionsData;
import com.bratavik.common.msp.Probe;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.LockResponse;
import com.bratavik.mainframe.AlarmViewController;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.discovery.DiscoveryMessageFrame;
import com.bratavik.mainframe.discovery.DiscoveryOptionsDialog;
import com.bratavik.mainframe.graph.GraphLoader;
import com.bratavik.mainframe.msp.ClientProxy;
import com.bratavik.mainframe.msp.ProxyMBeanInvoker;
import com.bratavik.mainframe.util.JNDIClient;
import com.bratavik.mainframe.util.SwingUtil;
import com.bratavik.mainframe.util.SystemStatusMBeanInvoker;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.openide.LifecycleManager;
import org.netbeans.modules.openide.util.AWTBridge;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.Presenter;
import org.openide.util.actions.SystemAction;

public final class DiscoveryAction extends SystemAction implements Presenter.Menu {

    static final Logger LOGGER = Logger.getLogger(DiscoveryAction.class.getName());

    @Override
    public String getName() {
        return lookupMessage("actions_discovery");
    }

    @Override
    public HelpCtx getHelpCtx() {        
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    protected String iconResource() {
        return SwingUtil.getImageAbsoluteFileName("actions/discovery.gif");
    }

    @Override
    public JMenuItem getMenuPresenter() {
        return AWTBridge.getDefault().createMenuPresenter(this);
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        // If the client proxy cannot reset its probe, the action stops here without a message of
        // its own.
        if (!ClientProxy.getInstance().resetProbe()) {
            return;
        }
        Probe probe = ClientProxy.getInstance().getProbe();
        doDiscovery(probe);
    }
    public static void doDiscovery(final Probe probe) {
        LOGGER.info("doDiscovery is invoked.");
        if (!JNDIClient.isServerReachable()) {
            return;
        }
        // The global callback client is passed with the edit-lock request; a null response means
        // the lock call itself failed and produces the start-error message.
        LockResponse lockResponse = SystemStatusMBeanInvoker.lockEditMode(
            Startup.getGlobalCallbackClient());
        if (lockResponse != null) {
            // Code 0 starts discovery, -1 shows a message filled with the user name, IP address
            // and host name from the response, -3 shows the periodical-discovery message, and any
            // other code does nothing.
            switch (lockResponse.getErrorCode()) {
                case 0:
                    startDiscovery(probe);
                    break;
                case -1:
                    JOptionPane.showMessageDialog(Startup.getFrame(),
                        NbBundle.getMessage(DiscoveryAction.class, 
                            "actions_discovery_msg_userDiscovering",
                                new Object[]{lockResponse.getUserName(),
                                lockResponse.getIpAddress(),
                                lockResponse.getHostName()}));
                    break;
                case -3:
                    JOptionPane.showMessageDialog(Startup.getFrame(),
                        NbBundle.getMessage(DiscoveryAction.class,
                            "actions_discovery_msg_periodicalDiscovering"));
                    break;
                default:
            }
        } else {
            JOptionPane.showMessageDialog(Startup.getFrame(),
                lookupMessage("actions_discovery_starterror"));
        }
    }
    public static void startDiscovery(final Probe probe) {
        LOGGER.info("StartDiscovery invoked.");
        // The probe is recorded as the one being discovered, and alarms are cleared, only after
        // the options dialog was confirmed; cancelling or a failure leaves both untouched.
        if (showDiscoveryOptions(probe)) {
            Startup.setCurDiscoveringProbe(probe);
            LOGGER.info("Option returned OK");
            AlarmViewController.INSTANCE.clearAllAlarms();
            final DiscoveryMessageFrame msgFrame = new DiscoveryMessageFrame();
            msgFrame.setSize(600, 450);
            SwingUtil.centerOnFrame(Startup.getFrame(), msgFrame);
            msgFrame.setVisible(true);
            LOGGER.info("Show disocvery frame");
            // Discovery runs off the event thread so the message frame stays responsive; any
            // exception from runDiscovery is logged and reported in the frame as a failure.
            new Thread() {
                @Override
                public void run() {
                    try {
                        runDiscovery(msgFrame, probe);
                    } catch (Exception ex) {
                        LOGGER.error("startDiscovery", ex);
                        msgFrame.showCurrentDoing(ICommonBundle.ERROR);
                        msgFrame.showEndMessage("actions_discovery_failed");
                    }
                }
            }.start();
        } else {
            LOGGER.info("Option cancelled");
        }
    }
    private static boolean showDiscoveryOptions(Probe probe) {
        try {
            
            DiscoveryOptionsData optionsData = ProxyMBeanInvoker.INSTANCE.getDiscoveryOptions(
                    probe.getId(), Startup.getCurrentUserName());
            
            DiscoveryOptionsDialog dialog = new DiscoveryOptionsDialog(optionsData);
            dialog.showCenterOnOwner();
            if (!dialog.isOK()) {
                return false;
            }
            // The edited options replace those loaded from the server and are saved for this probe
            // and the current user.
            optionsData = dialog.getOptions();
            
            if (!ProxyMBeanInvoker.INSTANCE.saveDiscoveryOptions(probe.getId(), 
                    Startup.getCurrentUserName(), optionsData)) {
                // A failed save only warns; the method still returns true, so discovery runs with
                // the options as edited.
                JOptionPane.showMessageDialog(Startup.getFrame(),
                    lookupMessage("msg_saveDiscoveryOptionsFailed"),
                            ICommonBundle.ERROR, JOptionPane.ERROR_MESSAGE);
            }
            return true; 
        } catch (Exception ex) {
            LOGGER.error("showOptionsDialog", ex);
            JOptionPane.showMessageDialog(Startup.getFrame(),
                lookupMessage("actions_discovery_starterror"));
        }
        return false;
    }
    
    static void runDiscovery(DiscoveryMessageFrame msgFrame, final Probe probe) throws Exception {
        // The result value of the server call is unboxed as a Boolean; false aborts with an
        // exception that the thread in startDiscovery turns into the failure message.
        if (!((Boolean) ProxyMBeanInvoker.INSTANCE.doDiscovery(
            probe.getId(), Startup.getGlobalCallbackClient()).getValue()).booleanValue()) {
            throw new Exception("Internal error during discovery");
        }
        if (!GraphLoader.getInstance().loadViewFilesFromServer()) {
            throw new Exception("Save to Local Error");
        }
        final long probeID = probe.getId();
        // These steps are queued on the event thread, after the view files have been reloaded,
        // because this method itself runs on the background thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ProbeFilesManager.getInstance().increaseSerialID(probeID);
                LifecycleManager.getDefault().saveAll();
            }
        });
    }
    private static String lookupMessage(String key) {
        return NbBundle.getMessage(DiscoveryAction.class, key);
    }
}
