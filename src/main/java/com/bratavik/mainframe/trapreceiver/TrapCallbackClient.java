package com.bratavik.mainframe.trapreceiver;

import com.bratavik.common.alarm.TrapAlarm;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.trapreceiver.ClearInfo;
import com.bratavik.common.trapreceiver.TrapEventObject;
import com.bratavik.common.trapreceiver.TrapObject;
import com.bratavik.common.util.AppUtil;
import com.bratavik.common.util.StringUtil;
import com.bratavik.common.util.callback.CallbackClient;
import com.bratavik.common.util.callback.DefaultListener;
import com.bratavik.mainframe.AlarmViewController;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.graph.GraphLoader;
import com.fenbetix.app.mibbrowser.MainFrame;

import java.applet.Applet;
import java.applet.AudioClip;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.management.ObjectName;

import javazoom.jl.player.Player;

import org.apache.log4j.Logger;
import org.jboss.jmx.adaptor.rmi.RMIAdaptor;
import org.jboss.mx.util.ObjectNameFactory;
import org.openide.util.NbBundle;

/**
 * The alarm browser's callback client: registered with the trap callback service of the servers,
 * it hands new traps, acknowledgements, clears, severity changes and receiver states to its
 * TrapReceiverFrame through a TrapCallbackListener.
 */
public class TrapCallbackClient extends CallbackClient {

    private static final long serialVersionUID = 1L;

    static final Logger logger = Logger.getLogger(TrapCallbackClient.class.getName());

    /** The trap callback service of a server. */
    public static final ObjectName CALLBACK_NAME = ObjectNameFactory.create("nMaster:service=TrapCallbackServer");

    /** The ID the server's trap notifications are sent to. */
    public static final String LISTENER_NAME = "TrapCallbackListener";

    /** A client for the alarm browser: it gets every new trap. */
    public TrapCallbackClient(TrapReceiverFrame frame) throws RemoteException {
        super(0);
        setUserName(Startup.getCurrentUserName());
        addListener(new TrapCallbackListener(LISTENER_NAME, frame));
    }

    /**
     * A client for a frame that shows a chosen set of traps (serverName names the view): it
     * follows acknowledgements, clears and severity changes but takes no new traps.
     */
    public TrapCallbackClient(TrapReceiverFrame frame, String serverName) throws RemoteException {
        super(0);
        setUserName(Startup.getCurrentUserName());
        addListener(new TrapCallbackListener(LISTENER_NAME, frame, serverName));
    }

    /**
     * Registers with the service of every server (RMIAdaptor list); true when at least one
     * accepted.
     */
    public boolean connectToAllServers(ObjectName serviceName, List servers) {
        boolean connected = false;
        for (int i = 0; i < servers.size(); i++) {
            if (connectToServer(serviceName, (RMIAdaptor) servers.get(i))) {
                connected = true;
            }
        }
        return connected;
    }

    public static class TrapCallbackListener extends DefaultListener {
        private final String defaultClearComment = NbBundle.getMessage(TrapCallbackClient.class, "TRAP_CLEARING_COMMENT");
        private final String defaultClearUser = NbBundle.getMessage(TrapCallbackClient.class, "TRAP_CLEARING_SYSTEM_USER");
        private TrapReceiverFrame trapReceiverFrame;
        private String filter;

        public TrapCallbackListener(String host, TrapReceiverFrame trapReceiverFrame, String filter) {
            super(host);
            this.trapReceiverFrame = trapReceiverFrame;
            this.filter = filter;
        }

        public TrapCallbackListener(String host, TrapReceiverFrame trapReceiverFrame2) {
            super(host);
            trapReceiverFrame = trapReceiverFrame2;
        }

        public void updateFilter(String filter) {
            trapReceiverFrame.updateFilter(filter);
        }

