package com.fenbetix.snmp;

import com.fenbetix.util.Logger2;

import javax.swing.SwingUtilities;

/**
 * Refreshes a table model from its agent at a fixed interval (see
 * {@link SnmpTableModel#startPolling(long)}): the table is retrieved again and replaces the
 * model's rows and columns. notify() refreshes at once, interrupt() ends the polling.
 */
class PollingThread extends Thread
{
	final SnmpTableModel _model;

	final SnmpSession _session;

	final String _tableName;

	final long _interval;

	final int _maxVarBindCount;

	PollingThread(SnmpTableModel model, SnmpSession session, String tableName, long interval, int maxVarBindCount)
	{
		super("SnmpTablePolling " + tableName);
		setDaemon(true);
		_model = model;
		_session = session;
		_tableName = tableName;
		_interval = interval;
		_maxVarBindCount = maxVarBindCount;
	}

	@Override
	public void run()
	{
		while (!isInterrupted())
		{
			try
			{
				synchronized (this)
				{
					wait(_interval);
				}
			}
			catch (InterruptedException e)
			{
				break;
			}
			try
			{
				final SnmpTableModel fresh = _session.snmpGetTable(_tableName, _maxVarBindCount);
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						copy(fresh);
					}
				});
			}
			catch (Exception e)
			{
				// a failed poll keeps the previous data; the next period tries again
				Logger2.debug("Table polling failed: " + e.getMessage());
			}
		}
	}

	/**
	 * Replaces the model's data with the freshly retrieved table.
	 */
	void copy(SnmpTableModel fresh)
	{
		synchronized (_model)
		{
			_model.removeAll();
			int columns = fresh.getColumnCount();
			for (int c = 0; c < columns; c++)
			{
				_model.setColumnOID(c, fresh.getColumnOID(c));
				_model.setColumnName(c, fresh.getColumnName(c));
			}
			int rows = fresh.getRowCount();
			for (int r = 0; r < rows; r++)
				_model.addRow(fresh.getRow(r));
		}
		_model.fireTableStructureChanged();
	}
}
