/*
 * Dialog that asks for one cut-off time and deletes every fm_trap row received before it. The
 * constructor builds the layout once, and the embedded time panel holds the chosen time. Both
 * buttons route to actionPerformed, which checks that time, has TrapDao delete the rows, reports
 * the outcome and closes.
 */
package com.fenbetix.app.mibbrowser.c;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * 删除时间轴上某个时刻点之前的所有陷阱
 */
public class DeleteTrapsDialog extends JDialog implements ActionListener {
	// 时间点选择面板
	private TimeBeforePanel timeRangePanel = new TimeBeforePanel(this);

	/*
	 * 创建对话框，设置大小和标题
	 */
	public DeleteTrapsDialog(Frame p, boolean modal, String title) {
		super(p, modal);
		this.setSize(380, 220);
		this.setTitle(title);
		buildLayout();
	}

	/**
	 * 构造UI
	 */
	private void buildLayout() {

		Container container = this.getContentPane();
		

		container.setLayout(new BorderLayout());

		JPanel inforPanel = new JPanel();
		TimeBeforePanel internalPanel = this.timeRangePanel;
		JPanel operatior = new JPanel();

		JLabel infor = new JLabel(
				"<html><h3>Delete all traps before:</h3></html>");
		JButton ok = new JButton("OK");
		JButton cancle = new JButton("Cacnel");
		JLabel blank = new JLabel("     ");
		// actionPerformed matches these command strings, ignoring case, and never looks at the
		// button labels.
		configureButton(ok, "OK");
		configureButton(cancle, "Cancel");

		inforPanel.add(infor);

		operatior.add(ok);
		// The blank label only adds space between the two buttons in the panel's flow layout.
		operatior.add(blank);
		operatior.add(cancle);

		container.add(inforPanel, BorderLayout.NORTH);
		container.add(internalPanel, BorderLayout.CENTER);
		container.add(operatior, BorderLayout.SOUTH);

	}

	private void configureButton(AbstractButton button, String actionCommand) {
		button.addActionListener(this);
		button.setActionCommand(actionCommand);
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if ("OK".equalsIgnoreCase(cmd)) {
			boolean isSuc = false;
			// A before-time of zero counts as no time chosen, and the dialog stays open so the
			// user can pick one.
			if(timeRangePanel.getBeforeTime() == 0){
				JOptionPane.showMessageDialog(null, "Time can't be null", MibBrowserUtil.getString("Info"),
						JOptionPane.INFORMATION_MESSAGE);
				return ;
			}else{
				// The delete compares against receivetime_c, the millisecond stamp written at save
				// time, using strict less-than, so a trap stored exactly at the cut-off is kept.
				isSuc = TrapDao.deleteTrapsRecordBeforeTime(timeRangePanel.getBeforeTime());
			}
			if (isSuc) {
				JOptionPane.showMessageDialog(null, "Deletion succeeded.", MibBrowserUtil.getString("Info"),
						JOptionPane.INFORMATION_MESSAGE);
			}else{
				JOptionPane.showMessageDialog(null, "Failed to delete.", MibBrowserUtil.getString("Info"),
						JOptionPane.INFORMATION_MESSAGE);
			}
			// The dialog closes after either outcome, so a failed delete is only reported here,
			// never retried.
			this.dispose();
		} else if ("Cancel".equalsIgnoreCase(cmd)) {
			this.dispose();
		}
	}

}
