package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.Message;

import java.awt.Component;
import java.util.Timer;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * _parentWindow is static, so the most recently built manager's window parents every dialog from
 * showErrorMessage.
 */
public class TrapManager
{
	JButton _startBtn, _stopBtn;
	MibBrowserConfig _config;
	static Component _parentWindow;
	private VarBindTranslator _listner;
	public TrapManager(Component parentWindow, TrapTableModel model,
			JButton startBtn, JButton stopBtn)
	{
		_parentWindow = parentWindow;
		_startBtn = startBtn;
		_stopBtn = stopBtn;
		
		_config = MainFrame.getConfig();
		
		_listner = new VarBindTranslator(model, true);
	}
	
	private TrapReceiver _trapdSession;
	public void start()
	{
		if(BuildMode.getMode() == 0)
		{
			_trapdSession.start();
			return;
		}
		if(_trapdSession!=null)
		{
			// A running receiver is reused through run() instead of a new one being started.
			if(((TrapReceiverStarter)_trapdSession).isRunning())
			{
				_trapdSession.run();
				return;
			}
		}
		
		// A new starter replaces any absent or stopped receiver.
		_trapdSession = new TrapReceiverStarter(_parentWindow);
		_trapdSession.start();
	}
	
	public void send(final Message msg)
	{
		((TrapReceiverStarter)_trapdSession).send(msg);
	}
	
	public void close()
	{
		_trapdSession.close();
		// Cleared so that, with a non-zero mode, the next start() builds a fresh receiver.
		_trapdSession = null;
	}
	public void addV3Params(String username,
							String auth,
							String authPassword,
							int securityLevel,
							String privPassword,
							byte [] engineID)
	{
		if(BuildMode.getMode() != 0)
		{
			// With a non-zero mode, V3 parameters are dropped when no receiver exists yet.
			if(_trapdSession == null) return;
		}
		_trapdSession.addV3Params(username,auth,authPassword,securityLevel,privPassword,engineID);
	}
	
	public static void showTrapTips(String text)
	{
		TrapTipsWindow tipsWindow = new TrapTipsWindow(text);
		tipsWindow.setVisible(true);
		
		Timer timer = new Timer();
		// The animator first runs after 100 ms, then every 10 ms, and receives the timer itself.
		timer.schedule(new TrapTipsAnimator(timer, tipsWindow),100,10);
	}
	
	public static void showErrorMessage(String errMsg)
	{
		JOptionPane.showMessageDialog(_parentWindow, errMsg, "Error Information", 
				JOptionPane.ERROR_MESSAGE);
	}
	
}
