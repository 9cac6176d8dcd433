/*
 * A dialog, modal or not, that shows a JCalendar with OK and Cancel buttons and passes the picked
 * date back to its caller. Both constructors set the title and share initLayout, and both buttons
 * send their clicks to actionPerformed, which tells them apart by action command. After the dialog
 * closes, the caller reads getFlag to learn whether OK was pressed and getDate for the chosen
 * date.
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

public class CalendarDialog extends JDialog implements Serializable, ActionListener
{
	private JCalendar calendar;
	/**
	 * Stays null until OK is pressed, so getDate returns null after Cancel or after the window is
	 * closed.
	 */
	private Date date;
	private JButton okButton = new JButton(MibBrowserUtil.getString("OK"));
	private JButton cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));
	/**
	 * Only OK sets this to true; Cancel and closing the window leave it false.
	 */
	private boolean confirmed;
	public CalendarDialog(JDialog dialog, boolean isModal)
	{
		super(dialog, isModal);
		setTitle(MibBrowserUtil.getString("Calendar"));
		initLayout();
	}

	private void initLayout()
	{
		calendar = new JCalendar(3, true);
		JPanel jpanel = new JPanel(new FlowLayout());
		calendar.setSize(new Dimension(500,500));
		jpanel.add(calendar);
		getContentPane().add(jpanel, BorderLayout.CENTER);
		JPanel buttonPane = new JPanel();
		buttonPane.add(okButton);
		okButton.addActionListener(this);
		okButton.setActionCommand("ok");
		buttonPane.add(cancelButton);
		cancelButton.addActionListener(this);
		cancelButton.setActionCommand("cancel");
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		// pack sizes the dialog from the preferred sizes of the calendar panel and the button row.
		pack();
	}

	public CalendarDialog(JFrame frame, boolean isModal)
	{
		super(frame, isModal);
		setTitle(MibBrowserUtil.getString("Calendar"));
		initLayout();
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		String s = actionevent.getActionCommand();
		if(s.equals("ok"))
		{
			// The date is copied before dispose, so getDate still works after the window is gone.
			date = calendar.getDate();
			confirmed = true;
			dispose();
		}
		if(s.equals("cancel"))
			dispose();
	}

	public Date getDate()
	{
		return date;
	}

	public boolean getFlag()
	{
		return confirmed;
	}
}
