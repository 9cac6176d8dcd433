/*
 * Dialog that loads stored traps whose receive time falls in a chosen range into an existing trap
 * table model. The time range panel supplies the from and to values. On OK, actionPerformed checks
 * that both are set and ordered, empties the table, and has TrapDao fill it from the database
 * before closing. Cancel only closes and leaves the table untouched.
 */
package com.fenbetix.app.mibbrowser.c;

import com.fenbetix.app.mibbrowser.TrapTableModel;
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

/**
 * 从数据库中导入
 */
public class ImportTrapsDialog extends JDialog implements ActionListener {

	// 时间范围面板
	private TimeRangePanel timeRangePanel = new TimeRangePanel(this, true);

	// 陷阱表格模式
	private TrapTableModel trapTable;

	/*
	 * 创建对话框，设置大小、标题和要导入数据的表格模式
	 */
	public ImportTrapsDialog(Frame parent, boolean modal, String title,
			TrapTableModel tableModel) {
		super(parent, modal);
		this.setSize(480, 220);
		this.setTitle(title);
		this.trapTable = tableModel;
		buildLayout();
	}

	private void buildLayout() {
		// Nine columns and eleven rows. Only some cells are used below: column 2 for the label,
		// columns 4 to 8 for the range panel, and columns 5 and 7 for the buttons.
		FormLayout layout = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:6DLU:NONE,FILL:23PX:GROW(1.0),FILL:60PX:NONE,FILL:25PX:NONE,FILL:80PX:NONE,FILL:43PX:GROW(1.0),FILL:20DLU:NONE", // columns
				"CENTER:DEFAULT:NONE,CENTER:12DLU:NONE,CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:12DLU:NONE,CENTER:4DLU:NONE,CENTER:12DLU:NONE,CENTER:12DLU:NONE,CENTER:12DLU:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();

		JButton okButton = new JButton("OK");
		JButton cancleButton = new JButton("Cancel");

		builder.add(okButton, cc.xy(5, 10));
		builder.add(cancleButton, cc.xy(7, 10));

		builder.addLabel("Time Range :", cc.xy(2, 3));
		// The range panel starts at column 4, row 3 and spans five columns and six rows, so it
		// sits beside the label and above the button row.
		builder.add(timeRangePanel, cc.xywh(4, 3, 5, 6));

		okButton.addActionListener(this);
		// Commands are lowercase and actionPerformed matches them case-sensitively, so the two
		// must change together.
		okButton.setActionCommand("ok");
		cancleButton.addActionListener(this);
		cancleButton.setActionCommand("cancel");

		getContentPane().add(builder.getPanel());

	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if ("ok".equals(cmd)) {
			// Zero at either end counts as unset, and the dialog stays open for correction.
			if(timeRangePanel.getFrom() == 0){
				JOptionPane.showMessageDialog(null, "The time can't be null", MibBrowserUtil.getString("Info"),
						JOptionPane.INFORMATION_MESSAGE);
				return ;
			}else if(timeRangePanel.getTo() == 0){
				JOptionPane.showMessageDialog(null, "The time can't be null", MibBrowserUtil.getString("Info"),
						JOptionPane.INFORMATION_MESSAGE);
				return ;
			}else if(timeRangePanel.getFrom() < timeRangePanel.getTo()){
				trapTable.clear();
				TrapDao.importDataToTrapTable(trapTable, timeRangePanel);
				this.dispose();
			}else{
				JOptionPane.showMessageDialog(null, "Time span is wrong", MibBrowserUtil.getString("Info"),
						JOptionPane.INFORMATION_MESSAGE);
				return ;
			}
			
		} else if ("cancel".equals(cmd)) {
			this.dispose();
		} 
	}

}
