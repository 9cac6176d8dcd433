/*
 * Modal Swing dialog that lists the polling groups from SnmpExpressionRegistry in a sorted list,
 * shows the interval, agents and variables of the selected one, and lets the user add, modify,
 * delete or pick one. Construction runs init, which loads the data, builds the components, then
 * sizes, centres and shows the dialog. Because the dialog is modal, the constructor returns only
 * once it is disposed; callers then read isOk and getSelectedExpression. Every button routes
 * through actionPerformed, which merges both list models into a snapshot, runs the matching
 * handler and then refreshes the detail fields from the current selection.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import com.fenbetix.util.Logger2;
import com.priledor.SwingUtils;

/**
 * Acts as its own ActionListener, so every button shares one handler that tells them apart by
 * event source.
 */
class ExpressionSelectDialog2 extends JDialog implements ActionListener
{
	JList _favoritesList;
	private SortedListModel _listModel;
	/**
	 * Model behind the visible list; it is filled from the registry and reloaded after a modify.
	 */
	SortedListModel _favoritelistModel;
	private JTextField _exprValue;
	private JEditorPane _exprDescr;
	/**
	 * Set by doOk, doModify, doDelete and the selection refresh, so it holds whatever was last
	 * selected or acted on, not only a confirmed choice.
	 */
	PollingGroup _selectedExpression;
	/**
	 * Becomes true only in doOk when a row is selected; closing by any other route leaves it
	 * false.
	 */
	private boolean _isOk;

	private static final String TITLE = "Select an expression";
	private static final String BUTTON_NEW = "New";
	private static final String BUTTON_OK = "Ok";
	private static final String BUTTON_CANCEL = "Close";
	private static final String MESSAGE_EXPRESSION_NAME = "Choose one expression name";

	private boolean _addNewExprBtn;

	private JButton _ok;
	private JButton _cancel;
	private JButton _newExprBtn;
	private JButton _modifyExprBtn;
	private JButton _deleteExprBtn;
	private boolean _addModifyExprBtn;
	private boolean _addDeleteExprBtn;
	private boolean _showCancelBtn;
	private boolean _showOkBtn;

	private List _expList;

	private JButton _upBtn;
	private JButton _downBtn;

	public ExpressionSelectDialog2(JDialog parent, String title, boolean showAddBtn)
	{
		// Defaults: Modify, Close and Ok shown, Delete hidden.
		this(parent, title, showAddBtn, true, false, true, true);
	}

	public ExpressionSelectDialog2(JDialog parent, String title, boolean showAddBtn, boolean addModifyExprBtn,
			boolean addDeleteExprBtn, boolean showCancelBtn, boolean showOkBtn)
	{
		// Modal, so the setVisible call in init blocks this constructor until the dialog closes.
		super(parent, true);
		init( parent, title, showAddBtn, addModifyExprBtn, addDeleteExprBtn, showCancelBtn, showOkBtn );
	}

	public ExpressionSelectDialog2(Frame parent, String title, boolean showAddBtn, boolean addModifyExprBtn,
			boolean addDeleteExprBtn, boolean showCancelBtn, boolean showOkBtn)
	{
		super(parent, true);
		init( parent, title, showAddBtn, addModifyExprBtn, addDeleteExprBtn, showCancelBtn, showOkBtn );
	}
	
	private void init( Window parent, String title, boolean showAddBtn, boolean addModifyExprBtn,
		boolean addDeleteExprBtn, boolean showCancelBtn, boolean showOkBtn)
	{
		this.setTitle( title );
		this._addModifyExprBtn = addModifyExprBtn;
		this._addDeleteExprBtn = addDeleteExprBtn;
		this._showCancelBtn = showCancelBtn;
		this._showOkBtn = showOkBtn;

		// Must run before initComponent, which reads _expList and _addNewExprBtn.
		initData(showAddBtn);
		initComponent();
		this.setSize( new Dimension( 750, 600 ) );
		SwingUtils.centerOnFrame( parent, this );
		// Blocks here because the dialog is modal; everything after returns only after dispose.
		this.setVisible( true );

	}