        public void addTrap(TrapObject trapObject) {
            TrapEventObject eventObject = trapObject.getEvent();
            if ((filter != null) && (filter.length() != 0)) {
                return;
            }
            if (eventObject != null) {
                String commandLine = eventObject.getCommandLine();
                String audioName = eventObject.getAudioName();
                if (!StringUtil.isEmptyNoSpace(audioName))
                    playAudio(audioName);
                if (commandLine != null)
                    runCommandLine(commandLine);
            }
            trapObject.setBeanId(findBeanId(String.valueOf(trapObject
                    .getProbeID()), trapObject.getIpAddress()));
            trapReceiverFrame.addTraps(trapObject, true);

            if (GeneralPanel.canFlash(trapObject))
                addTrapAlarm(trapObject);

        }

        private void playAudio(String audioName) {
            new PlayAudioThread(this, audioName).start();
        }

        private void runCommandLine(String commandLine) {
            new RunCommandLineThread(this, commandLine).start();
        }

        // Returns the id of the node with the given probe id that has an
        // interface with the given IP address, or null if there is none.
        private String findBeanId(String probeId, String ip) {
            int DEF = MainFrame.flowMode;
            List nodes = GraphLoader.getInstance().getAllBeans();
            for (int i = 0, n = nodes.size(); i < n; i++) {
                NetworkNodeBean bean = (NetworkNodeBean) nodes.get(i);
                if (bean.getCustomerID().equals(probeId)
                        && bean.getInterfaceByIP(ip) != null)
                    return bean.getID();
                if (DEF != 0)
                    break;
            }

            return null;
        }

        public void acknowledge(ClearInfo ackInfo) {
            TrapObject trap = trapReceiverFrame.getModel().getTrapByID(
                    new Double(ackInfo.getTrapID()));
            if (trap == null)
                return;
            trap.setAcked(ackInfo.getClearing());
            trap.setAckComment(ackInfo.getComment());
            trap.setAckTime(ackInfo.getTime());
            trap.setAckUser(ackInfo.getUser());
            if (trapReceiverFrame.getModel().getAllTrapObjects().contains(trap)) {
                trapReceiverFrame.repaint();
                try {
                    Thread.sleep(1000);
                } catch (Exception exception) {
                }

                trapReceiverFrame.showTrapDetail(trap, trapReceiverFrame
                        .getMessagePanel());
            }
        }

        private void addTrapAlarm(TrapObject trapObject) {
            TrapAlarm trapAlarm = getTrapAlarm(trapObject);
            if (trapAlarm != null) {
                List trapAlarmList = new ArrayList();
                trapAlarmList.add(trapAlarm);
                AlarmViewController.INSTANCE.addTrapAlarms(trapAlarmList);
                ConsoleComponent.getInstance().updateStatus();
            }
        }

        private void removeTrapAlarm(TrapObject trapObject) {
            TrapAlarm trapAlarm = getTrapAlarm(trapObject);
            if (trapAlarm != null) {
                AlarmViewController.INSTANCE.removeTrapAlarm(trapAlarm);
                ConsoleComponent.getInstance().updateStatus();
            }
        }

        public TrapAlarm getTrapAlarm(TrapObject trapObject) {
            if (trapObject.getBeanId() == null)
                trapObject.setBeanId(findBeanId(String
                        .valueOf(trapObject.getProbeID()), trapObject
                        .getIpAddress()));
            if (trapObject.getBeanId() != null)
                return new TrapAlarm(String.valueOf(trapObject.getProbeID()),
                        trapObject.getTrapId(), trapObject.getBeanId(), trapObject
                                .getIpAddress(), System.currentTimeMillis());
            else
                return null;
        }

