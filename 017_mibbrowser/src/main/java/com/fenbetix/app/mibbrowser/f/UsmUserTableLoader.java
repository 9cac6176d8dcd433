/*
 * Background thread that fetches the agent's usmUserTable through the owner's session and, on
 * success, shows it in the owner panel. run puts back the cursor given at construction as soon as
 * the fetch ends, whether it succeeded or failed. It then either reports a failure, in some cases
 * also removing the last tab of the main tabbed pane, or installs the table as the owner's model
 * in a scroll pane that replaces any earlier one and passes the session and agent properties to
 * yc.setEngineAndUsmUser.
 */
package com.fenbetix.app.mibbrowser.f;

import com.valnedor.RowHeader;
import com.fenbetix.app.mibbrowser.xp;
import com.fenbetix.app.mibbrowser.yc;
import com.fenbetix.c.a.ff;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.awt.Cursor;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

class UsmUserTableLoader extends Thread
{
	/**
	 * Restored in the finally block, so the early returns from the catch blocks also put it back.
	 */
	Cursor _cursor;
	final v _owner;

	public UsmUserTableLoader(v owner, Cursor cursor) {
		this._owner = owner;
		this._cursor = cursor;
	}

	@Override
	public void run()
	{
		boolean varr = v.z;
		ff table = null;
		try
		{
			table = _owner._session.snmpGetTable("usmUserTable", 30);
		}
		catch (com.fenbetix.c.c e)
		{
		    // The error box appears only while the session exists and its state is not 3;
		    // otherwise the failure ends silently.
		    if (_owner._session != null && _owner._session.getState() != 3 && !varr)
		    {
	            MibBrowserUtil.showErrorMessage(_owner, MibBrowserUtil.CONNECT_ERROR_MSG);
	            return;
		    }
		    return;
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			// An index error triggers exactly one retry; if that also throws, the error is only
			// logged and table stays null, which the null check below handles.
			try
			{
				table = _owner._session.snmpGetTable("usmUserTable", 30);
			}
			catch (Exception ex)
			{
				Logger2.error(ex);
			}
		}
		catch (IOException e)
		{
		    if (_owner._session != null && _owner._session.getState() != 3 && !varr)
		    {
	            MibBrowserUtil.showErrorMessage(_owner, e.getMessage());
		    }
			Logger2.error(e);
			return;
		}
		finally
		{
			// Restore cursor
			_owner.setCursor(_cursor);
		}
		// A null table with no session ends quietly; with a session whose state is not 3, the user
		// is told the table is missing and the last tab is removed.
		if (!varr) {if (table == null)
		{
			final com.fenbetix.c.a.m s = _owner._session;
			if (!varr) {if (s == null) {
			    return;
			}}
			if (varr || s.getState() != 3)
			{
			    JOptionPane.showMessageDialog(_owner._frame, 
						MibBrowserUtil.getString("Table not found in loaded MIBs.\nPlease select a table node from the MIB tree."), "Error", 0);
			    xp xptabbedpane = yc.getMainTabbedPane();
				xptabbedpane.removeTabAt(xptabbedpane.getTabCount() - 1);
				return;
			}
			return;
		}
		}
		// An empty table is reported and the last tab removed in the same way.
		if (!varr) {if (table.getRowCount() == 0)
		{
		    JOptionPane.showMessageDialog(_owner._frame, MibBrowserUtil.getString("No usmUserTable data found. Probably the agent does not support usmUserTable."), "Error", 0);
			xp xptabbedpane = yc.getMainTabbedPane();
			xptabbedpane.removeTabAt(xptabbedpane.getTabCount() - 1);		    
			return;
		}}
		table.setTranslateValue(true);
		_owner._model = table;
		_owner._table = v.a(_owner, table);
		JScrollPane scroll = new JScrollPane(_owner._table);
		// The earlier scroll pane is removed before the new one is added, so repeated loads do not
		// stack tables in the centre.
		if (!varr) {if (_owner._scroll1 != null)
		{
			_owner.remove(_owner._scroll1);
		}}
		_owner._scroll1 = scroll;
		_owner.add(scroll, "Center");
		_owner.updateUI();
		RowHeader rowheader = _owner._table.getCTableRowHeader();
		if (!varr) {if (rowheader != null)
		{
			rowheader.setWidth(30);
		}
		
		yc.setEngineAndUsmUser(_owner._session, _owner._agentProp);}
	}

}
