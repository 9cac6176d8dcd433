/*
 * Panel for choosing a time range from a preset list or as custom from/to dates, returned as epoch
 * milliseconds by getFrom and getTo. Presets are computed from the clock on every getter call. The
 * Custom entry instead returns values stored by the "..." buttons, which open a modal
 * DatePickerDialog. Each constructor builds a horizontal or vertical form layout, hides the
 * from/to controls, then wires the combo box listener and the button commands;
 * TimeRangeItemListener later toggles the controls through initVisibility.
 */
package com.fenbetix.app.mibbrowser.trap;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.GridSpacers;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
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

public class TimeRangePanel extends JPanel implements ActionListener {

	public static final String _last4h = "Last 4 hours";
	public static final String _custom = "Custom";
	public static final String _last8h = "Last 8 hours";
	public static final String _today = "Today";
	public static final String _yesterday = "Yesterday";
	public static final String _last7d = "Last 7 days";
	/**
	 * Order matters: getFrom and getTo switch on the selected index, so index 1 is Custom and the
	 * other entries map to presets by position. Reordering this array changes the range each entry
	 * produces.
	 */
	public static final String[] _combobox_time_range = { _last4h, _custom,
			_last8h, _today, _yesterday, _last7d };

	private JLabel _fromLabel = new JLabel("From : ");
	private JLabel _toLabel = new JLabel("To : ");
	private JButton _fromBtn = new JButton("...");
	private JButton _toBtn = new JButton("...");
	public JComboBox _timeRangeBox = new JComboBox(_combobox_time_range);
	public JTextField _from = new JTextField();
	public JTextField _to = new JTextField();
	/**
	 * Custom bounds, 0 until picked; TimeRangeDialog treats 0 as not set.
	 */
	private long _tfrom;
	private long _tto;
	/**
	 * Owner for the date chooser; a new ownerless JDialog is created when it is null.
	 */
	private JDialog _parent;

	/**
	 * Uses the horizontal layout and stores no owner dialog.
	 */
	public TimeRangePanel() {
		this.create();
		this.initVisibility(false);
		this.initDefault();
	}

	public TimeRangePanel(JDialog d, boolean after) {
		Logger2[] l = Sentinel.getSentinel();
		// The owner and the vertical layout are taken only when Sentinel.getSentinel() is
		// non-null; otherwise the horizontal layout is used and no owner is stored.
		if (l != null) {
			_parent = d;
			if (after)
				createPanelVertical();
			else
				create();
		} else
			create();

		// Visibility and wiring follow the layout, so the from/to controls start hidden and appear
		// only once Custom is chosen.
		this.initVisibility(false);
		this.initDefault();

	}

	public TimeRangePanel(boolean after) {
		Logger2[] l = Sentinel.getSentinel();
		if (l != null && after)
			createPanelVertical();
		else
			create();

		this.initVisibility(false);
		this.initDefault();
		if (Logger2.getInstances() != null) {
			Sentinel.setSentinel(new Logger2[4]);
		}
	}

	private void create() {
		FormLayout layout = new FormLayout(
				"FILL:43PX:NONE,FILL:80PX:GROW(1.0),FILL:42PX:NONE,FILL:36PX:GROW(1.0),FILL:52PX:NONE,FILL:80PX:GROW(1.0),FILL:37PX:NONE",
				"CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		CellConstraints cellc = new CellConstraints();
		setLayout(layout);
		_fromBtn.setSize(22, 30);
		add(_toBtn, cellc.xy(7, 4));
		add(_fromBtn, cellc.xywh(3, 4, 2, 1));
		add(_from, cellc.xywh(1, 4, 2, 1));
		add(_timeRangeBox, cellc.xywh(1, 1, 2, 1));
		add(_fromLabel, cellc.xy(1, 3));
		add(_to, cellc.xywh(5, 4, 2, 1));
		add(_toLabel, cellc.xy(5, 3));

		// The column indexes 2 to 7 and row 2 passed here refer to the specs above, so they must
		// be updated if those specs change.
		GridSpacers.addFillComponents(this, new int[] { 2, 3, 4, 5, 6, 7 },
				new int[] { 2 });
	}

	private void createPanelVertical() {
		FormLayout layout = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:120DLU:GROW(1.0),FILL:32PX:NONE",
				"CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE");
		CellConstraints cellc = new CellConstraints();
		setLayout(layout);
		add(_from, cellc.xy(2, 3));
		add(_to, cellc.xy(2, 5));
		add(_timeRangeBox, cellc.xywh(1, 1, 3, 1));
		add(_fromLabel, cellc.xy(1, 3));
		add(_toLabel, cellc.xy(1, 5));
		add(_fromBtn, cellc.xy(3, 3));
		add(_toBtn, cellc.xy(3, 5));
		GridSpacers.addFillComponents(this, new int[] { 2, 3 }, new int[] { 2,
				4 });
	}

