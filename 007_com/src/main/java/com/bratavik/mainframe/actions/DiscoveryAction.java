/*
 * Runs a network discovery for the current probe from a menu item. actionPerformed resets the
 * probe and calls doDiscovery, which checks the server and takes the server-side edit-mode lock.
 * Only on error code 0 does startDiscovery show the options dialog, open a progress frame and pass
 * runDiscovery to a background thread. runDiscovery asks the server to discover and fetches the
 * view files, then queues DiscoveryFinishRunnable on the Swing event thread. That runnable
 * releases the lock and reloads the graph from the local backup file.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.common.discovery.DiscoveryOptionsData;
import com.bratavik.common.msp.Probe;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.LockResponse;
import com.bratavik.mainframe.AlarmViewController;
import com.bratavik.mainframe.ConsoleComponent;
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
import java.io.File;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.netbeans.modules.openide.util.AWTBridge;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.Presenter;
import org.openide.util.actions.SystemAction;

/**
 * Menu action that starts a network discovery on the current probe.
 */
public final class DiscoveryAction extends SystemAction implements Presenter.Menu{
    /**
     * Package-private so DiscoveryFinishRunnable, which shares this file, can log through it.
     */
    static final Logger LOG = Logger.getLogger(DiscoveryAction.class.getName());
    
    public String getName () {
        return getBundleMessage("actions_discovery");
    }
    
    public HelpCtx getHelpCtx () {
        return HelpCtx.DEFAULT_HELP;
    }
    
    protected String iconResource () {
        return SwingUtil.getImageAbsoluteFileName("actions/discovery.gif");
    }
    
    @Override
    public JMenuItem getMenuPresenter() {
        return AWTBridge.getDefault().createMenuPresenter(this);
    }
    
    /**
     * start the discovery process
     */
    @Override
    public void actionPerformed (ActionEvent ev) {
        // A false return from resetProbe aborts before any server check or lock.
        if(!ClientProxy.getInstance().resetProbe())
            return;
        
        doDiscovery(ClientProxy.getInstance().getProbe());
    }
    
    /**
     * Returns quietly when the server is unreachable, and every lock error code other than 0
     * leaves without starting a discovery.
     */
    public static void doDiscovery(Probe probe) {
        LOG.info("doDiscovery is invoked.");
        if (!JNDIClient.isServerReachable()) {
            return;
        }

        // The matching unlockEditMode call is in DiscoveryFinishRunnable.run, or in startDiscovery
        // when the options are cancelled or the discovery fails.
        LockResponse response = SystemStatusMBeanInvoker.lockEditMode(Startup.getGlobalCallbackClient());
        // A null response falls through to the generic start-error dialog below, while any
        // non-null response returns inside the switch.
        if(response != null){
            switch (response.getErrorCode()) {
                case 0:
                    startDiscovery(probe);
                    return;
                case -1:
                    // edit mode is held by another user's discovery
                    JOptionPane.showMessageDialog(Startup.getFrame(), 
                            NbBundle.getMessage(DiscoveryAction.class, "actions_discovery_msg_userDiscovering",
                                    new Object [] {response.getUserName(),
                                    response.getIpAddress(),
                                    response.getHostName()}));
                    return;
                case -3:
                    // edit mode is held by a periodical discovery
                    JOptionPane.showMessageDialog(Startup.getFrame(),
                            NbBundle.getMessage(DiscoveryAction.class, "actions_discovery_msg_periodicalDiscovering"));
                    return;
                // Other error codes return with no message shown.
                default:
                    return;
            }
        }
        
        JOptionPane.showMessageDialog(Startup.getFrame(), 
                 getBundleMessage("actions_discovery_starterror"));
    }
    
    /**
     * Expects the edit-mode lock to be held already, since it calls unlockEditMode on cancel and
     * on failure. The probe is marked as current before the worker starts, so
     * DiscoveryFinishRunnable can check that it is still the current one.
     */
    public static void startDiscovery(final Probe probe) {
        LOG.info("StartDiscovery invoked.");
        if (configureDiscoveryOptions(probe)) {
            Startup.setCurDiscoveringProbe(probe);
            LOG.info("Option returned OK");
            
            AlarmViewController.INSTANCE.clearAllAlarms();
            
            final DiscoveryMessageFrame frame = new DiscoveryMessageFrame();

            frame.setSize(600, 450);
            SwingUtil.centerOnFrame(Startup.getFrame(), frame);
            frame.setVisible(true);
            LOG.info("Show disocvery frame");

            // Exceptions from runDiscovery are logged here, and the lock is released and the user told.
            new Thread(){
                public void run(){
                    try{
                        runDiscovery(frame, probe);
                    }catch(Exception ex){
                        LOG.error("discovery error", ex);
                        SwingUtilities.invokeLater(new Runnable(){
                            public void run(){
                                SystemStatusMBeanInvoker.unlockEditMode(Startup.getGlobalCallbackClient());
                                frame.showConfirmBtn();
                                JOptionPane.showMessageDialog(frame, getBundleMessage("actions_discovery_starterror"));
                            }
                        });
                    }
                }
            }.start();

        } else {
            // The options were cancelled or could not be loaded, so the lock taken in doDiscovery
            // is given back here.
            SystemStatusMBeanInvoker.unlockEditMode(Startup.getGlobalCallbackClient());
            LOG.info("Option cancelled");
        }
    }
    
