package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.timepicker.TrapHandler;
import com.fenbetix.app.mibbrowser.timepicker.TrapStore;
import com.fenbetix.server.Message;
import com.fenbetix.server.TimeSpanMessage;
import com.fenbetix.server.TrapAcknowledge;
import com.fenbetix.server.TrapActionMessage;
import com.fenbetix.util.Logger2;

import java.awt.Component;
import java.util.Timer;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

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
	private TrapTableModel _model;
	public TrapManager(Component parentWindow, TrapTableModel model,
			JButton startBtn, JButton stopBtn)
	{
		_parentWindow = parentWindow;
		_startBtn = startBtn;
		_stopBtn = stopBtn;
		
		_config = MainFrame.getConfig();
		
		_model = model;
		_listner = new VarBindTranslator(model, true);
	}
	
	private TrapReceiver _trapdSession;
	public void start()
	{
		Logger2.info("To start trap receiver.");
		// Calling start again while the previous receiver is still open does nothing.
		if(_trapdSession != null && _trapdSession.isOpen())
			return;
		// Signed in to the Enterprise server, the trap service's client (TrapReceiverStarter)
		// shows the traps the server forwards; otherwise the receiver listens on the configured
		// trap ports itself (TrapListener), as the TrapReceiver of the 009 part does.
		if(ServerConnection.getInstance().isAuthenticated())
		{
			_trapdSession = new TrapReceiverStarter(_parentWindow);
			_trapdSession.start();
			return;
		}
		_trapdSession = new TrapReceiver(_config, _listner, _parentWindow);
		// If bind() fails, the new receiver is not started.
		if(!_trapdSession.bind())
			return;
		_trapdSession.start();
	}
	
	/**
	 * Requests of the trap database and trap actions. With the trap service connection they go
	 * to the service; with the receiver of this program they are served here, as the service
	 * serves them (TrapStore do* methods), and the results go to the table model.
	 */
	public void send(final Message msg)
	{
		if(_trapdSession instanceof TrapReceiverStarter)
		{
			((TrapReceiverStarter)_trapdSession).send(msg);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				serveLocally(msg);
			}
		}, "trapd-request").start();
	}

	private void serveLocally(Message msg)
	{
		try
		{
			if(msg instanceof TimeSpanMessage)
			{
				TimeSpanMessage span = (TimeSpanMessage)msg;
				// request type 6: load traps of the time range, 7: purge traps before the time
				if(span.getType() == 6)
				{
					TrapStore.importDataToTrapTable(new TableTrapHandler(_model), span.getFrom(), span.getTom());
				}
				else if(span.getType() == 7)
				{
					TrapStore.doDeleteTrapsRecordBeforeTime(span.getFrom());
				}
			}
			else if(msg instanceof TrapAcknowledge)
			{
				TrapAcknowledge ack = (TrapAcknowledge)msg;
				boolean ok = TrapStore.doUpdateAcknowledged(ack.getTrapId(), ack.isAcknowledged());
				replyTrapAction(ack.isAcknowledged() ? TrapStore.ACTION_ACK : TrapStore.ACTION_UNACK, new int[]{ack.getTrapId()}, ok);
			}
			else if(msg instanceof TrapActionMessage)
			{
				TrapActionMessage action = (TrapActionMessage)msg;
				boolean ok = TrapStore.doApplyTrapAction(action.getTrapIds(), action.getAction());
				replyTrapAction(action.getAction(), action.getTrapIds(), ok);
			}
		}
		catch(Exception e)
		{
			Logger2.error(e);
		}
	}

	private static void replyTrapAction(String action, int[] trapIds, boolean ok)
	{
		final TrapActionMessage result = new TrapActionMessage(action, trapIds, true, ok, ok ? "" : "Trap action " + action + " failed.");
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				AppContext.applyTrapActionResult(result);
			}
		});
	}

	/**
	 * Puts the traps read from the database into the table model.
	 */
	private static class TableTrapHandler implements TrapHandler
	{
		private final TrapTableModel _tableModel;

		TableTrapHandler(TrapTableModel model)
		{
			_tableModel = model;
		}

		public void handleTrap(TrapEntry entry, long arrivalTime)
		{
			if(_tableModel != null)
				_tableModel.addTrap(entry);
		}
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