	private void initData(boolean showAddBtn)
	{
		try
		{
			// On failure the error is only logged and _expList keeps its previous value.
			this._expList = SnmpExpressionRegistry.getPolls();
		}
		catch( Exception e )
		{
			Logger2.error( "getExpressions", e );
		}
		_addNewExprBtn = showAddBtn;

	}

	public ExpressionSelectDialog2(JDialog parent, String title)
	{
		this(parent, title, false);
	}

	public ExpressionSelectDialog2(JDialog parent)
	{
		this(parent, TITLE, true);
	}

	private void initComponent()
	{
		// The five main buttons are later resized to 120x26 by buttonSize2; only the move buttons
		// keep this size.
		Dimension buttonSize = new Dimension( 70, 23 );

		_newExprBtn = new JButton( BUTTON_NEW );
		_modifyExprBtn = new JButton( "Modify" );
		_deleteExprBtn = new JButton( "Delete" );

		_newExprBtn.setPreferredSize( buttonSize );
		_newExprBtn.addActionListener( this );
		_modifyExprBtn.addActionListener( this );
		_deleteExprBtn.addActionListener( this );

		// create ok & cancel button and add it to panel
		_ok = new JButton( BUTTON_OK );
		_ok.setPreferredSize( buttonSize );
		_ok.addActionListener( this );

		_cancel = new JButton( BUTTON_CANCEL );

		// create listbox
		_listModel = new SortedListModel();

		_favoritelistModel = new SortedListModel();
		// Every registry entry is cast to PollingGroup, so the list must hold only that type.
		for( int i = 0, size = this._expList.size(); i < size; i++ )
		{
			PollingGroup pd = (PollingGroup) this._expList.get( i );

			_favoritelistModel.add( pd );
		}

		// create expression editor and add it to panel
		_exprValue = new JTextField();
		_exprValue.setBackground( Color.white );
		_exprValue.setEditable( false );

		_favoritesList = new JList( _favoritelistModel );
		_favoritesList.setFixedCellHeight( 25 );
		_favoritesList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		_favoritesList.addListSelectionListener( new FavoritesSelectionListener( this ) );

		// Double-click choosing is wired only when no Delete button is offered.
		if( !_addDeleteExprBtn )
		{
			_favoritesList.addMouseListener(
					new ChooserDoubleClickAdapter( this ) );
		}

		JPanel listPanel = new JPanel( new BorderLayout() );
		JPanel downPanel = new JPanel( new BorderLayout() );

		JScrollPane scrollPane = new JScrollPane( _favoritesList );
		scrollPane.setBorder( BorderFactory.createEtchedBorder() );
		downPanel.add( scrollPane, BorderLayout.CENTER );
		 downPanel.setPreferredSize( new Dimension( 700 , 180 )  ) ;
	
		JPanel upPanel = new JPanel() ;
		this._upBtn = new JButton( "Move up" ) ;
		this._downBtn = new JButton( "Move down" ) ;
		_upBtn.setPreferredSize( buttonSize );
		_upBtn.addActionListener( this );
		_downBtn.setPreferredSize( buttonSize );
		_downBtn.addActionListener( this );

		JPanel downleftPanel = new JPanel( new BorderLayout() ) ;
		downleftPanel.add( new JLabel("Other expressions"), BorderLayout.WEST ) ;
		
		JPanel centerlPanel = new JPanel( new BorderLayout() ) ;
		listPanel.add( downPanel , BorderLayout.CENTER ) ;

		this._exprDescr = new JEditorPane();
		this._exprDescr.setBackground( Color.white );
		this._exprDescr.setEditable( false );
		this._exprDescr.setPreferredSize( new Dimension(100,50 ) );

		this._exprDescr.setMinimumSize( new Dimension(100,50 ) );

		JPanel aDownPanel = new JPanel() ;
		aDownPanel.setLayout( new BorderLayout() );
		aDownPanel.add( _exprValue, BorderLayout.NORTH );
		JScrollPane sp = new JScrollPane( _exprDescr ) ;
		sp.setBorder( BorderFactory.createEtchedBorder() );
		aDownPanel.add( sp, BorderLayout.CENTER );
		downPanel.add( aDownPanel , BorderLayout.SOUTH ) ;

		JPanel buttonPanel = new JPanel();
		// Buttons are added in a fixed order (New, Modify, Delete, Close, a spacer, then Ok), each
		// only if its flag is set.
		boolean hasButton = _addNewExprBtn;
		if( hasButton )
		{
			buttonPanel.add( _newExprBtn );
		}
		hasButton = _addModifyExprBtn;
		if( hasButton )
		{
			buttonPanel.add( _modifyExprBtn );
		}
		hasButton = _addDeleteExprBtn;
		if( hasButton )
		{
			buttonPanel.add( _deleteExprBtn );
		}
		hasButton = _showCancelBtn;
		if( hasButton )
		{
			_cancel.setPreferredSize( buttonSize );
			// The Close listener is attached only when the button is shown, so a hidden _cancel
			// never fires.
			_cancel.addActionListener( this );
			buttonPanel.add( _cancel );
		}
		hasButton = _showOkBtn;
		if( hasButton )
		{
			buttonPanel.add( new JLabel( "      " ) );
			buttonPanel.add( _ok );
		}
		// without cancel and ok buttons, offer a separate close button
		if( !_showCancelBtn && !_showOkBtn )
		{
			buttonPanel.add( new JLabel( "   " ) );
			JButton cancelButton = new JButton( BUTTON_CANCEL );
			buttonPanel.add( cancelButton );
			cancelButton.addActionListener( new CloseFavoritesDialogAction( this ) );
		}

		Dimension buttonSize2 = new Dimension( 120, 26 );

		_modifyExprBtn.setSize( buttonSize2 );
		_ok.setSize( buttonSize2 );
		_cancel.setSize( buttonSize2 );
		_deleteExprBtn.setSize( buttonSize2 );
		_newExprBtn.setSize( buttonSize2 );

		_modifyExprBtn.setPreferredSize( buttonSize2 );
		_ok.setPreferredSize( buttonSize2 );
		_cancel.setPreferredSize( buttonSize2 );
		_deleteExprBtn.setPreferredSize( buttonSize2 );
		_newExprBtn.setPreferredSize( buttonSize2 );

		listPanel.add( buttonPanel, BorderLayout.SOUTH );

		this.setContentPane( listPanel );

	}

