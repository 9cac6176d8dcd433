/*
 * Builds one port's tile: a blue panel with a title label on top, an ifIndex check box at the
 * bottom, and a pie chart over a two-section dataset in the centre, plus a result label below the
 * chart. The constructor stores the IP, ifIndex and tooltip, then builds the widgets, and only
 * after that sets the tile background. initListeners must be called after construction to attach a
 * colour updater to the dataset and a toggle listener to the check box. The pane is also the
 * chart's tooltip generator, so one tooltip text covers the whole tile.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.PieToolTipGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DatasetChangeListener;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.util.Rotation;

/**
 * PortPieChartPane
 */
public class PortPieChartPane extends JPanel implements PieToolTipGenerator {
	/**
	 * section used
	 */
	public static final String PIECHART_USED_SECTION = "Used";   
		
	/**
	 * section unused
	 */
	public static final String PIECHART_UNUSED_SECTION = "Unused";	
	/**
	 * Section indices that receive paints in createPieChart: index 0 is green and index 1 is
	 * white, which follows the order the Used and Unused keys are first added in initPieDataset.
	 */
	public static final int PIECHART_USED_SECTION_INDEX = 0;
	public static final int PIECHART_UNUSED_SECTION_INDEX = 1;	
	private static final String LOCAL_PORT = "127.0.0.1";

	private JFreeChart _chart;

	/**
	 * The single dataset behind the chart; external dataset listeners are registered on this
	 * object through addDatasetChangeListener.
	 */
	private DefaultPieDataset _pieDataset = new DefaultPieDataset();
	
	private PortCheckBox _checkBox;
	
	private String _ipAddress;
	
	private Integer _ifIndex;
	
	private JLabel _resultLabel;
	
	/**
	 * port tool tip
	 */
	private String _toolTipText;
	
	private JLabel _titleLabel;
	
	/**
	 * Tile background; initPane also reads it when it colours the check box.
	 */
	public static final Color BG_COLOR = new Color(21, 66, 139);
		
	/**
	 * @param title
	 */
	public PortPieChartPane(String title, Integer ifIndex, String ipAddress, String toolTip)
	{
		// The fields are assigned before initPane because initPane reads the IP, ifIndex and
		// tooltip while it builds the widgets.
		super(new BorderLayout());
		_ipAddress = ipAddress;
		_ifIndex = ifIndex;
		_toolTipText = toolTip;
		initPane(title);
		this.setBackground(BG_COLOR);
		this.setPreferredSize(new Dimension(140, 140));
	}
	
	/**
	 * @param title
	 */
	public void initPane(String title)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Port");		
		TitledBorder border = new TitledBorder(sb.toString());
		border.setTitleColor(Color.white);    // set title color
		this.setBorder(border);		
		
		// The IP replaces the given title only when it is non-empty and not "N/A"; for example, a
		// null IP or "N/A" makes the label show the title instead.
		if(_ipAddress != null && _ipAddress.length() > 0 && !"N/A".equals(_ipAddress))
		{			
			_titleLabel = new JLabel("<html><font color=white>" + "IP: " + _ipAddress + "</font>");
		}
		else
		{
			_titleLabel = new JLabel("<html><font color=white>" + title + "</font>");
		}		
		_titleLabel.setVerticalAlignment(SwingConstants.CENTER);		
		_titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		this.add(_titleLabel, BorderLayout.NORTH);
	
		// The check box starts selected, and its text is white HTML built from the localized
		// ifIndex label and the number.
		_checkBox = new PortCheckBox(getCheckBoxText(), _ifIndex);
		_checkBox.setBackground(BG_COLOR);
		_checkBox.setSelected(true);
		this.add(_checkBox, BorderLayout.SOUTH);
				
		// create chart
		_chart = createPieChart();
		
		// create panel
		ChartPanel panel = new ChartPanel(_chart, true);		
		panel.setBackground(Color.WHITE);
		JPanel resultPanel = new JPanel(new BorderLayout());		
		_resultLabel = new JLabel();
		_resultLabel.setVerticalAlignment(SwingConstants.CENTER);
		_resultLabel.setHorizontalAlignment(SwingConstants.CENTER);
		_resultLabel.setBackground(panel.getBackground());
		// The same tooltip is set on the pane, chart panel, result panel, check box and title, so
		// hovering any part of the tile shows the port details.
		this.setToolTipText(_toolTipText);
		resultPanel.setToolTipText(_toolTipText);
		panel.setToolTipText(_toolTipText);
		_checkBox.setToolTipText(_toolTipText);
		_titleLabel.setToolTipText(_toolTipText);
		resultPanel.setBackground(panel.getBackground());
		
