/*
 * Turns a preset choice in a combo box, or a custom pair of dates picked in date chooser dialogs,
 * into start and end times in epoch milliseconds. The constructors lay the components out in a
 * full or compact FormLayout, hide the custom-range components and attach the listeners. The from
 * and to buttons store the picked dates in fromTime and toTime. The getters return these stored
 * dates only for indexes that are not presets, such as Custom; preset ranges are computed from the
 * clock at each call.
 */
package com.fenbetix.app.mibbrowser.trapdb;

import com.fenbetix.util.FormUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.server.msp.Command;
import com.valnedor.SwingUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class TimeRangePanel extends JPanel implements ActionListener {
	public static final String LAST_4_HOURS = "Last 4 hours";
	public static final String CUSTOM = "Custom";
	public static final String LAST_8_HOURS = "Last 8 hours";
	public static final String TODAY = "Today";
	public static final String YESTERDAY = "Yesterday";
	public static final String LAST_7_DAYS = "Last 7 days";
	/**
	 * The getters switch on the selected index, not on the label, so index 1 is Custom and indexes
	 * 0, 2, 3, 4 and 5 are the presets; reordering this array changes the range each label gives.
	 */
	public static final String[] OPTIONS = { LAST_4_HOURS, CUSTOM,
			LAST_8_HOURS, TODAY, YESTERDAY, LAST_7_DAYS };
	private JLabel fromLabel = new JLabel("From : ");
	private JLabel toLabel = new JLabel("To : ");
	private JButton fromButton = new JButton("...");
	private JButton toButton = new JButton("...");
	public JComboBox rangeCombo = new JComboBox(OPTIONS);
	public JTextField fromField = new JTextField();
	public JTextField toField = new JTextField();

	/**
	 * Custom bounds in epoch milliseconds; they stay 0 until a date is chosen, and the dialogs
	 * treat 0 as unset.
	 */
	private long fromTime;
	private long toTime;
	/**
	 * parent for the date chooser dialogs; created on demand if not given
	 */
	private JDialog owner;

	public TimeRangePanel() {
		layoutFull();
		setFieldsVisible(false);
		setupListeners();
	}

	public TimeRangePanel(JDialog owner, boolean modeless) {
		super();
		int guard = TrapDao.guard;
		this.owner = owner;
		if (modeless) {
			layoutCompact();
			if (guard != 0) {
				Command.active = !Command.active;
				layoutFull();
			}
		} else {
			layoutFull();
		}
		setFieldsVisible(false);
		setupListeners();
	}
	
	public TimeRangePanel(boolean modeless) {
		super();
		int guard = TrapDao.guard;
		if (modeless) {
			layoutCompact();
			if (guard != 0) {
				layoutFull();
			}
		} else {
			layoutFull();
		}
		setFieldsVisible(false);
		setupListeners();
		if (Command.active) {
			guard++;
			TrapDao.guard = guard;
		}
	}

	private void layoutFull() {
		FormLayout layout = new FormLayout(
				"FILL:43PX:NONE,FILL:80PX:GROW(1.0),FILL:42PX:NONE,FILL:36PX:GROW(1.0),FILL:52PX:NONE,FILL:80PX:GROW(1.0),FILL:37PX:NONE",
				"CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");

		CellConstraints cc = new CellConstraints();
		this.setLayout(layout);

		fromButton.setSize(22, 30);

		add(toButton, cc.xy(7, 4));
		add(fromButton, cc.xywh(3, 4, 2, 1));
		add(fromField, cc.xywh(1, 4, 2, 1));
		add(rangeCombo, cc.xywh(1, 1, 2, 1));
		add(fromLabel, cc.xy(1, 3));
		add(toField, cc.xywh(5, 4, 2, 1));
		add(toLabel, cc.xy(5, 3));
		FormUtil.addFillComponents(this, new int[] { 2, 3, 4, 5, 6, 7},	new int[] {2});
	}

	/**
	 * Stacks the combo box on row 1, From on row 3 and To on row 5, each with its label in column
	 * 1, its field in column 2 and its "..." button in column 3.
	 */
	private void layoutCompact() {
		FormLayout layout = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:120DLU:GROW(1.0),FILL:32PX:NONE",
				"CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE");
		CellConstraints cc = new CellConstraints();
		this.setLayout(layout);

		add(fromField, cc.xy(2, 3));
		add(toField, cc.xy(2, 5));
		add(rangeCombo, cc.xywh(1, 1, 3, 1));
		add(fromLabel, cc.xy(1, 3));
		add(toLabel, cc.xy(1, 5));
		add(fromButton, cc.xy(3, 3));
		add(toButton, cc.xy(3, 5));
		FormUtil.addFillComponents(this, new int[] { 2, 3 },
				new int[] { 2, 4 });
	}

	private void bindButton(AbstractButton button, String command) {
		button.addActionListener(this);
		button.setActionCommand(command);
	}

	/**
	 * The chosen date is read as soon as setVisible returns, so the chooser has to block until
	 * closed for this to see the pick; a null selection leaves the earlier text and time
	 * unchanged.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if ("from".equals(command)) {
			if (owner == null) {
				owner = new JDialog();
			}
			DateChooserDialog date = new DateChooserDialog(owner, true);
			SwingUtils.centerOnScreen(date);
			date.setVisible(true);
			if (date.getSelectedDate() != null) {
				fromField.setText(date.getSelectedDate().toString());
				fromTime = date.getSelectedDate().getTime();
			}
			if (TrapDao.guard == 0) {
				return;
			}
		}
		if ("to".equals(command)) {
			if (owner == null) {
				owner = new JDialog();
			}
			DateChooserDialog date = new DateChooserDialog(owner, true);
			SwingUtils.centerOnScreen(date);
			date.setVisible(true);
			if (date.getSelectedDate() != null) {
				toField.setText(date.getSelectedDate().toString());
				toTime = date.getSelectedDate().getTime();
			}
			return;
		}
	}

	final void setFieldsVisible(boolean b) {
		fromField.setVisible(b);
		fromButton.setVisible(b);
		fromLabel.setVisible(b);
		toLabel.setVisible(b);
		toButton.setVisible(b);
		toField.setVisible(b);
	}

	/**
	 * The text fields are disabled so that dates can only arrive through the choosers; the
	 * commands "from" and "to" are the ones actionPerformed tests.
	 */
	private void setupListeners() {
		rangeCombo.addItemListener(new RangeSelectionListener(this,null));
		fromButton.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));
		fromButton.setPreferredSize(new Dimension(8, 25));
		toButton.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));
		toButton.setPreferredSize(new Dimension(8, 25));
		fromField.setEnabled(false);
		toField.setEnabled(false);
		bindButton(fromButton, "from");
		bindButton(toButton, "to");
	}

	/**
	 * Today (3) is local midnight, Yesterday (4) is the midnight one day earlier, and Last 7 days
	 * (5) goes back 6 days so today plus six earlier days are covered. Calendar.set with these six
	 * fields keeps the current millisecond field.
	 */
	public long getStartTime() {
		int index = rangeCombo.getSelectedIndex();
		Calendar calendar = Calendar.getInstance();
		switch (index) {
		case 0:
			// 4L forces long arithmetic: 4 × 60 × 60 × 1000 = 14,400,000 ms before now; the 8-hour
			// case below gives 28,800,000.
			return System.currentTimeMillis() - 4L * 60 * 60 * 1000;
		case 2:
			return System.currentTimeMillis() - 4L * 2 * 60 * 60 * 1000;
		case 3:
			calendar.set(calendar.get(Calendar.YEAR), calendar
					.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0,
					0);
			return calendar.getTime().getTime();
		case 4:
			calendar.add(Calendar.DATE, -1);
			calendar.set(calendar.get(Calendar.YEAR), calendar
					.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0,
					0);
			return calendar.getTime().getTime();
		case 5:
			calendar.add(Calendar.DATE, -6);
			calendar.set(calendar.get(Calendar.YEAR), calendar
					.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0,
					0);
			return calendar.getTime().getTime();
		default:
			return fromTime;
		}
	}

	/**
	 * The empty cases fall through, so indexes 0, 2, 3 and 5 all end at the current time. Only
	 * Yesterday ends at today's local midnight, and Custom or any other index returns toTime.
	 */
	public long getEndTime() {
		int index = rangeCombo.getSelectedIndex();
		Calendar calendar = Calendar.getInstance();
		switch (index) {
		case 0:
			;

		case 2:
			;
		case 3:
			;
		case 5:
			return System.currentTimeMillis();
		case 4:
			calendar.set(calendar.get(Calendar.YEAR), calendar
					.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0,
					0);
			return calendar.getTime().getTime();
		default:
			return toTime;
		}
	}
}