	public JButton getOkButton()
	{
		return _ok;
	}

	public void actionPerformed( ActionEvent e )
	{

		Object obj = e.getSource();

		boolean isOK;
		boolean isAdd;

		// Rebuilt on every event: both models are copied into one sorted snapshot, and indexes
		// from getAllListIndex refer to this snapshot.
		SortedListModel myList = new SortedListModel();

		myList = getAllListModel( myList, this._listModel );
		myList = getAllListModel( myList, this._favoritelistModel );

		// JButton keeps identity equality, so each check matches only the exact button that fired.
		isOK = obj.equals( _ok );

		if( isOK )
		{
			doOk();
		}

		isAdd = obj.equals( _newExprBtn );
		if( isAdd )
		{
			doAdd( myList );
		}

		boolean isModify = obj.equals( _modifyExprBtn );
		if( isModify )
		{
			doModify( myList );
		}

		boolean isDelete = obj.equals( _deleteExprBtn );
		if( isDelete )
		{
			doDelete( myList );
		}

		boolean isClose = obj.equals( _cancel );
		if( isClose )
		{
			this.dispose();
		}

		// Runs after every action, including Close, so the detail fields always track the current
		// selection; a missing or out-of-range index clears them.
		int selectedIndex = _favoritesList.getSelectedIndex();
		if( selectedIndex < 0 || selectedIndex >= _favoritelistModel.size() )
		{
			_exprValue.setText( "" );
			_exprDescr.setText( "" );
		}
		else
		{
			_selectedExpression = (PollingGroup) _favoritelistModel.getElementAt(
					selectedIndex );

			showExpressionDetails( _selectedExpression );
		}
	}

