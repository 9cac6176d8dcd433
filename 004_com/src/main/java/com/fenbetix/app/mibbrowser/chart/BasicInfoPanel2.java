package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.hostinfo.VarBindTableModel;

import java.io.Serializable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Headerless two-column table (name, value) of the snapshot's basic information; refresh
 * rebuilds it completely.
 */
public class BasicInfoPanel2 extends FramedPanel implements Serializable
{
	public BasicInfoPanel2(String title, DeviceSnapshot snapshot)
	{
		super(title);
		setContent(buildContent(snapshot.getBasicInfos()));
	}

	public JComponent buildContent(List basicInfos)
	{
		InfoTable table = new InfoTable();
		table.setModel(new VarBindTableModel(basicInfos));
		TableColumnModel columns = table.getColumnModel();

		// The value column gets four times the width of the name column.
		TableColumn column = columns.getColumn(0);
		column.setPreferredWidth(50);
		column = columns.getColumn(1);
		column.setPreferredWidth(200);

		table.setShowGrid(true);
		table.setTableHeader(null);

		JScrollPane output = new JScrollPane(table);
		output.getViewport().setOpaque(false);
		output.setOpaque(false);
		output.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		output.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		output.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
		return output;
	}

	/**
	 * A new table replaces the old one, so selection and scroll position are lost.
	 */
	public void refresh(DeviceSnapshot snapshot)
	{
		setContent(buildContent(snapshot.getBasicInfos()));
	}
}
