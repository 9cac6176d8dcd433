/*
 * Checks each watch result row against the previous results to decide when to fire alarm actions
 * (email, sound, trap) and when to send a return-to-normal email. The previous results are kept in
 * one static volatile field, loaded from the store when the class loads. Collection runs on a new
 * SnapshotSaveThread for each request, and send hands a model to the network server both as
 * published watch data and as a message. saveAndCheckThreshold calls checkIfStateChanged before
 * acting on each row, and that call can overwrite a row's status code.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.TrapData;
import com.fenbetix.app.mibbrowser.SmtpMailSender;
import com.fenbetix.app.mibbrowser.SoundPlayer;
import com.fenbetix.app.mibbrowser.monitor.Actions;
import com.fenbetix.app.mibbrowser.monitor.WatchItemTableModel;
import com.fenbetix.app.mibbrowser.monitor.WatchItemStore;
import com.fenbetix.app.mibbrowser.monitor.WatchRecord;
import com.fenbetix.snmp.common.SnmpErrors;
import com.fenbetix.util.Logger2;

public class WatchAlarmDispatcher
{
	/**
	 * Null means there is no baseline, so every row counts as changed.
	 */
	static volatile WatchItemTableModel _previousModel;


	static
	{
		if( _previousModel == null )
		{
			_previousModel = WatchItemStore.doGetLastResultItem();

			if( _previousModel != null )
			{
				Logger2.info( "Already got some results in table" );
			}
		}
	}

	/**
	 * Creating an instance starts a ServiceStartThread that is given this instance.
	 */
	public WatchAlarmDispatcher()
	{
		init();
	}

	private void init()
	{
		ServiceStartThread thread = new ServiceStartThread( this );
		thread.start();
	}


	/**
	 * Clearing the baseline before collecting means the next threshold check treats every row as
	 * changed.
	 */
	public static void resetPreviousModel()
	{
		_previousModel = null;

		collectWatchValues( false );
	}

	public static WatchItemTableModel getLatestModel()
	{
		return _previousModel;
	}

	public static void sendLatestModel()
	{
		collectWatchValues( false );
	}


	public static void send( WatchItemTableModel dataModel )
	{
		NetworkServer netServer = NetworkServer.getInstance();

		netServer.publishWatch( dataModel );

		netServer.send( new WatchModelMessage(dataModel) );
	}



	public static void collectWatchValues( final boolean isFromScheduledThread )
	{
		Thread t = new SnapshotSaveThread(isFromScheduledThread);
		t.start();
	}

	public static void saveResult( WatchItemTableModel dataModel )
	{
		/* save as the last result */
		WatchItemStore.doSaveLastResultItem( dataModel );

		/* save the resultItem table */
		WatchItemStore.doSaveResultItem( dataModel );
	}

	public static void saveAndCheckThreshold( WatchItemTableModel dataModel )
	{
		int count = dataModel.getRowCount();

		for (int i = 0; i < count; i++)
		{
			WatchRecord rec = dataModel.getRowObject(i);

			if( rec == null ) continue;

			byte statusCode = rec.getValueStatusCode();


			boolean stateChanged = checkIfStateChanged( rec, statusCode );


			// Any code above 48 enters the alarm path. Actions run only for code 50, or for other
			// codes when alarm-on-timeout is set.
			if( statusCode > 48 )
			{
				// without previous results every alarm is handled
				if( _previousModel != null && !stateChanged ) continue;

				Actions action = rec.getActions();

				if( action != null && ( statusCode == 50 || action.isAlarmOnTimeout() ) )
				{
					if( action.isSendEmailOnAlarm() )
					{
						sendMail( rec, true, action );
					}

					if( action.isPlaySound() )
					{
						SoundPlayer.playSound();
					}

					TrapData trapData = action.getTrapData();

					if( trapData != null && trapData.isValid() )
					{
						trapData.sendTrap();
					}
				}
			}
			else if( _previousModel != null && stateChanged ) // back in normal
			{
				Actions actions = rec.getActions();

				if( actions != null && actions.isSendEmailOnRearm() )
				{
					sendMail( rec, false, actions );
				}
			}
		}
	}

	private static void sendMail( WatchRecord rec, boolean alarmOnRatherThanRearm, Actions action )
	{
		String subject = "Watch notification";
		String text = ( alarmOnRatherThanRearm ? "In alarm state\n" : "Became normal again\n" );

		text += "Watch Name: " + rec.getName();
		text += "\nValue: " + getValue( rec.getValueStatusCode(), rec.getValue() );

		text += "\nAgent IP: " + rec.getAgentIP();

		Logger2.info( "To send out email to :" + action.getEmail() );

		SmtpMailSender.sendMail( subject, text, action.getEmail(), null, "text/plain" );
	}

	/**
	 * Codes 1 up to the table length map to ERR_STRINGS[code - 1], so code 3 reads entry 2.
	 * Negative byte values fall under the "code <= 0" case.
	 */
	private static String getValue( byte code, String val )
	{
		Logger2.info( "PerformanceServer.getValue. Code:" + code + "; val:" + val );

		// these codes report the value itself
		if ( code == 48 || code == 50 )
		{
			return val;
		}

		if ( code == 51 )
			return "Timed out";

		if ( code <= 0 )
		{
			return "Unknown error";
		}


		if ( code <= SnmpErrors.ERR_STRINGS.length )
		{
			return SnmpErrors.ERR_STRINGS[ code - 1 ];
		}

		return "Unknown error";
	}

	/**
	 * Returns true when there is no baseline or no earlier row with the same ID. Otherwise it
	 * compares status codes.
	 */
	private static boolean checkIfStateChanged( WatchRecord rec, byte valueStatusCode )
	{
		boolean sendAnyway = false;

		if( _previousModel == null ) return true;

		final int id = rec.getID();

		// The volatile field is read once, so the whole loop uses one snapshot even if another
		// thread replaces it.
		final WatchItemTableModel previousModel = _previousModel;

		int count = previousModel.getRowCount();


		Actions action = rec.getActions();

		// Case: code 51 without alarm-on-timeout. If a matching old row exists, the row gets the
		// old code back and the change is reported as false. The caller's local code is still 51,
		// so it enters the alarm path and then skips it as unchanged.
		if( action != null && !action.isAlarmOnTimeout() && valueStatusCode == 51 )
		{
			sendAnyway = true;
		}


		for( int i = 0; i < count; i++ )
		{
			WatchRecord _rec = previousModel.getRowObject(i);

			if( _rec == null ) continue;

			int oldId = _rec.getID();

			if( oldId != id ) continue;

			byte oldValueStatus = _rec.getValueStatusCode();

			if( sendAnyway )
			{
				// a timeout without alarm on timeout keeps the previous status
				rec.setValueStatusCode( oldValueStatus );
				return false;
			}

			return oldValueStatus != valueStatusCode;
		}


		return true;
	}

}
