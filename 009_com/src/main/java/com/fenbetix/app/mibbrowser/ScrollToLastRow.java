/*
 * For the five query actions, this Runnable scrolls to the last row of the query thread's table
 * and selects it. After a subtree query it also adds the first OID to the OID combo.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Rectangle;

/**
 * Scroller.
 *
 */
class ScrollToLastRow implements Runnable
{

	// to access table
	SnmpQueryThread queryThread;
	String firstOid;

	/**
	 * Constructor.
	 */
	ScrollToLastRow( SnmpQueryThread queryThread, String firstOid )
	{
		this.queryThread = queryThread;
		this.firstOid = firstOid;
	}

	@Override
	public void run()
	{
		int row;

		// Every recognized action yields the same row count; any other action returns without
		// scrolling or selecting.
		if ( queryThread._action.equals( "get" ) )
			row = queryThread._table.getRowCount();
		else if ( queryThread._action.equals( "getnext" ) )
			row = queryThread._table.getRowCount();
		else if ( queryThread._action.equals( "getbulk" ) )
			row = queryThread._table.getRowCount();
		else if ( queryThread._action.equals( "walk" ) )
			row = queryThread._table.getRowCount();
		else if ( queryThread._action.equals( "getsubtree" ) )
			row = queryThread._table.getRowCount();
		else
			return;

		Rectangle rect = queryThread._table.getCellRect( row - 1, 0, true );
		queryThread._table.scrollRectToVisible( rect );
		queryThread._table.changeSelection( row - 1, 0, false, false );

		if ( queryThread._action.equals( "getsubtree" ) )
			MibBrowserMain.updateOIDCombo( new OidComboItem( firstOid, null ) );
	}
}
