/*
 * Lets the user choose a start and end instant through calendar pickers and shows each choice,
 * formatted, in a read-only text field. Chosen times are kept as epoch milliseconds, with 0
 * meaning "not picked yet". Each picker rejects a value that would put the start after the end. A
 * caller runs showOut, then reads isOK, getFromTime and getToTime once the dialog is disposed; Ok
 * disposes only when both fields hold text.
 */
package com.fenbetix.util;

import com.fenbetix.app.mibbrowser.CalendarDialog;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.talvanix.WindowUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DateRangeDialog extends JDialog implements ActionListener
{	
    private JButton okButton;
    private JButton cancelButton;
    private JTextField fromField;
    private JTextField toField;
    private JButton fromPickButton;
    private JButton toPickButton;
    /**
     * Epoch milliseconds of the picked dates; a value of 0 tells the pick handlers there is
     * nothing yet to compare against.
     */
    private long fromTime;
    private long toTime;
    /**
     * Set true only by confirmInput and set false by Cancel, so it stays false if the window is
     * closed some other way.
     */
    private boolean confirmed;
    public static SimpleDateFormat _dateFormat;
    
	public DateRangeDialog(Frame parent, String title, boolean modal)
	{
		super(parent, title, modal);
		// Components must be built here because actionPerformed compares event sources against the
		// button fields.
		initComponents();
	}
	
    private void initComponents()
    {
    	Container contentPane = getContentPane();
    	contentPane.add(createFieldsPanel(), BorderLayout.CENTER);
    	contentPane.add(createButtonPanel(), BorderLayout.SOUTH);
    	
    	// Listeners are attached only after both panels are built, because the buttons are created
    	// inside createFieldsPanel and createButtonPanel and are null before that.
    	okButton.addActionListener(this);
    	cancelButton.addActionListener(this);
    	fromPickButton.addActionListener(this);
    	toPickButton.addActionListener(this);
	}
    
    private JPanel createFieldsPanel()
    {
    	JPanel panel;
    	FormLayout formlayout1;
    	
    	panel = new JPanel();
		// Eight columns by six rows: labels go in column 3, the fixed 150-pixel column 5 holds the
		// text fields, and the pick buttons sit in column 6, on rows 3 and 5.
		formlayout1 = new FormLayout("FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:150PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE"
		                             ,"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		CellConstraints cc = new CellConstraints();
    	panel.setLayout(formlayout1);
    	JLabel label = new JLabel();
    	label.setText("From");
    	panel.add(label, cc.xy(3, 3));
    	fromField = new JTextField();
    	// Read-only, so a field's text changes only through a successful pick and stays in step
    	// with fromTime or toTime.
    	fromField.setEditable(false);
    	panel.add(fromField, cc.xy(5, 3));
    	JLabel label1 = new JLabel();
    	label1.setText("To");
    	panel.add(label1, cc.xy(3, 5));
    	toField = new JTextField();
    	toField.setEditable(false);
    	panel.add(toField, cc.xy(5, 5));
    	fromPickButton = new JButton(MibBrowserUtil.getImage("jdaychoosercolor16.gif"));
    	panel.add(fromPickButton, cc.xy(6, 3));
    	toPickButton = new JButton(MibBrowserUtil.getImage("jdaychoosercolor16.gif"));
    	panel.add(toPickButton, cc.xy(6, 5));  
    	
    	FormUtil.addFillComponents(panel, new int[]{1,2,3,4,5,6,7,8}, new int[]{1,2,3,4,5,6});
    	return panel;
    }
    
    private JPanel createButtonPanel()
    {
    	okButton = new JButton("Ok");
    	cancelButton = new JButton("Cancel");
    	okButton.setPreferredSize(new Dimension(70, 25));
    	cancelButton.setPreferredSize(new Dimension(70, 25));
    	
    	JPanel buttonPanel = new JPanel();
    	buttonPanel.add(okButton);
    	buttonPanel.add(cancelButton);
    	
    	return buttonPanel;
    }
    
    /**
     * Packs to preferred size and centres on the main frame before showing; for a modal dialog
     * setVisible blocks until dispose.
     */
    public void showOut()
    {
		pack();
		WindowUtil.centerOnFrame(MainFrame.getFrame(), this );
		setVisible(true);
    }
    
	public void actionPerformed( ActionEvent e )
	{
		Object src = e.getSource();
		if( src == okButton )
		{
			confirmInput();
		}
		else if( src == cancelButton )
		{
			confirmed = false;
			dispose();
		}
		else if(src== fromPickButton )
		{
			pickFromDate();
		}
		else if( src== toPickButton )
		{
			pickToDate();
		}
	}

	private void pickFromDate()
	{
		Date date= chooseDate();
		if(date == null)
			return;
		
		long time= date.getTime();
		// check if from > to
		if( toTime != 0 )
		{
			if( time > toTime )
			{
				JOptionPane.showMessageDialog( this, "Invalid value" );
				return;
			}
		}
		fromTime = time;
		fromField.setText(getTimeText(date));
	}

	private void pickToDate()
	{
		Date date= chooseDate();
		if(date == null)
			return;
		
		long time= date.getTime();
		// check if from > to
		if( fromTime != 0 )
		{
			if( time  < fromTime )
			{
				JOptionPane.showMessageDialog( this, "Invalid value" );
				return;
			}			
		}
		toField.setText(getTimeText(date));
		toTime = time;
	}
	
	private void confirmInput()
	{
		// Tests the field text rather than the times; a field holds text only after a pick passed
		// the range check.
		if( fromField.getText().length() == 0 ||
			toField.getText().length() == 0 )
		{
			JOptionPane.showMessageDialog(this, "From or To cannot be empty");
			return;
		}
		confirmed = true;
		dispose();
	}
	
	/**
	 * Returns null when the calendar's flag is false, and the callers then leave their state
	 * untouched.
	 */
	private Date chooseDate()
	{
		CalendarDialog cal = new CalendarDialog(this, true );
		WindowUtil.centerOnFrame(MainFrame.getFrame(), cal);
		cal.setVisible(true);
		if(!cal.getFlag())
			return null;
		Date date = cal.getDate();
		return date;
	}
	
    public static String getTimeText(Date date)
    {
        String time = getDateFormat().format(date);
        return time;
    }

	/**
	 * Created on the first call and reused; the pattern gives a 24-hour time with seconds.
	 */
	public static SimpleDateFormat getDateFormat()
	{
		if( _dateFormat == null )
		{
			_dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		return _dateFormat;
	}

	public boolean isOK()
	{
		return confirmed;
	}

	public long getFromTime()
	{
		return fromTime;
	}
	public long getToTime() 
	{
		return toTime;
	}	
	
}