	void showExpressionDetails( PollingGroup expression )
	{

		String varsValue;
		String descrValue;
		// For example an interval of 30 gives "Interval: 30 seconds."
		varsValue = "Interval: " + expression.getInterval() + " seconds.";
		descrValue = "Agents: " + expression.getAgents().toString() + "\nVariables: " + expression.getVars();

		_exprValue.setText( varsValue );
		_exprDescr.setText( descrValue );
	}

	final void doOk()
	{
		// getSelectedIndex returns -1 when no row is selected, in which case the user is prompted
		// and the dialog stays open.
		if( this._favoritesList.getSelectedIndex() != -1 )
		{
			this._selectedExpression = (PollingGroup) this._favoritelistModel.getElementAt(
					this._favoritesList.getSelectedIndex() );
			this._isOk = true;
			dispose();
		}
		else
		{
			JOptionPane.showMessageDialog( this, MESSAGE_EXPRESSION_NAME );
		}
	}

	private void doAdd( SortedListModel model )
	{
		ExpressionDialog addDialog = new ExpressionDialog( this, false );

		addDialog.setListModel( model );

		SwingUtils.centerOnFrame( this, addDialog );
		addDialog.setVisible( true );
		// Returning without changes when the user cancels keeps the list and selection as they
		// were.
		if( !addDialog.isOk() )
		{
			return;
		}

		MibExpression expression = addDialog.getNewExpression();

		{
			// Removing an equal entry first keeps the sorted model from listing the same
			// expression twice.
			boolean isContains = _favoritelistModel.contains( expression );

			if( isContains )
			{
				this._favoritelistModel.removeElement( expression );
			}
			_favoritelistModel.add( expression );

			_favoritesList.setModel( this._favoritelistModel );
		}

		// Selects rows one by one and stops at the first whose expression name matches, leaving
		// the new expression selected; each row is cast to MibExpression.
		for( int i = 0; i < _favoritelistModel.size(); i++ )
		{
			_favoritesList.setSelectedIndex( i );

			MibExpression selMibExpression = (MibExpression) _favoritesList.getSelectedValue();
			if( !selMibExpression.getExpressionName().equals(
					expression.getExpressionName() ) )
			{
				continue;
			}
			break;
		}

	}

	private void doModify( SortedListModel model )
	{
		int index;

		// Index into the merged snapshot, or -1 when nothing is selected or the selection is not
		// found there.
		index = getAllListIndex( model, _favoritesList,
				_favoritelistModel );

		if( index == -1  )
		{
			JOptionPane.showMessageDialog( this,
					"Please select a poll", "Error", JOptionPane.ERROR_MESSAGE );
			return;
		}

		_selectedExpression = (PollingGroup) model.getElementAt(
				index );

		ExpressionModifyDialog moDialog = new ExpressionModifyDialog( this, true );
		moDialog.loadFrom( _selectedExpression );
		SwingUtils.centerOnFrame( this, moDialog );
		moDialog.setVisible( true );

		// Only on a confirmed edit is the list reloaded from the registry, so the shown data
		// matches what was saved.
		if( moDialog.isOk() )
		{
			List polls = null;
			try
			{
				polls = SnmpExpressionRegistry.getPolls();
			}
			catch( Throwable e )
			{
				// Propagates the original throwable, checked or not, without wrapping it.
				throw rethrow( e );
			}
			_favoritelistModel.clear();

			for( int i = 0; i < polls.size(); i++ )
			{
				_favoritelistModel.add( polls.get( i ) );
			}
			_favoritesList.setModel( _favoritelistModel );

			String name = _selectedExpression.getName();
			// Reloading drops the selection, so rows are selected in turn until the one with the
			// edited name is found and shown.
			for( int i = 0; i < _favoritelistModel.size(); i++ )
			{
				_favoritesList.setSelectedIndex( i );
				PollingGroup pollData = (PollingGroup) _favoritesList.getSelectedValue();
				if( pollData != null )
				{
					if( name.equals( pollData.getName() ) )
					{
						showExpressionDetails( pollData );
						break;
					}
				}
			}
			try
			{
				// A failure to rebuild the menu is logged and does not undo the edit.
				MibBrowserMenus.rebuildPollsMenu();
			}
			catch( Throwable e )
			{
				Logger2.error( e );
			}
		}
	}

