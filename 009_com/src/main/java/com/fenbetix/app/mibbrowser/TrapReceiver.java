/*
 * Front end for the trap listener session. The constructor stores the parent window and the
 * buttons and builds a VarBindTranslator over the trap table model. start creates, binds and
 * starts a TrapReceiver2, and send, close and addV3Params delegate to that session. send and close
 * use the session without a null check, so start must run before either of them.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.Message;
import com.fenbetix.util.Logger2;

import java.awt.Component;
import java.util.Timer;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class TrapReceiver
{
    /**
     * This field is static, so each new TrapReceiver replaces the parent window that
     * showErrorMessage uses for every instance.
     */
    static Component _parentWindow;
    MibBrowserConfig _config;
    JButton _startBtn;
    JButton _stopBtn;
    private VarBindTranslator _listner;

    public TrapReceiver(Component parent, TrapTableModel model, JButton startBtn, JButton stopBtn)
    {
        _parentWindow = parent;
        _startBtn = startBtn;
        _stopBtn = stopBtn;
        _config = MainFrame.getConfig();
        _listner = new VarBindTranslator(model, true);
    }
    public void start()
    {
        Logger2.info("To start trap receiver.");
        // When RuntimeState.getState() returns null and a session already exists and is open,
        // start does nothing, so calling start again keeps the running listener.
        if(RuntimeState.getState() == null && _trapdSession != null)
        {
            boolean isOpen = _trapdSession.isOpen();
            if(RuntimeState.getState() == null && isOpen)
                return;
        }
        // The new session replaces the old reference at once; if bind fails, the new session stays
        // stored but is never started.
        _trapdSession = new TrapReceiver2(_config, _listner, _parentWindow);
        if(RuntimeState.getState() == null && !_trapdSession.bind())
            return;
        _trapdSession.start();
    }

    public void send(Message msg)
    {
        // The session is cast to TrapReceiverThread to reach its send method.
        TrapReceiverThread _trapdReq = (TrapReceiverThread)_trapdSession;
        _trapdReq.send(msg);
    }

    public void close()
    {
        _trapdSession.close();
        // Clearing the reference means the next start builds a new session.
        _trapdSession = null;
    }

    public void addV3Params(String user, String aAlgoInString,
                            String pAlgoInString,  int preferredSecurityModel,
                            String priv,  byte[] engineID)
    {
        if(RuntimeState.getState() == null && _trapdSession == null)
            return;

        _trapdSession.addV3Params(user, aAlgoInString, pAlgoInString, preferredSecurityModel, priv, engineID);
    }

    public static void showTrapTips(String tips)
    {
        TrapTipsWindow _trapTipsWindow = new TrapTipsWindow(tips);
        _trapTipsWindow.setVisible(true);

        Timer trapTipsTimer = new Timer();
        TrapTipsSlideTask task = new TrapTipsSlideTask(trapTipsTimer, _trapTipsWindow);
        // The first slide step runs after 100 ms and then every 10 ms; the task is given the Timer
        // itself.
        trapTipsTimer.schedule(task, 100L, 10L);
    }

    public static void showErrorMessage(String message)
    {
        JOptionPane.showMessageDialog(_parentWindow, message,
                "Error Information", JOptionPane.ERROR_MESSAGE);
    }

    private TrapReceiver2 _trapdSession;
}
