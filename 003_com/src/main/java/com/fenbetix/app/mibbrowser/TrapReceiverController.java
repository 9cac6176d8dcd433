/*
 * Starts and stops a TrapReceiver built from the shared MibBrowserConfig, using an EmailForwarder
 * around the table model as its listener. It also offers static helpers for a timed trap tip popup
 * and for error dialogs. addV3Params is ignored until start has created a session, and close drops
 * the session so a later start builds a new one.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.ProtocolMessage;

import java.awt.Component;
import java.util.Timer;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class TrapReceiverController
{
	JButton _startBtn;
	JButton _stopBtn;
	
	MibBrowserConfig _config;
	
	/**
	 * Static, so each new controller replaces the parent window that showErrorMessage uses for
	 * every caller.
	 */
	static Component _parentWindow;
	
	private TrapReceiver _trapdSession;
	
	private EmailForwarder _listner;

    public TrapReceiverController(Component parentWindow, TrapUtils model, JButton startBtn, JButton stopBtn)
    {
    	_parentWindow = parentWindow;
    	_startBtn = startBtn;
    	_stopBtn = stopBtn;
    	this._config = MainFrame.getConfig();
    	
    	_listner = new EmailForwarder(model, true);
    }
    
    public void start()
	{
    	boolean boundOK = true;
    	
    	com.fenbetix.util.Logger2.info("To start trap receiver.");
    	// Calling start while the session is open does nothing; a closed or never-created session
    	// is replaced.
    	if (_trapdSession != null && _trapdSession.isOpen())
			return;

		_trapdSession = new TrapReceiver(_config, _listner, _parentWindow);

		boundOK = _trapdSession.bind();
		
		// After a failed bind the new session is kept in _trapdSession but is never started.
		if(!boundOK)
		{
			return;
		}
    	_trapdSession.start();
	}
	
	//this method will send a pdu in trapd Session
	public void send(ProtocolMessage pm)
	{
		
		((TrapSenderSession)_trapdSession).send(pm);
	}
	
	public void close()
	{
		_trapdSession.close();
		_trapdSession = null;
	}
	
	public void addV3Params(String username, 
    		String authProto, String authPasswd, 
    		int privProto, String privPasswd, byte[] engineID)
    {
    	if(_trapdSession == null)
    	{
    		return;
    	}
    	_trapdSession.addV3Params(
    			username, 
    			authProto, authPasswd, 
    			privProto, privPasswd, engineID);
    }
	
	public static void showTrapTips(String msg)
	{
       TrapTipDialog tip = new TrapTipDialog(msg);
       tip.setVisible(true);
       // Each tip gets its own Timer, passed to TrapTipTask along with the dialog; it fires first
       // after 100 ms and then every 10 ms.
       Timer timer = new Timer();
       TrapTipTask task = new TrapTipTask(timer,tip);
       timer.schedule(task,100, 10);
	}
	
	public static void showErrorMessage(String msg)
	{
		JOptionPane.showMessageDialog(_parentWindow, msg, "Error Information", 
				JOptionPane.ERROR_MESSAGE);
	}
}