        public void clear(ClearInfo clearInfo) {
            TrapObject trap = trapReceiverFrame.getModel().getTrapByID(
                    new Double(clearInfo.getTrapID()));
            if (trap == null)
                return;
            trap.setClearing(clearInfo.getClearing());
            trap.setClearComment(clearInfo.getComment());
            trap.setClearTime(clearInfo.getTime());
            trap.setClearUser(clearInfo.getUser());

            if (trap.getTrapIpInfo() != null && trap.getClearing())
                removeTrapAlarm(trap);

            if (trapReceiverFrame.getModel().getAllTrapObjects().contains(trap)) {
                trapReceiverFrame.repaint();
                try {
                    Thread.sleep(1000);
                } catch (Exception exception) {
                }
                // the trap in this case might have been automatically cleared -
                // if so we do not pop up a cleared trap detail frame - check the
                // comment & user
                if (clearInfo.getComment() != null && clearInfo.getUser() != null) {
                    if (clearInfo.getComment().trim().equals(
                                    defaultClearComment.trim())
                            && clearInfo.getUser().trim().equals(
                                    defaultClearUser.trim()))
                        return; // auto cleared trap

                    trapReceiverFrame.showTrapDetail(trap, trapReceiverFrame
                            .getMessagePanel());
                    if (MainFrame.flowMode == 0)
                        return;
                }
                trapReceiverFrame.showTrapDetail(trap, trapReceiverFrame
                        .getMessagePanel());
            }
        }

        public void changeSeverityForTrap(Double trapID, Short newTrapSeverity) {
            TrapObject trap = trapReceiverFrame.getModel().getTrapByID(trapID);
            if (trap == null)
                return;
            short oldSeverity = trap.getSeverity();
            trap.setSeverity(newTrapSeverity.shortValue());
            if (trapReceiverFrame.getModel().getAllTrapObjects().contains(trap)) {
                trapReceiverFrame.computeSeverityNumber(oldSeverity, false);
                trapReceiverFrame
                        .computeSeverityNumber(newTrapSeverity.shortValue(), true);
                trapReceiverFrame.setSeverityNumicalLabel();
                trapReceiverFrame.repaint();
            }
        }

        public void trapReceiverStatus(Boolean running, String probeId) {
            trapReceiverFrame.setServiceStatus(probeId, running.booleanValue());
            trapReceiverFrame.setTrapReceiverStatus();
            trapReceiverFrame.repaint();
        }

        public void removeTrapsFromUI(Collection trapsToRemove) {
            trapReceiverFrame.removeTrapsFromModel(new ArrayList(trapsToRemove));
        }

        static class PlayAudioThread extends Thread {
            final String audioFileName;

            PlayAudioThread(TrapCallbackListener trapcallbacklistener, String fileName) {
                super();
                audioFileName = fileName;
            }

            public void run() {
                String fileName = null;
                try {
                    File audioDir = new File(AppUtil.getAppHomeDirectory() + File.separator + "audio");
                    fileName = AppUtil.getAppHomeDirectory() + File.separator + "audio" + File.separator + audioFileName;
                    File file = new File(fileName);
                    if (!isInsideFolder(audioDir, file)) {
                        TrapCallbackClient.logger.error("Audio file is outside the audio folder:" + fileName);
                        return;
                    }
                    if (!file.exists()) {
                        TrapCallbackClient.logger.error("Audio file doesn't exist:" + fileName);
                        return;
                    }
                    if (fileName.toLowerCase().endsWith(".mp3")) {
                        FileInputStream fios = new FileInputStream(file);
                        BufferedInputStream bis = new BufferedInputStream(fios);
                        Player mp3Player = new Player(bis);
                        mp3Player.play();
                        if (MainFrame.flowMode == 0) {
                            return;
                        }
                    }
                    AudioClip audioClip = Applet.newAudioClip(file.toURL());
                    audioClip.play();
                } catch (Exception e) {
                    TrapCallbackClient.logger.error((new StringBuilder()).append("Cannot play audio: ").append(fileName).toString(), e);
                }
            }

            private static boolean isInsideFolder(File folder, File file) throws IOException {
                String base = folder.getCanonicalPath();
                String path = file.getCanonicalPath();
                return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
            }
        }

        /**
         * Runs the command line of a trap's event on this computer, off the notification thread.
         */
        static class RunCommandLineThread extends Thread {
            final String commandLine;

            RunCommandLineThread(TrapCallbackListener trapcallbacklistener, String s) {
                super();
                commandLine = s;
            }

            public void run() {
                try {
                    Runtime.getRuntime().exec(commandLine);
                } catch (Exception e) {
                    TrapCallbackClient.logger.error("Cannot run command line: " + commandLine, e);
                }
            }
        }
    }
}
