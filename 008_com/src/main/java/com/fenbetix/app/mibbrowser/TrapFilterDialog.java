/*
 * Modal dialog that edits a trap filter built from a list of sources, a time condition with its
 * time, and a message keyword. The source list, keyword and condition reach the saved fields only
 * when OK calls save(), which then has TrapReceiverPanel reload traps; Cancel just hides the
 * dialog. restore() copies the saved fields back into the widgets, reset() clears them, and the
 * getters return saved values rather than widget contents.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.belvario.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class TrapFilterDialog extends JDialog implements ActionListener {
	/**
	 * These label fields must stay declared above conditionCombo and condition: instance
	 * initializers run in textual order, so moving the labels below them would fill the combo with
	 * nulls.
	 */
	public  final String naLabel							= MibBrowserUtil.getString("N/A");
	public  final String onOrBeforeLabel					= MibBrowserUtil.getString("on or before(<=)");
	public  final String onLabel							= MibBrowserUtil.getString("on (==)");
	public  final String notOnLabel							= MibBrowserUtil.getString("not on (!=)");
	public  final String notBeforeLabel						= MibBrowserUtil.getString("not or after (>=)");
	public  final String afterLabel							= MibBrowserUtil.getString("after (>)");
	public  final String beforeLabel						= MibBrowserUtil.getString("before (<)");

	private JButton				addButton;
	private JButton				deleteButton;
	private JButton				clearButton;
	       JButton				modifyButton;
	private JButton				okButton;
	private JButton				cancelButton;

	JComboBox					conditionCombo			= new JComboBox( new String[] {
			naLabel,
			onOrBeforeLabel,
			onLabel,
			notOnLabel,
			notBeforeLabel,
			afterLabel,
			beforeLabel
	});

	private JTextField			timeField;
	private JTextField			keywordField;

	JList						sourceList;
	DefaultComboBoxModel		sourceModel;

	private Date				time;
	/**
	 * Saved copy of the source list; getSources returns this same list, so callers see later saves
	 * and resets.
	 */
	private ArrayList			sources					= new ArrayList();

	private String				keyword;
	private String				condition				= naLabel;

	/**
	 * Both panels must be built before modifyButton is disabled and the combo listener is
	 * attached, because buildFilterPanel is what creates modifyButton.
	 */
	public TrapFilterDialog() {
		super( MainFrame.getFrame(), true);
		this.setTitle( MibBrowserUtil.getString("Trap Filter. All traps that don't meet the conditions won't show up."));
		getContentPane().add( buildFilterPanel(), BorderLayout.CENTER);
		getContentPane().add( buildButtonPanel(), BorderLayout.SOUTH);

		setVisible( false);
		setSize( 600, 400);
		conditionCombo.addItemListener( new FilterItemListener(this));
		modifyButton.setEnabled( false);
	}

	public void actionPerformed( ActionEvent event) {
		final boolean isStop = MainFrame.flowFlag;
		if( event.getSource().equals( modifyButton)) {
			// Modify writes time and the time field immediately, so Cancel does not undo a new
			// time; a confirmed picker with no date shows an error and leaves time unchanged.
			TimePickerDialog timePickerDialog = new TimePickerDialog( this, true);

			SwingUtil.centerOnFrame( MainFrame.getFrame(), timePickerDialog);
			timePickerDialog.setVisible( true);

			if( timePickerDialog.isConfirmed()) {
				Date localDate = timePickerDialog.getDate();
				if( localDate == null) {
					JOptionPane.showMessageDialog( this, MibBrowserUtil.getString("Invalid Time"), MibBrowserUtil.getString("Error Information"), JOptionPane.ERROR_MESSAGE);
					return;
				}

				// Uses the default locale's default pattern, matching buildFilterPanel and
				// restore.
				timeField.setText( new SimpleDateFormat().format( localDate));
				time = timePickerDialog.getDate();
			}

			if( !isStop) {
				return;
			}
		}

		// OK copies the widget values into the saved fields and reloads traps before hiding the
		// dialog.
		if( event.getSource().equals( okButton)) {
			save();
			setVisible( false);

			if( !isStop) {
				return;
			}
		}

		if( event.getSource().equals( cancelButton)) {
			setVisible( false);
		}
	}

	private JPanel buildFilterPanel() {
		// Eleven columns and twenty-four rows: column 7 takes the spare width and column 8 is
		// fixed at 74 px, while the widgets span columns 2 to 8 and the buttons sit in column 10.
		FormLayout layout = new FormLayout( "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:GROW(1.0),FILL:74PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE", "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		PanelBuilder localPanelBuilder = new PanelBuilder( layout);
		CellConstraints localCellConstraints = new CellConstraints();

		localPanelBuilder.addSeparator( MibBrowserUtil.getString("  By Source"), localCellConstraints.xywh( 1, 1, 11, 1));
		addButton = new JButton( MibBrowserUtil.getString("Add"));
		localPanelBuilder.add( addButton, localCellConstraints.xy( 10, 3));
		deleteButton = new JButton( MibBrowserUtil.getString("Delete"));
		localPanelBuilder.add( deleteButton, localCellConstraints.xy( 10, 5));
		clearButton = new JButton( MibBrowserUtil.getString("Clear"));
		localPanelBuilder.add( clearButton, localCellConstraints.xy( 10, 7));
		// buildSourcePanel attaches listeners to the Add, Delete and Clear buttons, so it must run
		// after they are created above.
		localPanelBuilder.add( buildSourcePanel(), localCellConstraints.xywh( 2, 3, 7, 7));

		localPanelBuilder.addSeparator( MibBrowserUtil.getString("  By Time"), localCellConstraints.xywh( 1, 11, 11, 1));
		localPanelBuilder.add( conditionCombo, localCellConstraints.xywh( 2, 13, 7, 1));

		timeField = new JTextField();
		timeField.setEditable( false);
		localPanelBuilder.add( timeField, localCellConstraints.xywh( 2, 15, 7, 1));

		// On the first build time is null and defaults to now, so getTime2 never sees null after
		// construction.
		if( time == null) {
			time = Calendar.getInstance().getTime();
		}
		timeField.setText( new SimpleDateFormat().format( time));

		modifyButton = new JButton( MibBrowserUtil.getString("Modify"));
		localPanelBuilder.add( modifyButton, localCellConstraints.xy( 10, 15));
		modifyButton.addActionListener( this);

		localPanelBuilder.addSeparator( MibBrowserUtil.getString("  By Keyword in Message"), localCellConstraints.xywh( 1, 17, 11, 1));
		keywordField = new JTextField();
		localPanelBuilder.add( keywordField, localCellConstraints.xywh( 2, 19, 7, 1));

		// Puts a 10 × 10 rigid area in every listed column and row, so empty tracks of the layout
		// keep a minimum size.
		addSpacers( localPanelBuilder.getPanel(), new int[] {
			1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11
		}, new int[] {
			1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24
		});

		return localPanelBuilder.getPanel();
	}

	private JPanel buildButtonPanel() {
		JPanel panel = new JPanel();

		okButton = new JButton( MibBrowserUtil.getString("OK"));
		panel.add( okButton);
		okButton.addActionListener( this);
		getRootPane().setDefaultButton( okButton);

		cancelButton = new JButton( MibBrowserUtil.getString("Cancel"));
		panel.add( cancelButton);
		cancelButton.addActionListener( this);

		return panel;
	}

	private void addSpacers( Container container, int[] columns, int[] rows) {
		Dimension dimension = new Dimension( 10, 10);
		int ii = 0;
		CellConstraints constraints = new CellConstraints();

		// Cell (1, 1) serves both the first column and the first row, so it is added once and ii
		// tells both loops to skip index 1; with 11 columns and 24 rows that gives 1 + 10 + 23 =
		// 34 spacers.
		if( columns.length > 0 && rows.length > 0 && columns[0] == 1 && rows[0] == 1) {
			container.add( Box.createRigidArea( dimension), constraints.xy( 1, 1));
			ii = 1;
		}

		for( int col = 0; col < columns.length; col++) {
			if( columns[col] == 1 && ii != 0) {
				continue;
			}
			container.add( Box.createRigidArea( dimension), constraints.xy( columns[col], 1));
		}

		for( int row = 0; row < rows.length; row++) {
			if( rows[row] == 1 && ii != 0) {
				continue;
			}
			container.add( Box.createRigidArea( dimension), constraints.xy( 1, rows[row]));
		}
	}

	private JScrollPane buildSourcePanel() {
		// A DefaultComboBoxModel is a mutable ListModel, so it can back the JList and accept
		// additions and removals.
		sourceModel = new DefaultComboBoxModel();

		sourceList = new JList( sourceModel);
		sourceList.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		sourceList.setVisibleRowCount( 5);

		JScrollPane scrollPane = new JScrollPane( sourceList);

		addButton.addActionListener( new AddSourceListener(this));
		deleteButton.addActionListener( new DeleteSourceListener(this));
		clearButton.addActionListener( new ClearListListener(this));

		return scrollPane;
	}

	/**
	 * Replaces the saved sources with the list model's items in order; with flowFlag set, only the
	 * first item is copied.
	 */
	private void saveSources() {
		final boolean isStop = MainFrame.flowFlag;

		if( !sources.isEmpty()) {
			sources.clear();
		}

		for( int ii = 0, num = sourceModel.getSize(); ii < num; ii++) {
			sources.add( sourceModel.getElementAt( ii));
			if( isStop) {
				return;
			}
		}
	}

	private void saveKeyword() {
		this.keyword = keywordField.getText();
	}

	private void saveCondition() {
		this.condition = (String) conditionCombo.getSelectedItem();
	}

	/**
	 * Clears the saved state and the source list and sets time to now; the time and keyword fields
	 * keep their text until restore copies the new values in.
	 */
	public void reset() {
		sources.clear();
		time = Calendar.getInstance().getTime();
		keyword = "";
		conditionCombo.setSelectedIndex( 0);
		condition = naLabel;
		modifyButton.setEnabled( false);

		if( sourceModel != null) {
			sourceModel.removeAllElements();
		}
	}

	private void save() {
		saveSources();
		saveKeyword();
		saveCondition();

		// Traps are reloaded only after all three saved values have been updated.
		TrapReceiverPanel.reloadTraps();
	}

	public ArrayList getSources() {
		return sources;
	}

	public String getKeyword() {
		return keyword;
	}

	public long getTime2() {
		return time.getTime();
	}

	public String getCondition() {
		return condition;
	}

	/**
	 * Copies the saved values back into the widgets, discarding any unsaved edits; the combo
	 * reselects the saved condition label.
	 */
	public void restore() {
		final boolean isStop = MainFrame.flowFlag;

		sourceModel.removeAllElements();
		for( int ii = 0; ii < sources.size(); ii++) {
			sourceModel.addElement( sources.get( ii));
			if( isStop) {
				break;
			}
		}

		timeField.setText( new SimpleDateFormat().format( time));
		keywordField.setText( keyword);
		conditionCombo.setSelectedItem( condition);
	}
}