	private void doDelete( SortedListModel model )
	{
		int index;
		int n;

		index = getAllListIndex( model, _favoritesList,
				_favoritelistModel );

		if( index == -1  )
		{
			JOptionPane.showMessageDialog( this,
					"Please select a poll", "Error", JOptionPane.ERROR_MESSAGE );
			return;
		}

		_selectedExpression = (PollingGroup) model.getElementAt(
				index );


		 n = JOptionPane.showConfirmDialog(
				this,
				"Do you really want to delete this poll?",
				"Delete", JOptionPane.YES_NO_OPTION );


		// 0 is JOptionPane.YES_OPTION; No or closing the prompt skips the delete.
		if( n == 0)
		{
		boolean isOK;
		try
		{
			isOK = ExpressionDialog.deletePoll( _selectedExpression.getName() );
		}
		catch( Exception e )
		{
			isOK = false;
			Logger2.error( "deleteExpression", e );
		}

		// Both a false result and an exception leave the list untouched and show an error.
		if( !isOK )
		{
			JOptionPane.showMessageDialog( this, "Failed to delete expression.", "Error", JOptionPane.ERROR_MESSAGE );
			return;
		}

		// Removes the entry from whichever of the two models holds it, checking _listModel first.
		boolean isPresent = _listModel.contains( _selectedExpression );
		if( isPresent )
		{
			_listModel.removeElement( _selectedExpression );
		}
		else
		{
			_favoritelistModel.removeElement( _selectedExpression );
		}
		}

	}

	/**
	 * Appends every element of list to myList in order and returns myList; the loop ends only
	 * through the return once i reaches list.size(), so an empty list adds nothing.
	 */
	private SortedListModel getAllListModel( SortedListModel myList, SortedListModel list )
	{
		for( int i = 0; ; )
		{
			if( i >= list.size() )
			{
				return myList;
			}
			myList.add( list.getElementAt( i ) );

			i++;
		}
	}

	/**
	 * Returns the position of the first snapshot element equal to the selected value, or -1 if
	 * nothing valid is selected or no element matches.
	 */
	private int getAllListIndex( SortedListModel myList, JList list, SortedListModel model )
	{
		int index = -1;

		int selectedIndex = list.getSelectedIndex();
		if( selectedIndex >= 0 && selectedIndex < model.size() )
		{
			for( int i = 0; i < myList.size(); i++ )
			{
				if( myList.getElementAt( i ).equals( list.getSelectedValue() ) )
				{
					index = i;
					break;
				}
			}
		}

		return index;
	}

	public PollingGroup getSelectedExpression()
	{
		return this._selectedExpression;
	}

	public boolean isOk()
	{
		return this._isOk;
	}

	final void setButtonEnabled(boolean b)
	{
		// Toggles Modify and Delete together; the other buttons keep their state.
		this._modifyExprBtn.setEnabled( b );
		this._deleteExprBtn.setEnabled( b );
	}

	
	final boolean canModify(String s)
	{
		// Accepts any name, including null.
		return true;
	}

	// rethrows any throwable unchanged, without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T
	{
		throw (T) thrown;
	}

}