	private void addAction(AbstractButton button, String actionCmd) {
		button.addActionListener(this);
		button.setActionCommand(actionCmd);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Logger2[] l = Sentinel.getSentinel();
		String command = e.getActionCommand();
		boolean flag = l == null;
		boolean flag1 = "from".equals(command);
		if (!flag) {
			if (flag1) {
				// The stored owner is reused across clicks and is created only when it is missing.
				_parent = this._parent == null ? new JDialog() : _parent;
				DatePickerDialog dialog = new DatePickerDialog(_parent, true);
				SwingUtils.centerOnScreen(dialog);
				dialog.setVisible(true);

				// A null date means the chooser was cancelled, so the stored from-time and its
				// text are left unchanged.
				flag1 = !(dialog.getDate() == null);
				if (l != null) {
					if (flag1) {
						_from.setText(dialog.getDate().toString());
						this._tfrom = dialog.getDate().getTime();
					}
				} else
					this._tfrom = dialog.getDate().getTime();
			}
			// flag1 is recomputed so the same event can then be tested against the "to" command.
			flag1 = "to".equals(command);
		}
		if (flag1) {
			_parent = l == null || this._parent == null ? new JDialog() : _parent;
			DatePickerDialog dialog = new DatePickerDialog(_parent, true);
			SwingUtils.centerOnScreen(dialog);
			dialog.setVisible(true);

			// Same cancel handling as for the from date: return before touching the text or the
			// stored to-time.
			flag1 = dialog.getDate() == null;
			if (l != null) {
				if (flag1) {
					return;
				}
				_to.setText(dialog.getDate().toString());
			}
			this._tto = dialog.getDate().getTime();
		}
	}

	/**
	 * Package-private so TimeRangeItemListener can call it; the combo box itself always stays
	 * visible.
	 */
	final void initVisibility(boolean visible) {
		_from.setVisible(visible);
		_fromBtn.setVisible(visible);
		_fromLabel.setVisible(visible);
		_toLabel.setVisible(visible);
		_toBtn.setVisible(visible);
		_to.setVisible(visible);
	}

	private void initDefault() {
		// The listener is added after initVisibility(false) has hidden the controls, so the
		// starting hidden state comes from the constructor.
		_timeRangeBox.addItemListener(new TimeRangeItemListener(this));
		_fromBtn.setBorder(BorderFactory
				.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED));
		_fromBtn.setPreferredSize(new Dimension(8, 25));
		_toBtn.setBorder(BorderFactory
				.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED));
		_toBtn.setPreferredSize(new Dimension(8, 25));

		// The text fields are disabled so custom dates can only be entered through the date
		// chooser.
		_from.setEnabled(false);
		_to.setEnabled(false);
		addAction(_fromBtn, "from");
		addAction(_toBtn, "to");
	}

	/**
	 * Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. Setting hour, minute and second
	 * to 0 truncates to local midnight, but this set call leaves MILLISECOND at its current value.
	 */
	public long getFrom() {
		int index = _timeRangeBox.getSelectedIndex();
		Calendar c = Calendar.getInstance();
		switch (index) {
		case 0:
			// 3600000 ms is one hour, so at 14:00 index 0 returns 10:00 on the same day.
			return System.currentTimeMillis() - 4L * 3600000L;
		case 2:
			return System.currentTimeMillis() - 8L * 3600000L;
		case 3:
			c.set(c.get(1), c.get(2), c.get(5), 0, 0, 0);
			return c.getTime().getTime();
		case 4:
			c.add(5, -1);
			c.set(c.get(1), c.get(2), c.get(5), 0, 0, 0);
			return c.getTime().getTime();
		case 5:
			// Last 7 days goes back 6 days to midnight, so today counts as the seventh day; on the
			// 10th the range starts at the 4th, 00:00.
			c.add(5, -6);
			c.set(c.get(1), c.get(2), c.get(5), 0, 0, 0);
			return c.getTime().getTime();
		case 1:
			return _tfrom;
		}
		// An index outside the list, such as -1 when nothing is selected, falls back to the custom
		// from-time.
		return _tfrom;
	}

	public long getTo() {
		int index = _timeRangeBox.getSelectedIndex();
		Calendar c = Calendar.getInstance();
		switch (index) {
		case 0:
		// The rolling presets, Today and Last 7 days all end at the current time.
		case 2:
		case 3:
		case 5:
			return System.currentTimeMillis();
		case 4:
			// Yesterday ends at today's midnight, so the range covers exactly the previous
			// calendar day.
			c.set(c.get(1), c.get(2), c.get(5), 0, 0, 0);
			return c.getTime().getTime();
		case 1:
			return _tto;
		}
		return _tto;
	}
}
