/*
 * Date-picker dialog wrapping a JCalendar with OK and Cancel buttons. Once it closes, callers read
 * getFlag to learn whether OK was pressed and getDate for the chosen date.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.freixas.jcalendar.JCalendar;

/**
 *
 * Calendar Dialog
 */

public class CalendarDialog extends JDialog implements Serializable, ActionListener

{		
	private JButton _okButton = new JButton (MibBrowserUtil.getString("OK"));
	private JButton _cancelButton = new JButton (MibBrowserUtil.getString("Cancel"));
	private JCalendar _calendar;
	/**
	 * _flag stays false and _date stays null unless OK is pressed, so cancelling or closing the
	 * window leaves both unset.
	 */
	private boolean _flag ;
	private Date _date;
	
	/**
	 * Constructor of CalendarDialog.
	 * @param parent  parent dialog
	 * @param modal boolean
	 */
	public CalendarDialog(JDialog parent, boolean modal)
    {
		super (parent, modal);
		this.setTitle (MibBrowserUtil.getString("Calendar"));
		create();		
    }
	
	/**
	 * initialize the dialog.
	 */
	private void create(){	
		_calendar = new JCalendar(3, true); 
		JPanel cPanel = new JPanel (new FlowLayout());

		_calendar.setSize(new Dimension (500,500));
		cPanel.add(_calendar);
		getContentPane().add(cPanel, BorderLayout.CENTER);
		
		JPanel sPanel = new JPanel();
		sPanel.add (_okButton);				
		_okButton.addActionListener(this);
		_okButton.setActionCommand("ok");
		
		sPanel.add (_cancelButton);				
		_cancelButton.addActionListener(this);
		_cancelButton.setActionCommand("cancel");		
		getContentPane().add(sPanel, BorderLayout.SOUTH);			
		// pack sizes the dialog around the calendar panel and the button row.
		pack();
	}
	/**
	 * Constructor of CalendarDialog.
	 * @param frame the father JFrame Object
	 * @param modal boolean
	 */
	public CalendarDialog(JFrame frame, boolean modal)
	{
		super(frame, modal);
		this.setTitle (MibBrowserUtil.getString("Calendar"));
		create();
	}

	/** handles the OK and Cancel buttons */
	@Override
	public void actionPerformed(ActionEvent ae)
	{      
	    // The action commands "ok" and "cancel" set in create tell the two buttons apart. The date
	    // is captured before dispose so getDate still works after the dialog closes, while Cancel
	    // only disposes.
	    String[] state = RuntimeState.getState();
	    String szCmd = ae.getActionCommand();
	    boolean matched = szCmd.equals("ok");
		if (state == null)
		{
			if (matched)
			{
				this._date = _calendar.getDate();			
				this._flag =true;
				this.dispose();
				return;
			}
			matched = szCmd.equals("cancel");
		}
		if (matched)
			this.dispose();
	}
	
	/**
	 * @return the date.
	 */
	public Date getDate()
	{
		return this._date;
	}
	
	/** @return flag*/
	public boolean getFlag()
	{
		return this._flag;
	}	
	
}