		resultPanel.add(panel, BorderLayout.CENTER);
		resultPanel.add(_resultLabel, BorderLayout.SOUTH);
		this.add(resultPanel, BorderLayout.CENTER);		
	}
	
	/**
	 * init listeners
	 */
	public void initListeners(List windowsList)
	{
		// The casts hold because createPieChart builds a pie chart over _pieDataset, so the
		// listeners see the same plot and dataset that the tile draws.
		org.jfree.chart.plot.PiePlot plot = (org.jfree.chart.plot.PiePlot) _chart.getPlot();
		DefaultPieDataset dataset = (DefaultPieDataset) plot.getDataset();
		// set pie chart color
		this.addDatasetChangeListener(new PieColorUpdater(plot, dataset));		
		this.addCheckBoxListener(new SeriesToggleListener(plot, this, windowsList));
	}
		
	/**
	 * Does nothing; the title label keeps its text.
	 * @param label
	 */
	public void setTitleLabelText(String label)
	{
	}
	
	/**
	 * set result
	 * @param result
	 */
	public void setResultLabeText(String result)
	{
		// Null, empty, or the literal text "null" leaves the label unchanged, so a previous value
		// stays on screen.
		if(result == null || result.length() <= 0 || "null".equals(result))
		{
			return;
		}
		
		StringBuffer sb = new StringBuffer();
		// The label reads as the localized prefix, a colon, then the result text exactly as given.
		sb.append(MibBrowserUtil.getString("UtilizationOrErrorPercent", "Value")).append(":");
		sb.append(result);
		_resultLabel.setText(sb.toString());
	}
	
		
	/**
	 * get check box text
	 */
	private String getCheckBoxText()
	{
		StringBuffer sb = new StringBuffer();
		// The HTML font tag is what makes the check box text render white on the blue background.
		sb.append("<html><font color=white>").append(MibBrowserUtil.getString("ifIndex")).append(": ");
		sb.append(_ifIndex);
		return sb.toString();
	}
	
	/**
	 * create pie chart
	 */
	private JFreeChart createPieChart()
	{
		// init dataset
		initPieDataset();

		// create chart
		JFreeChart chart = ChartFactory.createPieChart(MibBrowserUtil.getString("PortPieChartTitle", ""),
				_pieDataset, false, true, false);

		// plot chart
		org.jfree.chart.plot.PiePlot plot = (org.jfree.chart.plot.PiePlot) chart
				.getPlot();
		// set start angle
		plot.setStartAngle(90);
		// set direction
		plot.setDirection(Rotation.CLOCKWISE);
		// no label drawn
		plot.setLabelGenerator(null);
		// set font
		Font font = plot.getNoDataMessageFont();
		// The no-data message is enlarged to 30 points, drawn in red-pink, and given the localized
		// "down" text; the plot shows it in place of the pie when there is nothing to draw.
		font = font.deriveFont(font.getStyle(), 30f);
		plot.setNoDataMessageFont(font);
		
		plot.setNoDataMessagePaint(new Color(255,51,102));
		
		plot.setNoDataMessage(MibBrowserUtil.getString("down"));
		
		plot.setCircular(true);

		// set paint
		plot.setSectionPaint(PIECHART_USED_SECTION_INDEX, Color.green);
		// Used is painted green and Unused white, so a rising Used value grows a green slice over
		// a white disc.
		plot.setSectionPaint(PIECHART_UNUSED_SECTION_INDEX, Color.white);
		
		// set label font
		font = plot.getLabelFont();
		// Labels are switched off by the null label generator above, so this font size only
		// applies if a label generator is set later.
		font = font.deriveFont(font.getStyle(), 23f);
		plot.setLabelFont(font);
		
		
		// Alpha 1 makes the plot background fully opaque.
		plot.setBackgroundAlpha(1);
		// This reads the panel background while initPane is still running, which is before the
		// constructor applies BG_COLOR.
		plot.setOutlinePaint(this.getBackground());
		// set label drawn
		plot.setLabelLinksVisible(false);
		// set interior gap
		plot.setInteriorGap(0.25);		
		// The pane itself supplies the tooltips, so every section returns the same port text.
		plot.setToolTipGenerator(this);		
		font = chart.getTitle().getFont();
		font = font.deriveFont(font.getStyle(), 25f);
		chart.getTitle().setFont(font);
		chart.setBackgroundPaint(Color.WHITE);
		chart.setBorderVisible(false);
		return chart;
	}
	
	/**
	 * init pie data set
	 */
	private void initPieDataset()
	{
		// Used starts at 0 and Unused at 360, so the pie first appears as a full white circle; the
		// plot draws the values as shares of their sum.
		_pieDataset.setValue(PIECHART_USED_SECTION, new Double(0));
		_pieDataset.setValue(PIECHART_UNUSED_SECTION, new Double(360));
	}
	
	/**
	 * @return Returns the chart.
	 */
	public JFreeChart getChart()
	{
		return _chart;
	}

	/**
	 * Setting the selection fires the check box's item listeners, including any toggle listener
	 * added by initListeners.
	 */
	public void setCheckBoxStatus(boolean selected)
	{
		_checkBox.setSelected(selected);
	}
	public boolean isCheckBoxSelected()
	{
		return _checkBox.isSelected();
	}
	/**
	 * add dataset change listener
	 * @param listener
	 */
	public void addDatasetChangeListener(DatasetChangeListener listener)
	{
		// Listeners added here run on every setValue made on this pane's dataset.
		_pieDataset.addChangeListener(listener);	
	}
	
	/**
	 * remove dataset change listener
	 * @param listener
	 */
	public void removeDatasetChangedListener(DatasetChangeListener listener)
	{
		_pieDataset.removeChangeListener(listener);	
	}
	
	/**
	 * add check box listener
	 * @param listener
	 */
	public void addCheckBoxListener(ItemListener listener)
	{
		_checkBox.addItemListener(listener);
	}
	

	/**
	 * generate tool tip text
	 */
	public String generateToolTip(PieDataset dataset, Comparable key)
	{
		// The dataset and key are ignored, and each section returns the same text.
		return _toolTipText;
	}	
	
}