    /**
     * Shows the discovery options dialog and saves the chosen options.
     * Returns false if the dialog was cancelled or the options could not be loaded.
     */
    private static boolean configureDiscoveryOptions(Probe probe){
        try{
            DiscoveryOptionsData options = ProxyMBeanInvoker.INSTANCE.getDiscoveryOptions(probe.getId());
            DiscoveryOptionsDialog dialog = new DiscoveryOptionsDialog(options);
            dialog.showCenterOnOwner();
            
            if(!dialog.isOK())
                return false;

            options = dialog.getOptions();
            // A failed save is only reported and the method still returns true, so discovery
            // starts anyway.
            if (!ProxyMBeanInvoker.INSTANCE.saveDiscoveryOptions(probe.getId(), options)) {
                JOptionPane.showMessageDialog(Startup.getFrame(), getBundleMessage("msg_saveDiscoveryOptionsFailed"),ICommonBundle.ERROR,
                    JOptionPane.ERROR_MESSAGE);
            }
            
        }catch(Exception ex){
            // Any exception while loading, showing or saving is logged, reported and treated as a
            // cancel, so the caller releases the lock.
            LOG.error("showOptionsDialog", ex);
            JOptionPane.showMessageDialog(Startup.getFrame(), getBundleMessage("actions_discovery_starterror"));
            return false;
        }
        
        return true;
    }
    
    /**
     * Runs on the worker thread. A false result, or a null one through unboxing, ends in an
     * exception that the thread in startDiscovery catches. The finish step is queued only when
     * both the discovery and the view-file load succeed.
     */
    static void runDiscovery(DiscoveryMessageFrame frame, Probe probe) throws Exception{
        if(!((Boolean)ProxyMBeanInvoker.INSTANCE.doDiscovery(probe.getId(), Startup.getGlobalCallbackClient())
                .getValue()).booleanValue())
            throw new Exception("Internal error during discovery");

        if(!GraphLoader.getInstance().loadViewFilesFromServer())
            throw new Exception("Save to Local Error");
        
        long probeId = probe.getId();
        SwingUtilities.invokeLater(new DiscoveryFinishRunnable(frame, probeId));
    }
    
    private static String getBundleMessage (String key) {
        return NbBundle.getMessage (DiscoveryAction.class, key);
    }
}

/**
 * Last step of a successful discovery, run on the Swing event thread. The lock is released and the
 * confirm button shown first. The graph is reloaded only if the probe marked as discovering still
 * has this id.
 */
class DiscoveryFinishRunnable implements Runnable{
    private DiscoveryMessageFrame frame;
    private long probeId;
    
    public DiscoveryFinishRunnable(DiscoveryMessageFrame frame, long probeId){
        this.frame = frame;
        this.probeId = probeId;
    }
    
    public void run(){
        SystemStatusMBeanInvoker.unlockEditMode(Startup.getGlobalCallbackClient());
        frame.showConfirmBtn();
        // Example: a finish for probe 5 that arrives after the current probe was set to 7, or
        // cleared to null, returns here with the lock released and the console untouched.
        if(Startup.getCurDiscoveringProbe() == null || probeId != Startup.getCurDiscoveringProbe().getId())
            return;

        // The console is cleared before the load, so a failing load is only logged and leaves the
        // view cleared.
        ConsoleComponent.getInstance().clearView();
        try{
            String probeBackupPath = Startup.getProbeBackupPath();
            String fileName = Startup.getLocalCloudRoot() + File.separator + probeBackupPath; 
            GraphLoader.getInstance().loadFromLocalFile(fileName);
        } catch(Exception ex) {
            ((DiscoveryAction.LOG)).error("setup view", ex);
        }
    }
}
