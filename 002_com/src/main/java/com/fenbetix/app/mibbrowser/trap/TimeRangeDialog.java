/*
 * Dialog that wraps a TimeRangePanel in a JGoodies form with Ok and Cancel buttons. After it
 * closes, isOk tells whether Ok passed validation, and getTimeRange gives the panel whose getFrom
 * and getTo hold the chosen bounds in epoch milliseconds.
 */
package com.fenbetix.app.mibbrowser.trap;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class TimeRangeDialog extends JDialog implements ActionListener {
	private TimeRangePanel _timeRange;

	/**
	 * Set to true only when Ok passes validation; it stays false on Cancel or when the window is
	 * closed.
	 */
	private boolean _isOk;

	public TimeRangeDialog(Frame parent, boolean modal, String title) {
		super(parent, modal);
		// The true flag asks the panel for its vertical layout, subject to the Sentinel check in
		// that constructor.
		_timeRange = new TimeRangePanel(this, true);
		this._isOk = false;
		setSize(480, 220);
		setTitle(title);
		getContent();
	}

	private void getContent() {
		FormLayout layout = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:6DLU:NONE,FILL:23PX:GROW(1.0),FILL:60PX:NONE,FILL:25PX:NONE,FILL:80PX:NONE,FILL:43PX:GROW(1.0),FILL:20DLU:NONE",
				"CENTER:DEFAULT:NONE,CENTER:12DLU:NONE,CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:12DLU:NONE,CENTER:4DLU:NONE,CENTER:12DLU:NONE,CENTER:12DLU:NONE,CENTER:12DLU:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");

		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints c = new CellConstraints();
		JButton _ok = new JButton("Ok");
		JButton _cancel = new JButton("Cancel");
		// Cell coordinates are 1-based column and row indexes into the specs above; the range
		// panel spans columns 4 to 8 and rows 3 to 8.
		builder.add(_ok, c.xy(5, 10));
		builder.add(_cancel, c.xy(7, 10));
		builder.addLabel("Time Range :", c.xy(2, 3));
		builder.add(_timeRange, c.xywh(4, 3, 5, 6));

		_ok.addActionListener(this);
		_ok.setActionCommand("ok");
		_cancel.addActionListener(this);
		_cancel.setActionCommand("cancel");
		this.getContentPane().add(builder.getPanel());
	}

	public TimeRangePanel getTimeRange() {
		return this._timeRange;
	}

	public boolean isOk() {
		return this._isOk;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Logger2[] l = Sentinel.getSentinel();
		String command = e.getActionCommand();
		boolean flag = l == null;
		boolean flag1 = "ok".equals(command);
		if (!flag) {
			if (flag1) {
				// A zero bound means a Custom range whose date was never picked, because the
				// presets derive both bounds from the clock.
				flag1 = this._timeRange.getFrom() == 0L;
				if (flag1) {
					JOptionPane.showMessageDialog(null,
							"The time can't be null",
							MibBrowserUtil.getString("Info"),
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				flag1 = this._timeRange.getTo() == 0L;
				if (flag1) {
					JOptionPane.showMessageDialog(null,
							"The time can't be null",
							MibBrowserUtil.getString("Info"),
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				// The range must be strictly increasing, so equal bounds are rejected with a
				// message and the dialog stays open. For example, Yesterday gives from = yesterday
				// 00:00 and to = today 00:00, which passes.
				flag1 = this._timeRange.getFrom() < this._timeRange.getTo();
				if (l != null) {
					if (flag1) {
						this._isOk = true;
						this.dispose();
						return;
					}
					JOptionPane.showMessageDialog(null, "Time span is wrong",
							MibBrowserUtil.getString("Info"),
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
			flag1 = "cancel".equals(command);
		}
		if (flag1)
			this.dispose();
	}
}
